/*
 * Covers account deletion: the presenter loads the notice texts and then submits the request. Each
 * step has a success and a failure callback on the view.
 */
package com.zennorel.business.ui.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.business.ui.model.LogoutTxtModel

class LogoutAccountContract private constructor() {

    /**
     * View 接口 - 注销账号页面
     */
    interface View : BaseMvpView {
        /**
         * 显示注销txt
         */
        fun logoutTxtSuccess(texts:List<LogoutTxtModel>)
        /**
         * Failure counterpart of logoutTxtSuccess; the message may be null.
         */
        fun logoutTxtFail(message:String?)

        /**
         * 申请注销成功
         */
        fun applyLogoutSuccess()
        /**
         * Failure counterpart of applyLogoutSuccess; the message may be null.
         */
        fun applyLogoutFail(message:String?)
    }

    /**
     * Presenter 接口 - 注销账号
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 获取注销txt
         */
        fun loadLogoutTexts()

        /**
         * 申请注销
         */
        fun applyLogout()
    }
}
