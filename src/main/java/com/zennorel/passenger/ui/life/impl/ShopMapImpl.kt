/*
 * Presenter for a shop map screen that sends coupon-claim and shop-detail requests through
 * ApiManager.awesomeService, runs them on applyNetworkSchedulers and registers each subscription
 * with addSubscription. Every request calls loading on the view first and unloading after either
 * the success or the error callback. Results go to the view's show methods, and failures pass the
 * throwable message to showError.
 */
package com.zennorel.passenger.ui.life.impl

import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.life.contract.ShopMapContract

class ShopMapImpl : BaseMvpPresenterImpl<ShopMapContract.View>(), ShopMapContract.Presenter {
    override fun receiveCoupon(
        refresh: Boolean, shop_id: Int, type: Int, coupon_ids: String, receiveType: Int) {
        mView?.loading()
        val params: MutableMap<String, String> = LinkedHashMap()
        params["merchant_id"] = shop_id.toString()
        params["type"] = type.toString()
        params["coupon_ids"] = coupon_ids
        params["receive_type"] = receiveType.toString()
        addSubscription(ApiManager.awesomeService.receiveCoupon(params)
            .compose(applyNetworkSchedulers())
            .subscribe({ response ->
                if (response.code == 400) {
                    // A response code of 400 is treated as a refusal: its msg goes to showError
                    // and showDiscountData is not called.
                    mView?.showError(response.msg)
                } else {
                    mView?.showDiscountData(response.data)
                }

                mView?.unloading()
            }) { throwable ->
                mView?.showError(throwable.message)
                mView?.unloading()
            })
    }




    override fun loadNearbyShops(refresh: Boolean, shop_id: Int, ly: Double, lx: Double) {
        mView?.loading()

        val params: MutableMap<String, String> = LinkedHashMap()
        params["merchant_id"] = shop_id.toString()
        // Note the crossing of names: lx is sent as lng and ly as lat.
        params["lng"] = lx.toString()
        params["lat"] = ly.toString()
        addSubscription(ApiManager.awesomeService.getMerchantDetail(params)
            .compose(applyNetworkSchedulers())
            .subscribe({ response ->
                mView?.showShopInfo(response.data)
                mView?.unloading()
            }) { throwable ->
                mView?.showError(throwable.message)
                mView?.unloading()
            })
    }

}
