/*
 * Asks the server whether an email is already registered and passes the whole response to the
 * view, which must interpret it in setCheckEmailExistSuccess.
 */
package com.zennorel.business.ui.contract.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.CheckEmailContract

class CheckEmailPresenterImpl : BaseMvpPresenterImpl<CheckEmailContract.View>(), CheckEmailContract.Presenter {
    override fun checkEmailExist(email: String) {
        addSubscription(
            ApiManager.commonService.checkEmailExists(email)
                .compose(applyNetworkSchedulers())
                .subscribe({ response ->
                    mView?.setCheckEmailExistSuccess(response)
                }, { e ->
                    e.handleHttpError {
                        // No loading state is shown or cleared here, so only the error message
                        // reaches the view.
                        mView?.showError(it.message)
                    }
                })
        )
    }
}
