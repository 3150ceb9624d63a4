/*
 * Sends end-address changes for a trip. modifyPrice fetches the new expected price and discount,
 * and modifyAddress submits the change itself. Each call shows loading first and hides it both on
 * success and on handled errors.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.DestinationTransitContract

class DestinationTransitImpl: BaseMvpPresenterImpl<DestinationTransitContract.View>(),
    DestinationTransitContract.Presenter {

    override fun modifyPrice(map: Map<String, String>) {
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService.getModifyEndAddressPrice(map)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.unloading()
                    // Both values come from the response data, and the view gets them only after
                    // loading has been hidden.
                    mView?.getModifyPriceSuccess(it.data.expect_price, it.data.discount_total)

                }, { e ->
                   e.handleHttpError {
                       mView?.showError(it.message)
                       mView?.unloading()
                   }
                })
        )
    }

    override fun modifyAddress(map: Map<String, String>) {
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService.modifyEndAddress(map)
                .compose(applyNetworkSchedulers())
                .subscribe({
                   mView?.unloading()
                    // The whole response data is passed to the view unchanged.
                    mView?.modifyAddressSuccess(it.data)
                }, { e ->
                    e.handleHttpError {
                        mView?.showError(it.message)
                        mView?.unloading()
                    }
                })
        )
    }
}
