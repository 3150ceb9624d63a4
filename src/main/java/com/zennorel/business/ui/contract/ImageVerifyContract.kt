/*
 * Declares an image code check: the presenter verifies a typed code against an image token or
 * fetches a new image for that token. The view shows the bitmap and a loading state.
 */
package com.zennorel.business.ui.contract

import android.graphics.Bitmap
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

interface ImageVerifyContract {
    interface View : BaseMvpView {
        fun showVerifyImage(bitmap: Bitmap)
        fun showLoading(show: Boolean)
    }

    interface Presenter : BaseMvpPresenter<View> {
        fun verifyImageCode(imageCode: String, imageToken: String)
        fun refreshVerifyImage(imageToken: String)
    }
}
