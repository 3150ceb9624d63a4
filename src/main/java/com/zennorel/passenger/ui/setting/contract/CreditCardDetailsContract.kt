package com.zennorel.passenger.ui.setting.contract

import android.content.Context
import androidx.annotation.StringRes
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

/**
 * desc   : 绑定、解绑信用卡
 */
class CreditCardDetailsContract {
    
    /**
     * This view only adds a callback for a successful unbind on top of the shared loading and
     * error callbacks.
     */
    interface View : BaseMvpView {
        /**
         * 返回解绑信用卡
         */
        fun returnUnbindSuccess()

        /**
         * 显示网络错误，附带详情
         * @param code 错误码
         * @param message 错误详情
         */
        fun showError(code: Int, message: String?)

        /**
         * 加载完成的通知
         */
        fun loadComplete()

        /**
         * 加载进度框
         * 有进度框信息
         * @param message 进度框信息
         */
        fun loading(message: String)

        /**
         * 加载进度框
         * 没有进度框信息，后续由具体业务实现
         */
        override fun loading()

        /**
         * 加载进度框
         * 有进度框信息
         * @param messageId 进度框信息id
         */
        override fun loading(messageId: Int)

        /**
         * 关闭进度框
         */
        override fun unloading()

        /**
         * 显示通用错误
         *
         * @param message 显示出的通用信息
         */
        override fun showError(message: String?)

        /**
         * 显示通用错误
         *
         * @param messageId 显示出的通用信息Id
         */
        override fun showError(@StringRes messageId: Int)

        /**
         * 显示消息
         *
         * @param messageId 显示出的提示信息Id
         */
        override fun showMessage(@StringRes messageId: Int)

        /**
         * 获得上下文
         */
        override fun getContext(): Context

        /**
         * 显示消息
         *
         * @param message 显示出的提示信息
         */
        override fun showMessage(message: String)

        /**
         * 显示消息
         *
         * @param message 显示出的提示信息
         */
        override fun showMessageDialog(message: String?)

    }

    /**
     * The card id passed to unbindCreditCard may be null.
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 解绑信用卡
         */
        fun unbindCreditCard(id: Int?)

        /**
         * 绑定 View
         *
         * @param view the view to attach
         */
        override fun attachView(view: View)

        /**
         * 解绑 View
         * 释放资源，清空 Subscriptions
         */
        override fun detachView()

        /**
         * 在请求没响应的时候，对于View来说
         *
         */
        override fun recreateSubscriptions()
    }
}
