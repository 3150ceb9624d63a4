/*
 * Presenter for the code-verification screen. It resends or checks an SMS code, or sends and
 * checks an e-mail code, for the attached view. Each public method calls loading(), runs one
 * awesomeService request on the network schedulers through addSubscription and passes the result
 * to a static companion handler. Email results reuse the view's SMS callbacks: onResendSmsCode
 * after a send and onCheckSmsCode after a check. The handlers fetch the view again at each call,
 * so a view that is null by then receives nothing.
 */
package com.zennorel.passenger.ui.welcome.impl

import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.welcome.contract.VerifyCodeContract
import org.json.JSONObject

/**
 * Describe: 实现VerifyCode Mvp的Presenter层
 *
 */
class VerifyCodePresenterImpl : BaseMvpPresenterImpl<VerifyCodeContract.View>(), VerifyCodeContract.Presenter {

    /**
     * Although it is named resend, this calls checkSmsCode to verify the entered code, and its
     * results go to the onCheckSms handlers.
     */
    override fun resendSmsCode(areaCode:String, phone :String, verify :String, page_from :String) {
        val view = mView
        if (view != null) {
            view.loading()
        }

        addSubscription(ApiManager.awesomeService.checkSmsCode(areaCode, phone, verify, page_from)
                .compose(applyNetworkSchedulers())
                .subscribe({ bean -> onCheckSmsSuccess(this, bean!!) }) { throwable -> onCheckSmsError(this, throwable)})
    }
    override fun sendSmsCode(areaCode:String, phone:String, page_from:String, img_verify_code:String) {
        val view = mView
        if (view != null) {
            view.loading()
        }

        addSubscription(ApiManager.awesomeService.sendSmsCodeForPage(areaCode, phone, page_from, img_verify_code)
                .compose(applyNetworkSchedulers())
                .subscribe({bean -> onSendSmsSuccess(this, bean!!) }) { throwable -> onSendSmsError(this, throwable) })
    }
    /**
     * Requests an e-mail code for the address together with the image verification code. Its error
     * codes are sorted the same way as in onSendSmsError.
     */
    override fun submitCode(email:String, img_verify_code:String, page_from:String) {
        val mView = mView
        if (mView != null) {
            mView.loading()
        }
        addSubscription(ApiManager.awesomeService.sendEmailCode(email, img_verify_code, page_from)
                .compose(applyNetworkSchedulers())
                .subscribe({ bean -> onSendEmailSuccess(this, bean!!) }) { throwable -> onSendEmailError(this, throwable) })
    }
    override fun verifyCode(email:String,verifyCode:String) {
        val mView = mView
        if (mView != null) {
            mView.loading()
        }
        addSubscription(ApiManager.awesomeService.checkEmailCode(email, verifyCode)
                .compose(applyNetworkSchedulers())
                .subscribe({ bean -> onCheckEmailSuccess(this, bean!!) }) { throwable -> onCheckEmailError(this, throwable) })
    }

    companion object {

        /**
         * Reads mView at call time rather than keeping a reference from when the request started.
         * Every handler uses the safe-call operator on the result.
         */
        private fun currentView(impl: VerifyCodePresenterImpl): VerifyCodeContract.View? {
            return impl.mView

        }
        private fun onCheckSmsSuccess(impl: VerifyCodePresenterImpl, bean: ResultBean<*>) {
            currentView(impl)?.onCheckSmsCode(1)
            currentView(impl)?.unloading()
        }

        /**
         * Order on failure: loading is cleared first, then the message is shown, and then the view
         * receives the code and message so that it can react to the failed check.
         */
        private fun onCheckSmsError(impl: VerifyCodePresenterImpl , throwable: Throwable) {
            throwable.handleHttpError {e ->
                currentView(impl)?.unloading()
                currentView(impl)?.showError(e!!.message)
                currentView(impl)?.onCheckSmsCode(e!!.code, e!!.message)

            }

        }
        private fun onSendSmsSuccess(impl: VerifyCodePresenterImpl, bean: ResultBean<*>) {
            currentView(impl)?.onResendSmsCode()
            currentView(impl)?.showMessage(bean!!.msg)
            currentView(impl)?.unloading()
        }

        private fun onSendSmsError(impl: VerifyCodePresenterImpl , throwable: Throwable) {
            throwable.handleHttpError {e ->
                currentView(impl)?.unloading()
                // Codes 4015, 4203 and 4205 are handed to onResendSmsCode with their message, 4019
                // carries a countdown, and any other code is only shown as an error.
                when(e!!.code) {
                    4015, 4203, 4205 ->
                        currentView(impl)?.onResendSmsCode(e!!.code, e!!.message)
                    4019 -> {
                        // If param is null, the 4019 branch makes no further view call, not even
                        // showError. Otherwise param's string form is parsed as a JSON object, so
                        // {"countdown":60} leads to onCountdownTick(60).
                        if (e.param != null) {
                            val json = JSONObject(e!!.param.toString())
                            val countdown = json.getInt("countdown")//获取秒数
                            currentView(impl)?.onCountdownTick(countdown)
                        }
                    }

                    else -> {
                        currentView(impl)?.showError(e.message)
                    }
                }
            }

        }

        /**
         * A successful e-mail send uses the same view callback as an SMS resend, followed by the
         * server's msg.
         */
        private fun onSendEmailSuccess(impl: VerifyCodePresenterImpl, bean: ResultBean<*>) {
            currentView(impl)?.onResendSmsCode()
            currentView(impl)?.showMessage(bean!!.msg)
            currentView(impl)?.unloading()
        }

        private fun onSendEmailError(impl: VerifyCodePresenterImpl , throwable: Throwable) {
            throwable.handleHttpError {e ->
                currentView(impl)?.unloading()
                // The code routing matches onSendSmsError case for case, including the countdown
                // parsing for 4019.
                when(e!!.code){
                    4015, 4203, 4205->
                         currentView(impl)?.onResendSmsCode(e!!.code, e!!.message)
                    4019->
                    {
                        if (e.param != null) {
                            val json = JSONObject(e!!.param.toString())
                            val countdown = json.getInt("countdown")//获取秒数
                            currentView(impl)?.onCountdownTick(countdown)
                        }
                    }
                     else->{ currentView(impl)?.showError(e!!.message)}
                 }
            }

        }

        /**
         * A successful e-mail check reports 1 through the SMS check callback, so the view handles
         * both kinds of check the same way.
         */
        private fun onCheckEmailSuccess(impl: VerifyCodePresenterImpl, bean: ResultBean<*>) {
            currentView(impl)?.onCheckSmsCode(1)
            currentView(impl)?.unloading()
        }

        /**
         * The same steps as onCheckSmsError: clear loading, show the message, then pass the code
         * and message to onCheckSmsCode.
         */
        private fun onCheckEmailError(impl: VerifyCodePresenterImpl , throwable: Throwable) {
            throwable.handleHttpError {e ->
                currentView(impl)?.unloading()
                currentView(impl)?.showError(e!!.message)
                currentView(impl)?.onCheckSmsCode(e!!.code, e!!.message)
            }

        }

    }
}
