/*
 * Presenter for the rental details screen. Each of its three requests shows a loading state and
 * runs an awesomeService call through the base network schedulers. It then hands the view either
 * the response's data or the error message. Subscriptions are registered through addSubscription.
 * Every callback goes through mView?, so nothing is delivered when no view is attached.
 */
package com.zennorel.passenger.ui.rent.impl

import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.rent.contract.RentCarDetailsContract

class RentCarDetailsImpl : BaseMvpPresenterImpl<RentCarDetailsContract.View>(), RentCarDetailsContract.Presenter {

    override fun loadDetailsInfo(id: Int) {
        // Each loading call is paired with unloading in both the success and error branches, so
        // the indicator clears however the call ends.
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService.getRentCarDetails(id)
                .compose(applyNetworkSchedulers())
                .subscribe(
                    { result ->
                        mView?.showDetailsInfo(result.data)
                        mView?.unloading()
                    },{ throwable ->
                        mView?.showError(throwable.message)
                        mView?.unloading()
                    }
                )
        )
    }

    override fun loadInitInfo(id: Int) {
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService.getRentCarDetailsInit(id)
                .compose(applyNetworkSchedulers())
                .subscribe(
                    { result ->
                        mView?.showInitInfo(result.data)
                        mView?.unloading()
                    },{ throwable ->
                        mView?.showError(throwable.message)
                        mView?.unloading()
                    }
                )
        )
    }


    override fun submitOrder(map: Map<String, String>) {
        // Submits the caller's map as it is, and result.data is forwarded untyped as Any.
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService.createRentOrder(map)
                .compose(applyNetworkSchedulers())
                .subscribe(
                    { result ->
                        mView?.showSubmitResult(result.data)
                        mView?.unloading()
                    },{ throwable ->
                        mView?.showError(throwable.message)
                        mView?.unloading()
                    }
                )
        )
    }

}
