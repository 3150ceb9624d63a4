/*
 * Presenter for changing emergency contacts. Each method sends one commonService request, runs it
 * through applyNetworkSchedulers and registers it with addSubscription. On success it shows the
 * server's msg first and then a success callback. Failures go to handleHttpError, whose block
 * passes the error message to showError. mView is read with safe calls, so a result that arrives
 * with no view attached does nothing.
 */
package com.zennorel.business.ui.contract.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.contract.EmergencyContactContract

class EmergencyContactImpl : BaseMvpPresenterImpl<EmergencyContactContract.View>(), EmergencyContactContract.Presenter {

    override fun deleteEmergencyContact(tripId: Int) {
        // The contact to remove is named only by the tripId passed in.
        addSubscription(ApiManager.commonService.deleteContact(tripId)
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.showMessage(it.msg)
                mView?.showDeleteSuccess()
            }, {
                it.handleHttpError {
                    mView?.showError(it.message)
                }
            })
        )
    }

    /**
     * Sends the request through updateContact with name before phoneCode and phone, which is not
     * the order of this method's parameters, and reports showEditSuccess.
     */
    override fun addEmergencyContact(id: Int, phone: String, phoneCode: String, name: String) {
        addSubscription(ApiManager.commonService.updateContact(id, name,phoneCode, phone)
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.showMessage(it.msg)
                mView?.showEditSuccess()
            }, {
                it.handleHttpError {
                    mView?.showError(it.message)
                }
            })
        )
    }

    override fun updateEmergencyContact(name: String, phoneCode: String, phone: String) {
        // This method calls addContact and reports showAddSuccess. It sends no id, only the name,
        // phone code and phone in that order.
        addSubscription(ApiManager.commonService.addContact(name, phoneCode, phone)
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.showMessage(it.msg)
                mView?.showAddSuccess()
            }, {
                it.handleHttpError {
                    mView?.showError(it.message)
                }
            })
        )
    }
}
