/*
 * Loads the emergency contact list with a single getContacts request, on the network schedulers
 * and tracked by addSubscription. The response's data goes to showEmergencyContacts, and failures
 * reach showError through handleHttpError. No loading indicator is shown.
 */
package com.zennorel.business.ui.contract.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.EmergencyContactListContract

class EmergencyContactListImpl : BaseMvpPresenterImpl<EmergencyContactListContract.View>(), EmergencyContactListContract.Presenter {

    override fun loadEmergencyContacts() {
        addSubscription(ApiManager.commonService.getContacts()
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.showEmergencyContacts(it.data)
            }, {
                it.handleHttpError {
                    mView?.showError(it.message)
                }
            })
        )
    }
}
