/*
 * Turns local file paths into RxJava upload streams against ApiManager.commonService. Image paths
 * are checked for existence, compressed with Luban and wrapped as multipart parts by
 * toMultipartPart. Error files and voice files skip both the check and the compression.
 * uploadPicList builds one image upload per path and zips them, so the joined result string keeps
 * the input order. Each upload helper applies the same host rule as uploadImage.
 */
package com.zennorel.business.ext

import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.api.model.sokcet.UploadBean
import com.zennorel.business.manager.ApiManager
import com.zennorel.core.util.UIUtil
import com.blankj.utilcode.util.LogUtils
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import top.zibin.luban.Luban
import java.io.File
import java.io.FileNotFoundException
import java.util.Locale

/**
 * Sends the whole file as the body with a form-data content type; uploadName is the form field and
 * the file's own name is the part's file name.
 */
fun File.toMultipartPart(uploadName: String): MultipartBody.Part {
    val requestBody = this.asRequestBody("multipart/form-data".toMediaTypeOrNull())
    return MultipartBody.Part.createFormData(uploadName, this.name, requestBody)
}

/**
 * 包含 char 时去掉最后一个字符
 */
fun StringBuffer.removeTrailingSeparator(char: String): String {
    // Drops the final character whenever char appears anywhere in the text, not only at the end;
    // the comma-terminated text from joinUploadLinks, "a,b,", becomes "a,b", and text without the
    // char is returned unchanged.
    return if (this.contains(char.lowercase(Locale.getDefault()))) {
        this.substring(0, this.length - 1)
    } else {
        this.toString()
    }
}

/**
 * 上传照片，压缩后上传
 * host 为空时走 uploadChunk，否则上传到 host
 */
fun String.uploadImage(uploadName: String, host: String): Observable<ResultBean<UploadBean>> {
    // A missing file throws inside map, so the stream ends with FileNotFoundException before any
    // request is made.
    return Observable.just(this)
        .map { File(it) }
        .map { if (!it.exists()) throw FileNotFoundException(it.path) else it }
        .map {
            // The upload continues with the File that Luban's get returns for the original path,
            // not with the raw input file.
            Luban.with(UIUtil.getContext()).load(it).get(it.path)
        }
        .flatMap {
            LogUtils.d("charco", "上传图片路径${it.absoluteFile.toString()}")
            // An empty host sends the file to uploadChunk. Any other host sends it to uploadFile
            // at that host.
            if (host.isEmpty()) ApiManager.commonService.uploadChunk(
                System.currentTimeMillis().toString(),
                0, 1, it.toMultipartPart(uploadName)
            ) else ApiManager.commonService.uploadFile(host, it.toMultipartPart(uploadName))
        }
}

/**
 * Uploads one image under the form field pic.
 */
fun String.uploadPics(host: String): Observable<ResultBean<UploadBean>> {
    return Observable.just(this)
        .flatMap {
            uploadPicUrl(host, it)
        }
}

/**
 * The map step only creates the per-image observables; flatMap subscribes to their zip and emits
 * one joined string.
 */
fun List<String>.uploadPicList(host: String, isModule: Boolean): Observable<String> {
    return Observable.just(this)
        .map {
            uploadAllPics(host, it)
        }.flatMap {
            mergeUploadResults(isModule, it)
        }
}

private fun mergeUploadResults(
    isModule: Boolean,
    list: MutableList<Observable<ResultBean<UploadBean>>>
): Observable<String> {
    // zip over no sources completes without emitting, so an empty list instead yields a single
    // empty string.
    if (list.isEmpty()) return Observable.just("")
    // zip waits for one result from every upload and passes them in list order; any failing upload
    // fails the whole stream.
    return Observable.zip(list) {
        joinUploadLinks(isModule, it)
    }
}

/**
 * Takes filename when isModule is true, otherwise filelink, each followed by a comma, and skips
 * elements that are not ResultBean; two results give "x,y," before trimming and "x,y" after.
 */
private fun joinUploadLinks(isModule: Boolean, it: Array<out Any>): String {
    val sb = StringBuffer()
    for (list in it) {
        if (list is ResultBean<*>) {
            sb.append(if (isModule) (list.data as UploadBean).filename else (list.data as UploadBean).filelink)
            sb.append(",")
        }
    }
    return sb.removeTrailingSeparator(",")
}

private fun uploadPicUrl(host: String, it: String): Observable<ResultBean<UploadBean>> {
    return it.uploadImage("pic", host)
}

/**
 * Builds one image upload per path in the same order; nothing is sent until the zip is subscribed.
 */
private fun uploadAllPics(
    host: String,
    it: List<String>
): MutableList<Observable<ResultBean<UploadBean>>> {
    val picList = mutableListOf<Observable<ResultBean<UploadBean>>>()
    it.forEach { path -> picList.add(path.uploadImage("pic", host)) }
    return picList
}

fun String.uploadFiles(host: String): Observable<ResultBean<UploadBean>> {
    return Observable.just(this)
        .flatMap {
            uploadErrorFile(host, it)
        }
}

/**
 * The raw file is sent under the field error_file.
 */
private fun uploadErrorFile(
    host: String,
    it: String
): Observable<ResultBean<UploadBean>> {
    LogUtils.d("charco", "上传文件路径$it")
    return if (host.isEmpty()) ApiManager.commonService.uploadChunk(
        System.currentTimeMillis().toString(),
        0, 1, File(it).toMultipartPart("error_file")
    ) else ApiManager.commonService.uploadFile(host, File(it).toMultipartPart("error_file"))
}

fun String.uploadVoice(host: String): Observable<ResultBean<UploadBean>> {
    return Observable.just(this).flatMap {
        return@flatMap uploadVoiceFile(host, it)
    }
}

/**
 * Works the same way as uploadErrorFile, but sends the file under the field voice.
 */
private fun uploadVoiceFile(host: String, voicePath: String): Observable<ResultBean<UploadBean>> {
    return if (host.isEmpty())
        ApiManager.commonService.uploadChunk(
            System.currentTimeMillis().toString(),
            0, 1, File(voicePath).toMultipartPart("voice")
        ) else ApiManager.commonService
        .uploadFile(host, File(voicePath).toMultipartPart("voice"))
}
