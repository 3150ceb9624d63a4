package com.zennorel.business.ui.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

/**
 * Change-phone contract: send an SMS code to the new number, then submit that number with the
 * code.
 */
class UpdatePhoneContract private constructor() {

    /**
     * View 接口 - 修改手机号页面
     */
    interface View : BaseMvpView {
        /**
         * Called when the number is already in use (code 4016).
         */
        fun showPhoneInUse()

        /**
         * 显示验证码已发送
         */
        fun showCodeSent()

        /**
         * 显示加载状态
         * @param show 是否显示加载中
         */
        fun showLoading(show: Boolean)
    }

    /**
     * Presenter 接口 - 修改手机号
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 发送短信验证码
         * @param newPhoneNo 新手机号
         */
        fun sendPhoneCode(newPhoneNo: String)

        /**
         * 修改手机号
         * @param newPhoneNo 新手机号
         * @param verifyCode 验证码
         */
        fun updatePhone(newPhoneNo: String, verifyCode: String)
    }
}
