/*
 * Presenter for the shop details screen, with two requests. loadNearbyShops fetches one merchant's
 * details for a given position and shows them as a ShopInfoBean. receiveCoupon claims coupons and
 * shows the resulting DiscountDataBean. Each request builds a string map, subscribes with
 * applyNetworkSchedulers, and clears loading after success or error.
 */
package com.zennorel.passenger.ui.life.impl

import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.life.contract.ShopDetailsContract
import com.zennorel.passenger.ui.life.model.DiscountDataBean
import com.zennorel.passenger.ui.life.model.ShopInfoBean

class ShopDetailsImpl : BaseMvpPresenterImpl<ShopDetailsContract.View>(),
    ShopDetailsContract.Presenter {

    override fun receiveCoupon(
        refresh: Boolean,
        merchantId: Int,
        type: Int,
        coupon_ids: String,
        receiveType: Int
    ) {
        mView?.loading()
        val map: MutableMap<String, String> = mutableMapOf()
        map.apply {
            put("merchant_id", merchantId.toString())
            put("type", type.toString())
            // coupon_ids is sent exactly as given, with no parsing or checking here.
            put("coupon_ids", coupon_ids)
            put("receive_type", receiveType.toString())
        }
        addSubscription(ApiManager.awesomeService.receiveCoupon(map)
            .compose(applyNetworkSchedulers())
            .subscribe(::onDiscountLoaded, ::onDiscountError))
    }

    private fun onDiscountLoaded(resultBean: ResultBean<*>) {
        // A response that arrives without a transport error can still carry code 400. Its msg is
        // then shown as an error instead of discount data.
        if (resultBean.code == 400)
            mView?.showError(resultBean.msg)
        else
            mView?.showDiscountData(resultBean.data as DiscountDataBean?)
        mView?.unloading()
    }

    private fun onDiscountError(e: Throwable) {
        mView?.showError(e.message)
        mView?.unloading()
    }

    override fun loadNearbyShops(
        refresh: Boolean,
        merchantId: Int,
        latitude: Double,
        longitude: Double
    ) {
        mView?.loading()
        val map: MutableMap<String, String> = mutableMapOf()
        map.apply {
            put("merchant_id", merchantId.toString())
            // Here the coordinates come from the caller, unlike ShopBranchImpl, which reads the
            // order's start point.
            put("lng", longitude.toString())
            put("lat", latitude.toString())
        }
        addSubscription(ApiManager.awesomeService.getMerchantDetail(map)
            .compose(applyNetworkSchedulers())
            .subscribe(::onDetailLoaded, ::onDetailError))
    }

    private fun onDetailLoaded(resultBean: ResultBean<*>) {
        mView?.showShopInfo(resultBean.data as ShopInfoBean)
        mView?.unloading()
    }

    private fun onDetailError(e: Throwable) {
        mView?.showError(e.message)
        mView?.unloading()
    }
}
