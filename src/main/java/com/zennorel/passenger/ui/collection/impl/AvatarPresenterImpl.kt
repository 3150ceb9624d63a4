/*
 * Uploads the image behind a content URI to the given upload URL and passes the returned data to
 * the view as the new avatar, keeping a loading hint visible for the whole call.
 */
package com.zennorel.passenger.ui.collection.impl

import android.net.Uri
import com.zennorel.business.ext.uploadPics
import com.zennorel.business.mvp.BaseMvpBridgePresenterImpl
import com.zennorel.core.ext.uriToPath
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.collection.contract.AvatarContract

class AvatarPresenterImpl : BaseMvpBridgePresenterImpl<AvatarContract.View>(),
    AvatarContract.Presenter {

    override fun uploadAvatar(uri: Uri, url: String) {
        mView?.loading(R.string.loading_opt_image_hint)
        // If the URI resolves to no file path, the loading hint is cleared and nothing is uploaded.
        val path = uri.uriToPath(UIUtil.getContext())
        if (path == null) {
            mView?.unloading()
            return
        }
        // The success and error callbacks both call unloading, so the hint is cleared whether the
        // upload succeeds or fails.
        val observable = path.uploadPics(url)
                .compose(applyComputeSchedulers())
        observable.bridgeSubscribe({ uploadBean ->
            mView?.updateAvatar(uploadBean.data)
            mView?.unloading()
        }, {
            // The view gets the throwable's message as-is, which may be null.
            mView?.showMessage(it.message)
            mView?.unloading()
        })
    }

}
