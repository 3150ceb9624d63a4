/*
 * Loads the list of agreements from the server and hands it to a ProtocolContract view, showing a
 * loading state for the duration of the request.
 */
package com.zennorel.passenger.ui.setting.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpBridgePresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.setting.contract.ProtocolContract

class ProtocolPresenterImpl : BaseMvpBridgePresenterImpl<ProtocolContract.View>(),
    ProtocolContract.Presenter {


    override fun getListAgreements() {
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService.getListAgreements()
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.getListAgreementsSuccess(it.data)
                    mView?.unloading()
                }, {
                    it.handleHttpError {
                        // On failure the view gets showError instead of a result, and the loading
                        // state is then cleared, as on success.
                        mView?.showError(it.message)
                        mView?.unloading()
                    }
                })
        )
    }


}
