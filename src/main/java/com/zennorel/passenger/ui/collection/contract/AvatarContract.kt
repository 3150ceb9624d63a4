/*
 * Pairs an avatar-upload presenter, which takes a Uri and file name, with a view that receives
 * loading, success, avatar-update and error callbacks carrying an UploadBean.
 */
package com.zennorel.passenger.ui.collection.contract

import android.net.Uri
import com.zennorel.business.api.model.sokcet.UploadBean
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

interface AvatarContract {
    interface View : BaseMvpView {
        fun uploadImgSuccess(bean: UploadBean)

        fun loading(msg: String)

        fun loadComplete()

        fun updateAvatar(bean: UploadBean)

        fun showError(code: Int, msg: String?)
    }

    interface Presenter : BaseMvpPresenter<View> {
        fun uploadAvatar(uri: Uri, fileName: String)
    }
}
