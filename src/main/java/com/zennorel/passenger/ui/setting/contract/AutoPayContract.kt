package com.zennorel.passenger.ui.setting.contract

import android.content.Context
import androidx.annotation.StringRes
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.setting.model.LMSdkBean

/**
 * desc   : 自动续费 Contract
 */
class AutoPayContract {

    /**
     * Besides the shared base callbacks, the auto-pay screen receives the payment parameters, the
     * signing state and whether auto-pay is allowed.
     */
    interface View : BaseMvpView {

        /**
         * 返回电子支付参数
         */
        fun getAuotpaySdkParam(param: LMSdkBean)

        /**
         * 获取是否签约结果
         */
        fun isAuotpaySign(isSign: Int)

        /**
         * 是否能自动签约结果
         */
        fun canAutoPay(canPay:Boolean)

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
     * The auto-pay presenter fetches payment parameters, reports authorisation success or cancel,
     * and queries the signing state.
     */
    interface Presenter : BaseMvpPresenter<View> {

        /**
         * 获取电子支付参数
         */
        fun getAuotpaySdkParam()

        /**
         * 电子支付授权取消
         */
        fun auotpayCannel()

        /**
         * 电子支付授权成功
         */
        fun auotpaySuccess()

        /**
         * 判断是否能自动签约
         */
        fun checkCanAutopay()

        /**
         * 获取是否签约
         */
        fun isAuotpaySign()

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
