/*
 * Logs the passenger out by calling the logout endpoint and telling the SettingImpl view whether
 * it worked.
 */
package com.zennorel.passenger.ui.setting.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.ui.contract.impl.SettingImpl
import com.zennorel.passenger.manager.ApiManager

class PassengerSettingImpl : SettingImpl() {
    override fun loginOut() {
        addSubscription(ApiManager.commonService.logout()
            .compose(applyNetworkSchedulers())
            .subscribe({
                // A response that arrives but is not a success is reported the same way as a
                // network error, through loginOutFail with the server message.
                if (it.isSuccess()) {
                    mView?.loginOutSuccess(it)
                } else {
                    mView?.loginOutFail(it.msg)
                }
            }, {
                it.handleHttpError {
                    mView?.loginOutFail(it.message)
                }
            })
        )
    }

}
