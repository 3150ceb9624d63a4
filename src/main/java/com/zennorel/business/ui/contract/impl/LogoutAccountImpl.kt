/*
 * Handles two requests. applyLogout reports through applyLogoutSuccess or applyLogoutFail.
 * getLogoutText passes its data to logoutTxtSuccess or reports failure through logoutTxtFail. Each
 * shows loading first and calls unloading after either outcome. Errors go straight to the fail
 * callbacks with the throwable's message, without handleHttpError, so that message may be null.
 */
package com.zennorel.business.ui.contract.impl

import com.zennorel.business.manager.ApiManager
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.LogoutAccountContract

open class LogoutAccountImpl : BaseMvpPresenterImpl<LogoutAccountContract.View>(),
    LogoutAccountContract.Presenter {

    override fun applyLogout() {
        mView?.loading()
        addSubscription(ApiManager.commonService.applyLogout()
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.applyLogoutSuccess()
                mView?.unloading()
            }, {
                mView?.applyLogoutFail(it.message)
                mView?.unloading()
            }))
    }

    override fun loadLogoutTexts() {
        mView?.loading()
        addSubscription(ApiManager.commonService.getLogoutText()
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.logoutTxtSuccess(it.data)
                    mView?.unloading()
                }, {
                    mView?.logoutTxtFail(it.message)
                    mView?.unloading()
                }))
    }
}
