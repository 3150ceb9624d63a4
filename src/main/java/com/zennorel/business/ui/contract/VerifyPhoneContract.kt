/*
 * Declares the phone verification and change flow. The presenter checks an image code, sends or
 * resends an SMS code, and checks whether a phone exists. It then changes or binds the phone. The
 * view gets step results as integer codes with messages, plus a countdown tick in seconds.
 */
package com.zennorel.business.ui.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

class VerifyPhoneContract private constructor() {

    /**
     * View 接口 - 设置密码页面
     */
    interface View : BaseMvpView {
        /**
         * Called when the new phone number has been saved.
         */
        fun onPhoneModified()
        /**
         * Called when verification passes; it carries no data.
         */
        fun onVerifyPassed()

        /**
         * 显示发送验证码结果
         */
        fun onSendSmsCode(code: Int, message: String)
        /**
         * message defaults to empty, so callers may pass only the code. Overriding implementations
         * inherit this default and cannot declare their own.
         */
        fun onCheckSmsCode(code: Int, message: String = "")

        /**
         * 倒计时变化
         * @param seconds 剩余秒数
         */
        fun onCountdownTick(seconds: Int)
    }

    /**
     * Presenter 接口 - 设置密码
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 校验图片验证码
         */
        fun verifyPhone(rId: String, imageCode: String, imageToken: String)

        /**
         * 发送手机短信
         */
        fun sendSmsCode(phoneNo: String, nationalCode: String, sessionId: String, receiveCode: String)

        /**
         * 校验短信验证码，并修改手机号
         */
        fun changePhone(phoneNo: String, nationalCode: String, receiveCode: String, sessionId: String)
        /**
         * 去校验手机号是否已存在
         */
        fun checkPhoneExist(phoneNoEncrypt: String, sessionId: String, receiveCode: String)
        /**
         * 校验短信验证码，并绑定手机号
         */
        fun bindPhone(sessionId: String, receiveCode: String, phoneNo: String)

        /**
         * 重新发送验证码
         */
        fun resendSmsCode(rId: String, pToken: String, sessionId: String)

    }
}
