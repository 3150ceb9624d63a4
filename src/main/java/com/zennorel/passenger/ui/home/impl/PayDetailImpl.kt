/*
 * Checks whether an order has been paid and reports the outcome to the view. A successful reply
 * hands the returned order to onOrderPaid. Any error clears loading, shows the message and then
 * calls showPayDetail, so the detail screen still appears.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.PayDetailContract
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

class PayDetailImpl : BaseMvpPresenterImpl<PayDetailContract.View>(), PayDetailContract.Presenter {

    override fun loadPayDetail(orderId: String) {
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService.checkPayStatus1(orderId)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.unloading()
                    mView?.onOrderPaid(it.data as OrderInfoBean)
                }) {
                    it.handleHttpError {
                        mView?.unloading()
                        mView?.showError(it.message)
                        mView?.showPayDetail()
                    }
                }
        )
    }

}
