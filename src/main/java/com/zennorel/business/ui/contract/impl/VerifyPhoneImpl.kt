/*
 * Presenter for phone verification and phone change. Each method calls loading on the view, runs
 * one request from ApiManager.commonService through applyNetworkSchedulers, reports the result
 * through view callbacks, calls unloading, and hands the Disposable to addSubscription. The two
 * check methods wait 800 ms before sending their request. The two send methods share the same
 * mapping of error codes. View calls use mView?, so they are skipped when no view is attached, but
 * the Toast messages in bindPhone and resendSmsCode are shown either way.
 */
package com.zennorel.business.ui.contract.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.VerifyPhoneContract
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.Observable
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class VerifyPhoneImpl : BaseMvpPresenterImpl<VerifyPhoneContract.View>(), VerifyPhoneContract.Presenter {

    override fun verifyPhone(areaCode: String, phone: String, verifyCode: String) {
        mView?.loading()
        // The value from Observable.just(areaCode) is not used. It only acts as a timer, so the
        // request starts 800 ms after subscription. The flatMap reads the method parameters
        // directly.
        val disposable = Observable.just(areaCode)
            .delay(800, TimeUnit.MILLISECONDS)
            .flatMap {
                ApiManager.commonService
                    .checkSMSCode(areaCode, phone, verifyCode)
            }
            .compose(applyNetworkSchedulers())
            .subscribe({
                // Success always reports the fixed code 1, whatever the response holds.
                mView?.onCheckSmsCode(1)
                mView?.unloading()
            }, { t ->
                t.handleHttpError {
                    // On failure the view gets the error's code and message, then showError, and
                    // unloading comes last.
                    mView?.onCheckSmsCode(it.code, it.message)
                    mView?.showError(it.message)
                    mView?.unloading()
                }
            })
        addSubscription(disposable)
    }

    override fun sendSmsCode(areaCode: String, phone: String, verifyCode: String, editPhone: String) {
        mView?.loading()
        val disposable = ApiManager.commonService
            .sendClientSmsCode(areaCode, phone, verifyCode, editPhone)
            .compose(applyNetworkSchedulers())
            .subscribe({
                // On success the view gets the server's own code and msg, through the same
                // callback used for error codes 4015 and 4203–4205.
                mView?.onSendSmsCode(it.code, it.msg)
                mView?.showMessage(it.msg)
                mView?.unloading()
            }, { t ->
                t.handleHttpError {
                    mView?.unloading()
                    // Error codes 4015 and 4203–4205 go to onSendSmsCode without showError. Code
                    // 4019 only updates the countdown, and only when param is present. Any other
                    // code goes to showError. unloading runs before all of these branches.
                    when (it.code) {
                        4015 -> mView?.onSendSmsCode(it.code, it.message)

                        4203, 4204, 4205 -> mView?.onSendSmsCode(
                            it.code,
                            it.message
                        )
                        4019 -> {
                            // the error payload carries the remaining countdown in seconds
                            if (it.param != null) {
                                // param is turned into a String and parsed as a JSON object. For
                                // example, {"countdown":45} gives onCountdownTick(45).
                                val second = JSONObject(it.param.toString()).getInt("countdown")
                                mView?.onCountdownTick(second)
                            }
                        }
                        else -> {
                            mView?.showError(it.message)
                        }
                    }
                }
            })
        addSubscription(disposable)
    }

    override fun changePhone(areaCode: String, phone: String, verifyCode: String, editPhone: String) {
        mView?.loading()
        // This request goes to sendDriverSmsCode. Success and error handling match sendSmsCode
        // line for line, so a change to the code mapping must be made in both places.
        val disposable = ApiManager.commonService
            .sendDriverSmsCode(areaCode, phone, verifyCode, editPhone)
            .compose(applyNetworkSchedulers())
            .subscribe({ response ->
                mView?.onSendSmsCode(response.code, response.msg)
                mView?.showMessage(response.msg)
                mView?.unloading()
            }, { t ->
                t.handleHttpError {
                    mView?.unloading()
                    when (it.code) {
                        4015 -> mView?.onSendSmsCode(it.code, it.message)

                        4203, 4204, 4205 -> mView?.onSendSmsCode(
                            it.code,
                            it.message
                        )
                        4019 -> {
                            // the error payload carries the remaining countdown in seconds
                            if (it.param != null) {
                                // The countdown is parsed the same way as in sendSmsCode.
                                val second = JSONObject(it.param.toString()).getInt("countdown")
                                mView?.onCountdownTick(second)
                            }
                        }
                        else -> {
                            mView?.showError(it.message)
                        }
                    }
                }
            })
        addSubscription(disposable)
    }

    override fun checkPhoneExist(areaCode: String, phone: String, verifyCode: String) {
        mView?.loading()
        // This uses the same 800 ms delay as verifyPhone, but the request goes to
        // checkDriverSmsCode. The view callbacks are identical.
        val disposable = Observable.just(areaCode)
            .delay(800, TimeUnit.MILLISECONDS)
            .flatMap {
                ApiManager.commonService
                    .checkDriverSmsCode(areaCode, phone, verifyCode)
            }
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.onCheckSmsCode(1)
                mView?.unloading()
            }, { t ->
                t.handleHttpError {
                    mView?.onCheckSmsCode(it.code, it.message)
                    mView?.showError(it.message)
                    mView?.unloading()
                }
            })
        addSubscription(disposable)
    }

    override fun bindPhone(areaCode: String, phone: String, verifyCode: String) {
        mView?.loading()
        // Success only calls onPhoneModified, and the response body is not read. An error is shown
        // as a long Toast instead of through the view.
        val disposable = ApiManager.commonService
            .modifyPhone(areaCode, phone, verifyCode)
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.onPhoneModified()
                mView?.unloading()
            }, { t ->
                t.handleHttpError {
                    ToastUtils.showLong(it.message)
                    mView?.unloading()
                }
            })
        addSubscription(disposable)
    }

    override fun resendSmsCode(areaCode: String, phone: String, verifyCode: String) {
        mView?.loading()
        // The request goes to editPhone, and success calls onVerifyPassed. Errors, like in
        // bindPhone, are shown as a long Toast before unloading.
        val disposable = ApiManager.commonService
            .editPhone(areaCode, phone, verifyCode)
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.onVerifyPassed()
                mView?.unloading()
            }, { t ->
                t.handleHttpError {
                    ToastUtils.showLong(it.message)
                    mView?.unloading()
                }
            })
        addSubscription(disposable)
    }

}
