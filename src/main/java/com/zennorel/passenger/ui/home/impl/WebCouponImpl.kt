/*
 * Claims an ad coupon by id and hands the returned discount data to the view. The loading state is
 * shown before the request and cleared on both outcomes.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.WebCouponContract
import com.zennorel.passenger.ui.life.model.DiscountDataBean

class WebCouponImpl : BaseMvpPresenterImpl<WebCouponContract.View>(), WebCouponContract.Presenter {
    override fun loadWebCoupon(couponId: Int) {
        mView?.loading()
        addSubscription(ApiManager.awesomeService.receiveAdCoupon(couponId)
            .compose(applyNetworkSchedulers())
            .subscribe({ onCouponReceived(this, it) }, { onCouponReceiveError(this, it) })
        )
    }

    companion object {
        /**
         * result.data is passed on as it is, with no success check on the result.
         */
        private fun onCouponReceived(impl: WebCouponImpl, result: ResultBean<DiscountDataBean>) {
            impl.mView?.showWebCoupon(result.data)
            impl.mView?.unloading()
        }

        /**
         * Errors go through handleHttpError, and the loading state is cleared inside its block.
         */
        private fun onCouponReceiveError(impl: WebCouponImpl, throwable: Throwable) {
            throwable.handleHttpError {
                impl.mView?.showError(it.message)
                impl.mView?.unloading()
            }
        }

    }
}
