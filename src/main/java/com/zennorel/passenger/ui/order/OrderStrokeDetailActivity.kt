package com.zennorel.passenger.ui.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.zennorel.business.mvp.BaseVLayoutActivity
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.commonext.setVisible
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.contact.event.DeleteOrderEvent
import com.zennorel.passenger.ui.home.PayDetailActivity
import com.zennorel.passenger.ui.home.model.CancelOrderModel
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.adapter.OrderDetailBottomAdapter
import com.zennorel.passenger.ui.order.adapter.OrderDetailContentAdapter
import com.zennorel.passenger.ui.order.adapter.OrderListHeaderAdapter
import com.zennorel.passenger.ui.order.contract.OrderDetailContract
import com.zennorel.passenger.ui.order.impl.OrderDetailImpl
import com.zennorel.passenger.ui.order.model.OrderPriceDetailBean
import com.zennorel.passenger.ui.order.widget.PriceDetailDialog
import com.zennorel.passenger.ui.order.widget.RefundDetailsDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Trip (order) detail: a header with the status, fare and pay/rate action, the route timeline
 * and the order facts, with the fare breakdown, cancelling (after the cancellation fee is shown)
 * and, for finished or cancelled orders (status 2 or 3), deleting. The order is loaded by id, or
 * taken from a sticky OrderInfoBean event when opened with startWithSticky. The driver who took
 * the order is named above; state changes of the running order (pushed over the socket to
 * OrderManager) are shown as they come.
 *
 * OrderDetailImpl's members are named after the contract while doing other requests, so this
 * screen calls each one for the request it sends: confirmOrder loads the order, queryOrderDetail
 * the fare breakdown, payOrder the cancellation fee, queryOrderFee cancels and loadOrderStatus
 * deletes.
 */
