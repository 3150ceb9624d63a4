/*
 * Voids a coupon. It shows the loading state, sends the coupon id with an optional void code, and
 * clears the loading state after success or after an error message.
 */
package com.zennorel.passenger.ui.home.impl

import android.text.TextUtils
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.VoidCouponContract

class VoidCouponImpl : BaseMvpPresenterImpl<VoidCouponContract.View>(), VoidCouponContract.Presenter {
    override fun voidCoupon(coupon_id: String, void_code: String) {
        mView?.loading()
        val params = mutableMapOf<String, String>()
        params["coupon_id"] = coupon_id
        // An empty void code is left out of the request rather than sent as a blank value.
        if (!TextUtils.isEmpty(void_code)) {
            params["void_code"] = void_code
        }
        addSubscription(ApiManager.awesomeService.voidCoupon(params)
            .compose(applyNetworkSchedulers())
            .subscribe({ onVoidSuccess(this, it) }, { onVoidError(this, it) })
        )
    }

    companion object {
        /**
         * The result body is not checked, so any emitted result is shown as a successful void.
         */
        private fun onVoidSuccess(impl: VoidCouponImpl, result: ResultBean<*>) {
            impl.mView?.showVoidSuccess()
            impl.mView?.unloading()
        }

        private fun onVoidError(impl: VoidCouponImpl, throwable: Throwable) {
            throwable.handleHttpError {
                impl.mView?.showError(it.message)
                impl.mView?.unloading()
            }
        }

    }
}
