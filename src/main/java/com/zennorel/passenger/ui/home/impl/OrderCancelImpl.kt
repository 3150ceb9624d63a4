/*
 * Cancels an order through the remote service. If that fails with code 4306, it refetches the
 * cancel fee so the view can show it again. cancelOrder reads the shared order held by
 * OrderManager for the start coordinates, writes the server's returned order back and marks the
 * order handled. getCancelOrderFee is its fallback on error. Each reply reaches the view only
 * through the nullable mView.
 */
package com.zennorel.passenger.ui.home.impl

import android.text.TextUtils
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.core.util.GsonUtil
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.contract.OrderCancelContract
import com.zennorel.passenger.ui.home.model.CancelOrderModel
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

class OrderCancelImpl : BaseMvpPresenterImpl<OrderCancelContract.View>(), OrderCancelContract.Presenter {

    /**
     * cancelFee is sent as text via Double.toString, so 5.0 goes out as "5.0", and the third
     * argument is always null here.
     */
    override fun cancelOrder(orderId: String, cancelFee: Double, cause: String?) {
        mView?.loading()
        val bookingReq = OrderManager.instance.order
        addSubscription(
            ApiManager.awesomeService.cancelOrder(
                orderId,
                cause,
                null,
                java.lang.Double.toString(cancelFee),
                bookingReq.start_latitude,
                bookingReq.start_longitude
            )
                .compose(applyNetworkSchedulers())
                .subscribe({
                    OrderManager.instance.updateOrder(it.data as OrderInfoBean)
                    // Set after updateOrder so the fee lands on whatever order updateOrder leaves
                    // in place.
                    OrderManager.instance.order.cancel_fee = cancelFee
                    mView?.onCancelOrderSuccess(it.msg, it.data as OrderInfoBean)
                    mView?.unloading()
                    // Mark the order handled last, after the view has been told and loading
                    // cleared.
                    OrderManager.instance.setOrderHandled(orderId)
                }) {
                    it.handleHttpError {
                        // the fee changed meanwhile: fetch the current cancel fee again
                        if (it.code == 4306) {
                            // The error message is still shown below, so the view sees the error
                            // and later, if the refetch succeeds, the new fee.
                            this.getCancelOrderFee(orderId)
                        }
                        mView?.showError(it.message)
                        mView?.unloading()
                    }

                }
        )

    }

     /**
      * It calls no loading() of its own, but it clears loading on both paths, which closes the
      * spinner that cancelOrder opened.
      */
     fun getCancelOrderFee(orderId: String) {
        addSubscription(
            ApiManager.awesomeService.getCancelOrderFee(orderId)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    mView?.unloading()
                    mView?.getCancelOrderFeeSuccess(orderId, it.data as CancelOrderModel)
                }) {
                    it.handleHttpError {
                        // the order is already cancelled; its info comes back in the error param
                        if (it.code == 4303) {
                            var res: String?
                            it.param?.let {
                                // The param object is turned to text with toString and parsed as
                                // JSON into an OrderInfoBean. An empty result is skipped, leaving
                                // only the error shown below.
                                res = it.toString()
                                if (!TextUtils.isEmpty(res)) {
                                    val orderInfo = GsonUtil.fromJson(res, OrderInfoBean::class.java)
                                    mView?.onUserCancelOrderSuccess("", orderInfo)
                                }
                            }

                        }
                        mView?.showError(it.message)
                        mView?.unloading()
                    }
                }
        )
    }

}