class OrderStrokeDetailActivity : BaseVLayoutActivity<OrderDetailContract.View, OrderDetailContract.Presnter>(),
    OrderDetailContract.View {

    override var mPresenter: OrderDetailContract.Presnter = OrderDetailImpl()

    private val priceDetailView by lazy { findViewById<TextView>(R.id.tv_price_detail) }
    private val cancelButton by lazy { findViewById<TextView>(R.id.btn_cancel_order) }
    private val deleteButton by lazy { findViewById<TextView>(R.id.btn_delete_order) }
    private val driverView by lazy { findViewById<TextView>(R.id.tv_driver) }

    private val orderHolder = object : OrderManager.OrderHolder {
        override fun onOrderStatusChanged(order: OrderInfoBean) {
            if (order.order_id == orderId) showOrderStatus(order)
        }
    }

    private val priceDetailDialog by lazy { PriceDetailDialog(this) }
    private val refundDetailsDialog by lazy { RefundDetailsDialog(this) }

    private var orderId: String = ""
    private var order: OrderInfoBean? = null

    override fun getLayoutResource(): Int = R.layout.activity_order_stroke_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderId = intent.getStringExtra(ORDER_ID) ?: ""
        priceDetailView.setOnClickListener {
            if (orderId.isNotEmpty()) mPresenter.queryOrderDetail(orderId)
        }
        cancelButton.setOnClickListener {
            if (orderId.isNotEmpty()) mPresenter.payOrder(orderId)
        }
        deleteButton.setOnClickListener {
            alertDialog {
                setMessageRes(R.string.order_detail_delete_hint)
                positiveButtonRes(R.string.common_delete) {
                    mPresenter.loadOrderStatus(orderId)
                }
                negativeButtonRes()
                show()
            }
        }
        updateActions(null)
        EventBus.getDefault().register(this)
        OrderManager.instance.addOrderHolder(orderHolder)
        if (orderId.isNotEmpty()) {
            mPresenter.confirmOrder(orderId)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        OrderManager.instance.removeOrderHolder(orderHolder)
        super.onDestroy()
    }

    /** The order handed over by startWithSticky; the event is removed once shown. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStickyOrder(order: OrderInfoBean) {
        EventBus.getDefault().removeStickyEvent(order)
        showOrderDetail(order)
    }

    override fun addAdapters() {
        val order = order ?: return
        getAdapters().add(OrderListHeaderAdapter(this, order, { action, bean ->
            when (action) {
                3 -> PayDetailActivity.start(this, bean)
                2 -> EvaluateActivity.start(this, bean)
            }
        }, { bean ->
            bean.refund_log?.let { refundDetailsDialog.showRefundLog(it) }
        }))
        getAdapters().add(OrderDetailContentAdapter(this,
            OrderDetailContentAdapter.buildDetailTimeLines(order, this), order.status == 2) {
            DrivingPathActivity.start(this, order)
        })
        getAdapters().add(OrderDetailBottomAdapter(this, OrderDetailBottomAdapter.buildOrderDetails(order, this)))
    }

    /** Cancelling is offered until the order is finished or cancelled; deleting only after. */
    private fun updateActions(order: OrderInfoBean?) {
        val closed = order != null && (order.status == 2 || order.status == 3)
        cancelButton.setVisible(order != null && !closed)
        deleteButton.setVisible(closed)
        priceDetailView.setVisible(order != null)
    }

    override fun showOrderDetail(orderInfo: OrderInfoBean) {
        order = orderInfo
        orderId = orderInfo.order_id ?: orderId
        updateActions(orderInfo)
        val driver = orderInfo.driver_data?.firstOrNull()
        driverView.setVisible(driver != null)
        driver?.let { driverView.text = getString(R.string.order_detail_driver, it.driver_name, it.brand_name, it.model_name, it.car_no) }
        refreshAdapters()
    }

    override fun showOrderStatus(orderInfo: OrderInfoBean) {
        showOrderDetail(orderInfo)
    }

    override fun showPriceDetail(orderFeeList: OrderPriceDetailBean) {
        priceDetailDialog.showPriceDetail(orderFeeList)
    }

    /** Shows the cancellation fee and cancels only after the user confirms. */
    override fun getCancelOrderFeeSuccess(orderNo: String, cancelOrderModel: CancelOrderModel) {
        alertDialog {
            setMessage(if (cancelOrderModel.tip.isNotEmpty()) cancelOrderModel.tip else getString(R.string.order_detail_cancel_hint))
            positiveButtonRes(R.string.confirm) {
                mPresenter.queryOrderFee(orderNo, null)
            }
            negativeButtonRes()
            show()
        }
    }

    /** The order was cancelled: its message is shown and the order is loaded again. */
    override fun showCancelReason(code: String) {
        showMessage(code)
        mPresenter.confirmOrder(orderId)
    }

    /** The order had already been cancelled on the server; the returned order is shown. */
    override fun onUserCancelOrderSuccess(orderNo: String, orderInfo: OrderInfoBean) {
        showOrderDetail(orderInfo)
    }

    /** The order has an unpaid fare, which must be paid before anything else. */
    override fun showPayError(msg: String) {
        order?.let { PayDetailActivity.start(this, it) }
    }

    override fun showInvalidOrder(msg: String) {
        showError(msg)
        finish()
    }

    /** The order was deleted: the lists drop it and this screen closes. */
    override fun showFailure(msg: String) {
        DeleteOrderEvent.post(msg)
        finish()
    }

    companion object {
        private const val ORDER_ID = "order_id"

        fun start(context: Context?, orderId: String?) {
            context ?: return
            context.startActivity(Intent(context, OrderStrokeDetailActivity::class.java).putExtra(ORDER_ID, orderId))
        }

        /** Same as start. */
        fun startWithOrderId(context: Context, orderId: String?) {
            start(context, orderId)
        }

        /** Opens the screen for the OrderInfoBean the caller posts as a sticky event. */
        fun startWithSticky(context: Context) {
            context.startActivity(Intent(context, OrderStrokeDetailActivity::class.java))
        }
    }
}
