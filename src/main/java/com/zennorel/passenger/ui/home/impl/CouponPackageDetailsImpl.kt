/*
 * Presenter for one coupon package. queryPackageDetail loads its detail, and buyPackage checks its
 * sale status. Each call wraps its request in loading and unloading on the view. Errors go
 * straight to the view with their message rather than through handleHttpError.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.CouponPackageDetailsContract

class CouponPackageDetailsImpl : BaseMvpPresenterImpl<CouponPackageDetailsContract.View>(), CouponPackageDetailsContract.Presenter {

    override fun queryPackageDetail(packageId: String) {
        mView?.loading()

        addSubscription(ApiManager.awesomeService
                .getCouponPackageDetail(packageId)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.onQueryPackageSuccess(it.data)
                    mView?.unloading()
                }, {
                    mView?.showError(it.message)
                    mView?.unloading()
                }))
    }

    override fun buyPackage(packageId: String) {
        mView?.loading()

        addSubscription(ApiManager.awesomeService
                .getPackageSaleStatus(packageId)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.onBuyPackageSuccess(it.data)
                    mView?.unloading()
                }, {
                    // On a failed sale-status check, the view gets the message twice. First it
                    // goes to showPackageError, with an empty string when the message is null,
                    // then it goes to the general showError.
                    mView?.showPackageError(it.message ?: "")
                    mView?.showError(it.message)
                    mView?.unloading()
                }))
    }
}
