/*
 * Reports a lost item with a description and optional pictures. It uses the same
 * upload-then-submit chain as the feedback presenter but posts to postLostItem. Because it
 * implements FeedbackContract.Presenter, results still reach the view through onFeedback and the
 * loading hints.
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

class LostItemsPresenterImpl : BaseMvpPresenterImpl<FeedbackContract.View>(),
    FeedbackContract.Presenter {
    override fun feedback(content: String, pics: List<Uri>) {
        val requestParam = mutableMapOf<String, String>()
        // The text is sent under "desc", not under the "content" key that the feedback request
        // uses.
        requestParam["desc"] = content
        //开始提交用户反馈
        addSubscription(
            if (pics.isNotEmpty()) {
                mView?.loading(R.string.loading_opt_image_hint)
                pics.mapNotNull {
                    // A Uri with no resolvable file path is skipped here, before the stream exists.
                    it.uriToPath(UIUtil.getContext())
                }.uploadPicList(UserManeger.instance.uploadUrl, true)
                    .observeOn(defaultMainThreadScheduler())
                    .doOnNext { mView?.loading(R.string.loading_opt_dialog_hint) }
                    .observeOn(defaultNetworkScheduler())
                    .flatMap {
                        // The upload result is written into the shared map just before posting, so
                        // the request carries both "desc" and "pics".
                        requestParam["pics"] = it
                        ApiManager.commonService.postLostItem(requestParam)
                    }
            } else {
                mView?.loading(R.string.loading_opt_dialog_hint)
                ApiManager.commonService.postLostItem(requestParam)
            }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    // isSuccess is read from the response body, so a server-side rejection reaches
                    // onFeedback with its message rather than the error branch.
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
