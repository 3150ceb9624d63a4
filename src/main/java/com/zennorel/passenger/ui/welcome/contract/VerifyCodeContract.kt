package com.zennorel.passenger.ui.welcome.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

/**
 * 验证码契约类，定义发送、校验、重发与倒计时逻辑。
 */
interface VerifyCodeContract {

    /**
     * 验证码模块视图接口。
     */
    interface View : BaseMvpView {
        /** 校验验证码回调。 */
        fun onCheckSmsCode(code: Int, msg: String = "")
        /** 发送验证码回调。 */
        fun onResendSmsCode(code: Int = 0, msg: String = "")
        /** 倒计时更新回调。 */
        fun onCountdownTick(seconds: Int)
    }

    /**
     * 验证码模块 Presenter 接口。
     */
    interface Presenter : BaseMvpPresenter<View> {
        /** 校验验证码。 */
        fun verifyCode(sessionId: String, pinCode: String)

        /** 发送验证码。 */
        fun sendSmsCode(account: String, deviceId: String, areaCode: String, type: String)

        /** 重发验证码。 */
        fun resendSmsCode(account: String, areaCode: String, deviceId: String, type: String)

        /** 触发验证码倒计时。 */
        fun submitCode(account: String, areaCode: String, type: String)
    }
}
