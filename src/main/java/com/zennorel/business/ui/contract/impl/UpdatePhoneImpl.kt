/*
 * Presenter for changing the account phone number. sendPhoneCode calls checkAccountRegistered, and
 * updatePhone calls checkPhoneRegistered with the phone and code. Each maps the response code to a
 * view callback. Both show the loading state before the request and clear it after whichever
 * branch runs. Failures go through handleHttpError, whose block repeats the same code-to-callback
 * mapping on the error's code and message. A given code therefore reaches the same view call
 * whether it arrives as a normal response or as an error.
 */
package com.zennorel.business.ui.contract.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.UpdatePhoneContract

class UpdatePhoneImpl : BaseMvpPresenterImpl<UpdatePhoneContract.View>(),
    UpdatePhoneContract.Presenter {


    override fun updatePhone(phone: String, code: String) {
        // loading is shown before the request is subscribed, and both subscribe paths end with
        // unloading. Any new branch must still reach that call, or the indicator stays up.
        mView?.loading()
        addSubscription(
            ApiManager.commonService.checkPhoneRegistered(phone, code)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    // Example: code 4017 calls showCodeSent and code 4016 calls showPhoneInUse.
                    // Any other code, including one the server sends on success, shows msg through
                    // showError.
                    when {
                        it.code == 4016 -> {
                            mView?.showPhoneInUse()
                        }
                        it.code == 4017 -> {
                            mView?.showCodeSent()
                        }
                        else -> {
                            mView?.showError(it.msg)
                        }
                    }
                    mView?.unloading()
                }, {
                    // Inside this block it is the value handleHttpError supplies, read for code
                    // and message rather than msg.
                    it.handleHttpError {
                        when {
                            it.code == 4016 -> {
                                mView?.showPhoneInUse()
                            }
                            it.code == 4017 -> {
                                mView?.showCodeSent()
                            }
                            else -> {
                                mView?.showError(it.message)
                            }
                        }
                    }
                    // unloading sits after handleHttpError returns, outside its block, so it is
                    // called whether or not the block runs.
                    mView?.unloading()
                })
        )
    }

    override fun sendPhoneCode(phone: String) {
        mView?.loading()
        addSubscription(
            ApiManager.commonService.checkAccountRegistered(phone)
                .compose(applyNetworkSchedulers())
                .subscribe({ it ->
                    when {
                        it.code == 4016 -> {
                            mView?.showPhoneInUse()
                        }
                        // Code 4701 is handled only in sendPhoneCode. It shows the server text in
                        // a message dialog rather than as an error, in both the result and error
                        // paths.
                        it.code == 4701 -> {
                            mView?.showMessageDialog(it.msg)
                        }
                        it.code == 4017 -> {
                            mView?.showCodeSent()
                        }
                        else -> {
                            mView?.showError(it.msg)
                        }
                    }
                    mView?.unloading()
                }, {
                    it.handleHttpError {
                        when {
                            it.code == 4016 -> {
                                mView?.showPhoneInUse()
                            }
                            it.code == 4701 -> {
                                mView?.showMessageDialog(it.message)
                            }
                            it.code == 4017 -> {
                                mView?.showCodeSent()
                            }
                            else -> {
                                mView?.showError(it.message)
                            }
                        }
                    }
                    mView?.unloading()
                })
        )
    }

}
