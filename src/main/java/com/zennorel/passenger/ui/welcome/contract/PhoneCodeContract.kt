package com.zennorel.passenger.ui.welcome.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

/**
 * 手机号与验证码契约类。
 */
interface PhoneCodeContract {

    /**
     * 手机号相关视图接口。
     */
    interface View : BaseMvpView {
        /** 更新手机号结果回调。 */
        fun onUpdatePhoneNum(code: Int, msg: String = "")
        /** 发送验证码回调。 */
        fun onSendSmsCode(code: Int = 0, msg: String = "")
    }

    /**
     * 手机号相关 Presenter 接口。
     */
    interface Presenter : BaseMvpPresenter<View> {
        /** 更新手机号。 */
        fun updatePhone(oldPhone: String, newPhone: String, token: String)
        /** 发送验证码。 */
        fun sendSmsCode(account: String, deviceId: String, type: String, clientType: String)
    }
}
