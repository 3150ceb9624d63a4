/*
 * Presenter that sends order requests through ApiManager.awesomeService and passes each reply to
 * the attached view. Each public method builds one request, runs it through applyNetworkSchedulers
 * and registers the subscription with addSubscription. Success and failure then go to a matching
 * pair of private callbacks below. The loading() calls in the public methods and the unloading()
 * calls in the callbacks are not always paired: payOrder never calls loading(), yet its callbacks
 * call unloading(). Every view call goes through mView?, so nothing happens while mView is null.
 */
package com.zennorel.passenger.ui.order.impl

import android.text.TextUtils
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.core.util.GsonUtil
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.model.CancelOrderModel
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.contract.OrderDetailContract
import com.zennorel.passenger.ui.order.model.OrderPriceDetailBean

class OrderDetailImpl : BaseMvpPresenterImpl<OrderDetailContract.View>()
    , OrderDetailContract.Presnter {

    /**
     * Sends a new start time for the order and shows the reply's data as the order's status.
     */
    override fun cancelOrderWithReason(order_id: String, start_time: String) {
        addSubscription(ApiManager.awesomeService.modifyStartTime(order_id, start_time)
                .compose(applyNetworkSchedulers())
                .subscribe({ result -> onModifyTimeResult(result) }) { e -> onModifyTimeError(e) }
        )
    }

    override fun queryOrderDetail(order_id: String) {
        mView?.loading()
        // LinkedHashMap keeps the parameters in insertion order, order_id then pay_type, and
        // pay_type is sent empty.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["order_id"] = order_id
        map["pay_type"] = ""
        addSubscription(ApiManager.awesomeService.getOrderCostDetail(map)
                .compose(applyNetworkSchedulers())
                .subscribe({ bean -> onCostDetailResult(bean) }) { e -> onCostDetailError(e) })
    }

    override fun queryOrderFee(order_id: String, reason: String?) {
        mView?.loading()
        // The pickup coordinates come from whatever order OrderManager currently holds, not from
        // the order_id argument.
        val currentOrder = OrderManager.instance.order
        addSubscription(ApiManager.awesomeService.cancelOrder(order_id, reason, start_latitude = currentOrder.start_latitude, start_longitude = currentOrder.start_longitude)
                .compose(applyNetworkSchedulers())
                .subscribe({ bean -> onCheckOrderResult(bean) }) { e -> onCheckOrderError(order_id, e) })
    }

    /**
     * Requests the cancel fee for the order, and order_id is passed on to the success callback so
     * the view receives it with the fee.
     */
    override fun payOrder(order_id: String) {
        addSubscription(ApiManager.awesomeService.getCancelOrderFee(order_id)
                .compose(applyNetworkSchedulers())
                .subscribe({ bean -> onCancelOrderFeeResult(order_id, bean) }) { e -> onCancelOrderFeeError(e) })
    }

    override fun confirmOrder(orderId: String) {
        addSubscription(ApiManager.awesomeService.getOrderDetail(orderId)
                .compose(applyNetworkSchedulers())
                .subscribe({ bean -> onOrderDetailResult(bean) }) { e -> onOrderDetailError(e) })
    }


    /**
     * Sends a delete request for the order and passes the id to the result callback.
     */
    override fun loadOrderStatus(order_id: String) {
        mView?.loading()
        addSubscription(ApiManager
                .awesomeService
                .deleteOrder(order_id)
                .compose(applyNetworkSchedulers())
                .subscribe(
                        { bean -> onDeleteOrderResult(order_id, bean) }
                ) { e -> onDeleteOrderError(e) }
        )
    }

    private fun onModifyTimeResult(bean: ResultBean<*>) {
        if (bean.isSuccess) {
            mView?.showOrderStatus((bean.data as OrderInfoBean))
        } else {
            mView?.showMessage(bean.msg)
        }
    }

    private fun onModifyTimeError(e: Throwable) {
        e.handleHttpError {
            mView?.showError(it.message)
        }
    }

    private fun onDeleteOrderResult(orderId: String, bean: ResultBean<*>) {
        if (bean.isSuccess) {
            // On success the id is passed to showFailure. The server message is shown and loading
            // cleared whether or not the reply succeeded.
            mView?.showFailure(orderId)
        }
        mView?.showMessage(bean.msg)
        mView?.unloading()
    }

    private fun onDeleteOrderError(e: Throwable) {
        e.handleHttpError {
            mView?.showError(it.message)
        }
        mView?.unloading()
    }


    private fun onCostDetailResult(bean: ResultBean<*>) {
        mView?.showPriceDetail(bean.data as OrderPriceDetailBean)
        mView?.unloading()
    }

    private fun onCostDetailError(e: Throwable) {
        e.handleHttpError { mView?.showError(it.message) }
        mView?.unloading()
    }

    private fun onCheckOrderResult(bean: ResultBean<*>) {
        if (bean.isSuccess) {
            // A successful reply's msg text goes to showCancelReason, while a failed one's goes to
            // showMessage.
            mView?.showCancelReason(bean.msg)
        } else {
            mView?.showMessage(bean.msg)
        }
        mView?.unloading()
    }


    private fun onCheckOrderError(order_id: String, e: Throwable) {
        e.handleHttpError {
            // Error code 4306 also triggers showPayError with the order id, before the usual error
            // text.
            if (it.code == 4306) {
                mView?.showPayError(order_id)
            }
            mView?.showError(it.message)
            // unloading() sits inside the handler block, so loading is cleared only when
            // handleHttpError runs that block.
            mView?.unloading()
        }
    }

    private fun onCancelOrderFeeResult(order_id: String, bean: ResultBean<*>) {
        mView?.getCancelOrderFeeSuccess(order_id, bean.data as CancelOrderModel)
        mView?.unloading()
    }

    private fun onCancelOrderFeeError(e: Throwable) {
        e.handleHttpError {
            // Only code 4303 with a non-null param leads to parsing an OrderInfoBean. The view
            // then gets onUserCancelOrderSuccess with an empty first argument, and the error
            // message is still shown afterwards.
            if (it.code == 4303) {
                if (it.param != null) {
                    // the error carries the order as JSON in its param
                    val orderDetail = it.param.toString()
                    // A non-null param can still turn into an empty string, and in that case
                    // parsing is skipped.
                    if (!TextUtils.isEmpty(orderDetail)) {
                        val orderInfoBean = GsonUtil.fromJson(orderDetail, OrderInfoBean::class.java)
                        mView?.onUserCancelOrderSuccess("", orderInfoBean)
                    }
                }
            }
            mView?.showError(it.message)
            mView?.unloading()
        }

    }

    private fun onOrderDetailResult(bean: ResultBean<*>) {
        // Neither this callback nor its error path touches the loading state, which matches
        // confirmOrder never calling loading().
        mView?.showOrderDetail(bean.data as OrderInfoBean)
    }

    private fun onOrderDetailError(e: Throwable) {
        e.handleHttpError {
            // Any failure of the detail request is shown as an invalid order, using the error's
            // message.
            mView?.showInvalidOrder(it.message)
        }
    }

}
