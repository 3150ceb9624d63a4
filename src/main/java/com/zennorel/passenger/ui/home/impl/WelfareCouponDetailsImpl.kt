/*
 * Fetches welfare coupon details for a view in two ways, both through getUserMerchantCouponDetail:
 * by coupon_id from loadWelfareCouponDetail, or by send_id from exchangeWelfareCoupon. Each path
 * shows the loading state, sends a one-entry parameter map and ends in its own pair of companion
 * callbacks. Those callbacks show the detail or an error and then clear the loading state.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.WelfareCouponDetailsContract
import com.zennorel.passenger.ui.home.model.WelfareCouponDetailsBean

class WelfareCouponDetailsImpl : BaseMvpPresenterImpl<WelfareCouponDetailsContract.View>(), WelfareCouponDetailsContract.Presenter {
    override fun loadWelfareCouponDetail(couponId: Int) {
        mView?.loading()
        val params = mutableMapOf<String, String>()
        // The id is sent as a string because the request takes a string map, so couponId 12
        // becomes "12".
        params["coupon_id"] = couponId.toString()
        addSubscription(ApiManager.awesomeService.getUserMerchantCouponDetail(params)
            .compose(applyNetworkSchedulers())
            .subscribe({ onDetailByIdLoaded(this, it) }, { onDetailByIdError(this, it) })
        )
    }

    override fun exchangeWelfareCoupon(send_id: String) {
        mView?.loading()
        val params = mutableMapOf<String, String>()
        // This path sends only send_id, yet it shows its result through the same
        // showWelfareCouponDetail call as the coupon_id path.
        params["send_id"] = send_id.toString()
        addSubscription(ApiManager.awesomeService.getUserMerchantCouponDetail(params)
            .compose(applyNetworkSchedulers())
            .subscribe({ onDetailLoaded(this, it) }, { onDetailError(this, it) })
        )
    }

    companion object {
        private fun onDetailLoaded(impl: WelfareCouponDetailsImpl, result: ResultBean<WelfareCouponDetailsBean>) {
            impl.mView?.showWelfareCouponDetail(result.data)
            impl.mView?.unloading()
        }

        private fun onDetailError(impl: WelfareCouponDetailsImpl, throwable: Throwable) {
            throwable.handleHttpError {
                impl.mView?.showError(it.message)
                impl.mView?.unloading()
            }
        }


        /**
         * The by-id callbacks act the same as the send_id ones, and both pairs show result.data
         * without a success check.
         */
        private fun onDetailByIdLoaded(impl: WelfareCouponDetailsImpl, result: ResultBean<WelfareCouponDetailsBean>) {
            impl.mView?.showWelfareCouponDetail(result.data)
            impl.mView?.unloading()
        }

        private fun onDetailByIdError(impl: WelfareCouponDetailsImpl, throwable: Throwable) {
            throwable.handleHttpError {
                impl.mView?.showError(it.message)
                impl.mView?.unloading()
            }
        }

    }
}
