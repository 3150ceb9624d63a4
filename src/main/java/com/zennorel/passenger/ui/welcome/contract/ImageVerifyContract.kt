package com.zennorel.passenger.ui.welcome.contract

import android.graphics.Bitmap
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

/**
 * 图片验证码契约类。
 */
interface ImageVerifyContract {

    /**
     * 图片验证码视图接口。
     */
    interface View : BaseMvpView {
        /** 展示验证码图片。 */
        fun showVerifyImage(bitmap: Bitmap)
        /** 展示校验状态。 */
        fun showVerifyState(isValid: Boolean)
    }

    /**
     * 图片验证码 Presenter 接口。
     */
    interface Presenter : BaseMvpPresenter<View> {
        /** 拉取验证码图片。 */
        fun loadVerifyImage(tokenType: String)
        /** 校验验证码。 */
        fun checkImageVerify(tokenType: String, imageToken: String)
    }
}
