package com.zennorel.business.ui.contract

import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

/**
 * Bind-email contract: send a code to the email, then bind it with that code.
 */
class BindEmailContract private constructor() {

    /**
     * View 接口 - 绑定邮箱页面
     */
    interface View : BaseMvpView {
        /**
         * 显示发送验证码成功
         */
        fun sendEmailCodeSuccess(result: ResultBean<Any>)

        /**
         * 显示发送验证码失败
         */
        fun sendEmailCodeFailed(message: String)

        /**
         * 显示绑定邮箱成功
         */
        fun bindEmailSuccess(email: String, nationalCode: String)
    }

    /**
     * Presenter 接口 - 绑定邮箱
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 发送邮箱验证码
         * @param email 邮箱地址
         * @param emailType 邮箱类型
         */
        fun sendEmailCode(email: String, emailType: String)

        /**
         * 绑定邮箱
         * @param email 邮箱地址
         * @param emailCode 验证码
         */
        fun bindEmail(email: String, emailCode: String)
    }
}
