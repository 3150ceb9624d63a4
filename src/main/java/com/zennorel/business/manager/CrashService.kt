/*
 * Uploads crash log files in the background and then stops itself. On each start it checks the
 * storage permission and gathers files not yet uploaded under a per-client crash directory. Each
 * file is uploaded to the intent's URL, its name is reported to the common API, and the file is
 * renamed with an "uploaded" prefix. A counter set by the scan counts down per finished file. The
 * subscription is kept so onDestroy can cancel work still running.
 */
package com.zennorel.business.manager

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.api.model.sokcet.UploadBean
import com.zennorel.business.ext.uploadFiles
import com.zennorel.business.model.LogcatFile
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.util.UIUtil
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.jvm.internal.Ref

class CrashService : Service() {

    companion object {
        /**
         * Pairs a local file with its upload response. The response data must be an UploadBean, or
         * the cast throws and the stream errors.
         */
        private fun createLogcatFile(file: File, result: ResultBean<*>) =
            LogcatFile(file, result.data as UploadBean)

        /**
         * Keeps only the file from the zip. The crash-log report's response is not inspected.
         */
        private fun extractFile(logcatFile: LogcatFile, result: ResultBean<*>): File {
            return logcatFile.file
        }

        private val clientExtraKey = "Client"
        private fun hasStoragePermission(context: Context) =
            XXPermissions.isGranted(context, Permission.WRITE_EXTERNAL_STORAGE)

        @Suppress("UNUSED_PARAMETER")
        private fun scanFiles(
            service: CrashService,
            intent: Intent?,
            size: Ref.IntRef,
            it: Context?
        ): ObservableSource<File> {
            // Runs on the io scheduler. It writes the file count into size before emitting, so
            // onFileUploaded knows how many results to wait for.
            val files = mutableListOf<File>()
            service.scanLogDirectory(files, intent)
            size.element = files.size
            return Observable.fromIterable(files)
        }

        private fun uploadFile(service: CrashService, intent: Intent?, it: File?) =
            service.prepareUpload(it!!, intent)

        private fun startLogUpload(service: CrashService, it: LogcatFile?) =
            service.uploadLogFile(it!!)

        /**
         * Inserts the prefix before the last path segment. For example, /a/crash/x.log becomes
         * /a/crash/uploadedx.log, so the next scan skips it. Returns whether the rename succeeded.
         */
        private fun markAsUploaded(it: File?):Boolean {
            //把处理成功的文件 文件名前加 uploaded
            val name = it!!.absolutePath.substring(
                0, it.absolutePath.lastIndexOf("/") + 1
            ) + "uploaded" + it.absolutePath.substring(
                it.absolutePath.lastIndexOf("/") + 1
            )
            return it.renameTo(File(name))
        }


        /**
         * Called once per renamed file. With size 3, the service stops on the third result. The
         * success flag does not change the count.
         */
        private fun onFileUploaded(size: Ref.IntRef, service: CrashService, success: Boolean) {
            size.element--
            if (size.element == 0) {
                service.stopSelf()
            }
        }

        private fun onUploadError(service: CrashService, it: Throwable) {
            service.stopSelf()
            Log.d("CrashService", "日志上传失败:" + it.message)
        }

        private fun onUploadComplete(service: CrashService) {
            Log.d("CrashService", "日志上传失败:sucess")
            service.stopSelf()
        }

    }

    override fun onBind(intent: Intent?): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels any scan, upload or report still in progress, so no callback runs on a
        // destroyed service.
        if (uploadDisposable != null) {
            if (!uploadDisposable!!.isDisposed) uploadDisposable!!.dispose()
            uploadDisposable = null
        }
    }

    @SuppressLint("CheckResult")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        // 扫描需要上次的文件
        val size = Ref.IntRef();
        // An empty stream completes at once, and onUploadComplete stops the service. This happens
        // with no permission, no files or a rejected path. An error in any step ends the whole
        // chain.
        uploadDisposable = Observable.just(UIUtil.getContext())
            .filter(::hasStoragePermission)
            //扫描要上传读文件
            .flatMap { scanFiles(this, intent, size, it) }
            // 对日志进行上传
            .flatMap { uploadFile(this, intent, it) }
            // 上报已上传的日志
            .flatMap { startLogUpload(this, it) }
            // 标记为已上传
            .map(::markAsUploaded)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onFileUploaded(size, this, it)
            }, {
                onUploadError(this, it)

            }, {
                onUploadComplete(this)
            })
        return super.onStartCommand(intent, flags, startId)
    }

    private var uploadDisposable: Disposable? = null


    /**
     * 日志上传
     * @param file File
     * @param intent Intent
     * @return Observable<LogcatFile>
     */
    fun prepareUpload(file: File, intent: Intent?): Observable<LogcatFile> {
        // Stays empty when the intent has no upload_url extra.
        var uploadUrl = "";
        intent?.getStringExtra("upload_url")?.let {
            uploadUrl = it
        }
        // Observable.just emits one item, so the zip emits at most one LogcatFile per file, even
        // if the upload emits more.
        return Observable.zip(
            Observable.just(file),
            file.absolutePath.uploadFiles(uploadUrl),
            ::createLogcatFile
        )
    }

    /**
     * 上报已上传的日志文件名
     * @param file LogcatFile
     * @return Observable<File>
     */
    fun uploadLogFile(file: LogcatFile): Observable<File> {
        // Reports only the server-side filename from the upload result, then passes the local file
        // on for renaming.
        return Observable.zip(
            Observable.just(file),
            ApiManager.commonService.postCrashLog(file.uploadBean.filename),
            ::extractFile
        )
    }


    private fun scanLogDirectory(files: MutableList<File>, intent: Intent?): List<File> {
        val basePath = AwesomeQlyApplication.getInstance().getExternalFilesDir("")?.absolutePath.toString()
        val file = File(
            (basePath + '/' + intent?.getStringExtra(clientExtraKey) + "/crash/")
        )
        // Rejects a directory that resolves outside basePath, such as one from a Client extra of
        // "../x". The empty list makes the stream complete with nothing to upload.
        if (!file.canonicalPath.startsWith(File(basePath).canonicalPath + File.separator)) return files
        if (file.isDirectory && !file.exists()) file.mkdirs()
        collectFilesRecursively(files, file)
        return files
    }

    private fun collectFilesRecursively(
        files: MutableList<File>,
        file: File
    ) {
        if (file.exists()) {
            if (file.isFile) {
                // Any file whose name contains "uploaded" anywhere is skipped, not only files
                // carrying the prefix added by markAsUploaded.
                if (!file.name.contains("uploaded")) {
                    files.add(file)
                }
            } else {
                for (listFile in file.listFiles()) {
                    collectFilesRecursively(files, listFile)
                }
            }
        }
    }
}
