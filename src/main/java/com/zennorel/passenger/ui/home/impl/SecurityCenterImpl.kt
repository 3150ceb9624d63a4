/*
 * Loads the user's emergency contacts from the common service and passes the list straight to the
 * view. Errors go to showMessage rather than showError, and no loading indicator is shown or
 * cleared on either path.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.ui.home.contract.SecurityCenterContract

class SecurityCenterImpl : BaseMvpPresenterImpl<SecurityCenterContract.View>(), SecurityCenterContract.Presenter {

    override fun loadEmergencyContacts() {
        addSubscription(
            ApiManager
                .commonService
                .getContacts()
                .compose(applyNetworkSchedulers())
                .subscribe(
                    {
                        mView?.showEmergencyContacts(it.data)
                    }
                ) {
                    it.handleHttpError { mView?.showMessage(it.message) }
                }
        )
    }

}
