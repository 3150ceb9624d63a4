/*
 * Sends feedback text, optionally with pictures, and reports the outcome to a FeedbackContract
 * view. When pictures are given, the chain uploads them first and then puts the upload result into
 * the same request map under "pics" before submitting. Without pictures, the map goes straight to
 * submitFeedback. Both branches share one result handler, which passes success and message to
 * onFeedback and then clears the loading hint.
 */
package com.zennorel.passenger.ui.setting.impl

import android.net.Uri
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.ext.uploadPicList
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.FeedbackContract
import com.zennorel.core.ext.uriToPath
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.UserManeger

class FeedbackPresenterImpl : BaseMvpPresenterImpl<FeedbackContract.View>(), FeedbackContract.Presenter {

    override fun feedback(content: String, pics: List<Uri>) {
        // Both branches share this map. The picture branch adds "pics" inside flatMap, so the map
        // is complete only after the upload has emitted.
        val requestParam = mutableMapOf<String, String>()
        requestParam["content"] = content
        //开始提交用户反馈
        addSubscription(
            if (pics.isNotEmpty()) {
                mView?.loading(R.string.loading_opt_image_hint)
                // The emptiness test runs on the Uri list, so if every Uri fails to resolve, this
                // branch still runs with an empty path list.
                pics.mapNotNull {
                    // A Uri with no resolvable file path is skipped here, before the stream exists.
                    it.uriToPath(UIUtil.getContext())
                }.uploadPicList(UserManeger.instance.uploadUrl, true)
                    .observeOn(defaultMainThreadScheduler())
                    .doOnNext { mView?.loading(R.string.loading_opt_dialog_hint) }
                    .observeOn(defaultNetworkScheduler())
                    .flatMap {
                        requestParam["pics"] = it
                        ApiManager.commonService.submitFeedback(requestParam)
                    }
            } else {
                mView?.loading(R.string.loading_opt_dialog_hint)
                ApiManager.commonService.submitFeedback(requestParam)
            }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.onFeedback(it.isSuccess(), it.msg)
                    mView?.unloading()
                }, {
                    it.handleHttpError {
                        mView?.onFeedback(false, it.message)
                        mView?.unloading()
                    }
                })

        )
    }
}
