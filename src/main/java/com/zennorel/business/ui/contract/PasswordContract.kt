/*
 * Pairs a reset-password presenter, which takes the new password twice, with a view that gets
 * alerts and the reset result.
 */
package com.zennorel.business.ui.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

class PasswordContract private constructor() {

    /**
     * View 接口 - 设置密码页面
     */
    interface View : BaseMvpView {
        /**
         * 显示提醒
         */
        fun onAlert(message: String)
        /**
         * code is a success flag, and message may be null.
         */
        fun onReset(code: Boolean, message: String?)
    }

    /**
     * Presenter 接口 - 设置密码
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 重置密码
         */
        fun resetPassword(newPwd: String, confirmNewPwd: String)

    }
}
