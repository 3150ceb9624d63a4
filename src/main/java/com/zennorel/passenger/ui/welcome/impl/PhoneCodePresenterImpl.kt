/*
 * Presenter that drives the phone-number screen: it sends an SMS code and then submits the new
 * number with that code, reporting back to the attached view. Each public method calls loading()
 * on the view, starts an Rx request through ApiManager on the network schedulers and registers it
 * with addSubscription. Results go to static handlers in the companion object. These handlers look
 * up the view again through currentView and, on every path that reaches them, end with
 * unloading().
 */
package com.zennorel.passenger.ui.welcome.impl

import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.welcome.contract.PhoneCodeContract
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.util.concurrent.TimeUnit

class PhoneCodePresenterImpl : BaseMvpPresenterImpl<PhoneCodeContract.View>(), PhoneCodeContract.Presenter {

    /**
     * Asks awesomeService to send an SMS code to areaCode plus phone. Success goes to
     * onSendCodeSuccess and failure to onSendCodeError, both of which take the presenter so that
     * they can reach its current view.
     */
    override fun sendSmsCode(areaCode:String, phone:String, page_from:String, img_verify_code:String) {
        val view = mView
        if (view != null) {
            view.loading()
        }

        val observable = ApiManager.awesomeService.sendSmsCodeForPage(areaCode, phone, page_from, img_verify_code)

        addSubscription(observable
                .compose(applyNetworkSchedulers())
                .subscribe({ bean -> onSendCodeSuccess(this, bean!!) }) { throwable -> onSendCodeError(this, throwable) })
    }

    override fun updatePhone(areaCode:String, phone:String, verify:String) {
        val view = mView
        if (view != null) {
            view.loading()
        }

        // The areaCode item only starts the chain. After an 800 ms delay, flatMap switches to the
        // modifyPhone request, so the view stays in its loading state for at least that long.
        addSubscription(Observable.just(areaCode)
                .delay(800, TimeUnit.MILLISECONDS)
                .flatMap{ requestSendCode(areaCode, phone, verify, it) }
                .compose(applyNetworkSchedulers())
                .subscribe({bean -> onUpdatePhoneSuccess(this, bean!!) }) { throwable -> onUpdatePhoneError(this, throwable) })
    }


    companion object {

        private fun currentView(impl: PhoneCodePresenterImpl): PhoneCodeContract.View? {
            return impl.mView

        }
        /**
         * Returns the modifyPhone call on commonService for the given area code, phone and
         * verification code as the inner source for updatePhone's flatMap.
         */
        private fun requestSendCode(areaCode:String, phone:String, verify:String, it:String): ObservableSource<ResultBean<Any>> {
            val observable = ApiManager.commonService.modifyPhone(areaCode, phone, verify)
            return observable
        }

        /**
         * On success the view always gets 1 as the update result, whatever the bean holds, and is
         * then taken out of loading.
         */
        private fun onUpdatePhoneSuccess(impl: PhoneCodePresenterImpl, bean: ResultBean<*>) {
            currentView(impl)?.onUpdatePhoneNum(1)
            currentView(impl)?.unloading()
        }
        private fun onUpdatePhoneError(impl: PhoneCodePresenterImpl, throwable: Throwable) {
            // The server error code and message go to onUpdatePhoneNum and the message is also
            // shown as an error. Here unloading comes last, unlike in onSendCodeError.
            throwable.handleHttpError {e ->
                currentView(impl)?.onUpdatePhoneNum(e!!.code, e!!.message)
                currentView(impl)?.showError(e!!.message)
                currentView(impl)?.unloading()
            }

        }



        private fun onSendCodeSuccess(impl: PhoneCodePresenterImpl, bean: ResultBean<*>) {
            currentView(impl)?.onSendSmsCode()
            currentView(impl)?.showMessage(bean!!.msg)
            currentView(impl)?.unloading()
        }

        private fun onSendCodeError(impl: PhoneCodePresenterImpl , throwable: Throwable) {
            // The view leaves its loading state before the error code is examined, so both
            // branches below run with loading already cleared.
            throwable.handleHttpError {e ->
                currentView(impl)?.unloading()
                // these codes are passed to the view, others are shown as an error
                when(e!!.code){
                    4203, 4204, 4205->
                         currentView(impl)?.onSendSmsCode(e!!.code, e!!.message)

                    else-> { currentView(impl)?.showError(e.message)}
                }
            }

        }


    }
}
