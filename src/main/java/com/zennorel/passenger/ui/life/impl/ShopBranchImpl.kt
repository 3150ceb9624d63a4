/*
 * Presenter that loads a merchant's branch shops near the start point of the current order and
 * hands the list to the view. Loading is shown before the request and cleared after success or
 * error.
 */
package com.zennorel.passenger.ui.life.impl

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.life.contract.ShopBranchContract
import com.zennorel.passenger.ui.life.model.ShopInfoBean

class ShopBranchImpl :BaseMvpPresenterImpl<ShopBranchContract.View>(), ShopBranchContract.Presenter {

    override fun loadShops(refresh: Boolean, merchantId: Int) {
        mView?.loading()
        val map: MutableMap<String, String> = mutableMapOf()
        map.apply {
            put("merchant_id", merchantId.toString())
            // The coordinates come from the order's start point, not the device location. For
            // example, merchantId 12 is sent as the string 12.
            put("lng", OrderManager.instance.order.start_longitude.toString())
            put("lat", OrderManager.instance.order.start_latitude.toString())
        }
        addSubscription(ApiManager.awesomeService.getMerchantBranch(map)
            .compose(applyNetworkSchedulers())
            .subscribe(::onBranchesLoaded, ::onBranchesError))
    }

    private fun onBranchesLoaded(resultData: BaseListBean<*>) {
        mView?.showShopList(resultData.data as List<ShopInfoBean>)
        mView?.unloading()
    }

    private fun onBranchesError(e: Throwable) {
        mView?.showError(e.message)
        mView?.unloading()
    }

}
