/*
 * Fetches getSelectData and passes its data to showSelectData, bracketing the request with loading
 * and unloading and sending any failure message to showError.
 */
package com.zennorel.passenger.ui.life.impl

import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.life.contract.ShopSearchResultContract

class ShopSearchResultImpl : BaseMvpPresenterImpl<ShopSearchResultContract.View>(), ShopSearchResultContract.Presenter {
    override fun loadResults(refresh: Boolean) {
        mView?.loading()
        addSubscription(ApiManager.awesomeService.getSelectData()
            .compose(applyNetworkSchedulers())
            .subscribe({ response ->
                mView?.showSelectData(response.data)
                mView?.unloading()
            }) { throwable ->
                mView?.showError(throwable.message)
                mView?.unloading()
            })
    }
}
