package com.zennorel.passenger.ui.setting.contract

import android.content.Context
import androidx.annotation.StringRes
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.business.ui.model.ThirdsInfoModel

/**
 * desc   : 第三方登录绑定
 */
object ThirdLoginBindContract {
    
    /**
     * Bind and unbind results are returned as raw strings from the request.
     */
    interface View : BaseMvpView {

        /**
         * 平台列表返回
         */
        fun onPlatformInfoSuccess(list: MutableList<ThirdsInfoModel>)

        /**
         * 绑定成功
         */
        fun bindThirdSuccess(result :String)

        /**
         * 解绑成功
         */
        fun untiedThirdSuccess(result :String)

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
     * bindThird needs both an access token and a provider name, while untiedThird only takes the
     * provider.
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 平台列表
         */
        fun getPlatformInfo()

        /**
         * 绑定第三方
         */
        fun bindThird(accessToken: String, provider: String)

        /**
         * 解绑第三方
         */
        fun untiedThird(provider: String)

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
