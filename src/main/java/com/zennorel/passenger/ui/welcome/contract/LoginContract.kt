package com.zennorel.passenger.ui.welcome.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

/**
 * 登录契约，定义视图与 Presenter 行为。
 */
class LoginContract private constructor() {
    /**
     * 登录视图接口。
     */
    interface View : BaseMvpView {
        /** 展示重试次数。 */
        fun showRetryCount(maxRetry: Int)
        /** 展示提示信息。 */
        fun showToast(message: String)
        /** 隐藏加载状态。 */
        fun hideLoading()
        /** 密码登录结果回调。 */
        fun onPasswordLoginResult(success: Boolean, message: String)

        /** 展示倒计时。 */
        fun showCountdown(seconds: Int)
        /** 展示加载状态。 */
        fun showLoading()
    }

    /**
     * 登录 Presenter 接口。
     */
    interface Presenter : BaseMvpPresenter<View> {
        /** 账号密码登录。 */
        fun loginByAccount(
            account: String,
            password: String,
            locale: String,
            deviceId: String,
            inviteCode: String,
            agreement: String
        )

        /** 账号注册。 */
        fun registerAccount(
            account: String,
            password: String,
            confirmPassword: String,
            verifyCode: String
        )

        /** 验证码注册。 */
        fun registerWithCode(
            account: String,
            phone: String,
            verifyCode: String,
            deviceId: String,
            channel: String,
            locale: String,
            agreement: String,
            isAgreed: Boolean
        )

        /** 手机号登录，前两个参数之外均可省略。 */
        fun loginByPhone(
            account: String,
            by: String,
            password: String? = null,
            verifyCode: String? = null,
            smsVerifyCode: String? = null,
            code: String? = null,
            codeType: String? = null,
            openid: String? = null,
            third_type: String? = null
        )
    }
}
