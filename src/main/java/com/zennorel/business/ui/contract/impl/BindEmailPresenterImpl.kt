/*
 * Drives email binding: sendEmailCode asks the server to mail a code, given an image verification
 * code, and bindEmail submits the address with the received code. Both methods show loading before
 * the request and call unloading both on success and on a handled error.
 */
package com.zennorel.business.ui.contract.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.BindEmailContract

class BindEmailPresenterImpl : BaseMvpPresenterImpl<BindEmailContract.View>(),BindEmailContract.Presenter{
    override fun bindEmail(email: String, email_verify_code: String) {
        mView?.loading()
        addSubscription(ApiManager.commonService.bindEmail(email, email_verify_code)
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.bindEmailSuccess(email,it.msg)
                mView?.unloading()
            },{
                it.handleHttpError { error->
                    mView?.showError(error.message)
                    mView?.unloading()
                }
            }))
    }

    override fun sendEmailCode(email: String, img_verify_code: String) {
        mView?.loading()
        addSubscription(ApiManager.commonService.sendEmailCode(email,img_verify_code)
            .compose(applyNetworkSchedulers())
            .subscribe({
                // Here unloading comes before the result callback, whereas bindEmail reports
                // success before unloading.
                mView?.unloading()
                mView?.sendEmailCodeSuccess(it)
            },{
                it.handleHttpError { error->
                    mView?.unloading()
                    mView?.sendEmailCodeFailed(error.message)
                }
            }))
    }
}
