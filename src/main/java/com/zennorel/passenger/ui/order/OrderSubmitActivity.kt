/*
 * Shows the order confirmation screen for the order held in OrderManager. It asks the presenter
 * for a price and, once showPriceInfo delivers one, stacks divider, header, timeline, pickup and
 * remark adapters into the list. The submit button sends the order with that stored price.
 * Presenter callbacks and the order holder registered with OrderManager close the screen with
 * RESULT_OK, and only some of those paths clear the stored order.
 */
package com.zennorel.passenger.ui.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.zennorel.business.mvp.BaseVLayoutActivity
import com.zennorel.business.ui.holder.SimpleDividerAdapter
import com.zennorel.business.view.CommonDialog
import com.zennorel.business.view.LoadDataLayout
import com.zennorel.core.ext.dp2px
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.LimousineManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.adapter.OrderDetailBottomAdapter
import com.zennorel.passenger.ui.order.adapter.OrderDetailContentAdapter
import com.zennorel.passenger.ui.order.adapter.OrderRemarksAdapter
import com.zennorel.passenger.ui.order.adapter.OrderSubmitHeaderAdapter
import com.zennorel.passenger.ui.order.contract.OrderConfirmContract
import com.zennorel.passenger.ui.order.impl.OrderConfirmImpl
import com.zennorel.passenger.ui.order.model.PriceBean
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * 描述：订单确认界面
 */
class OrderSubmitActivity : BaseVLayoutActivity<OrderConfirmContract.View, OrderConfirmContract.Presenter>(), OrderConfirmContract.View {

    companion object

    val loadDataLayout: LoadDataLayout by lazy { findViewById<LoadDataLayout>(R.id.load_data_layout) }

    private val postOrderButton by lazy { findViewById<Button>(R.id.btn_post_order) }

    private var remarksAdapter: OrderRemarksAdapter? = null
    private var priceBean: PriceBean? = null
    override var mPresenter: OrderConfirmContract.Presenter = OrderConfirmImpl()

    override fun getLayoutResource(): Int {
        return R.layout.activity_order_submit
    }

    private fun initData() {
        val orderInfo = OrderManager.instance.order
        // An end point whose latitude or longitude is exactly 0.0 skips pricing, and
        // dismissLoading then closes the screen with RESULT_OK.
        if (orderInfo.end_latitude == 0.0 || orderInfo.end_longitude == 0.0) {
            dismissLoading()
            return
        }
        // A start_time of 0 gets the pick-up-now label; any other value gets the scheduled label.
        postOrderButton.setText(getString(if (orderInfo.start_time == 0L) R.string.order_confirm_pick_up_now else R.string.order_confirm_pick_up_subscribe))

        //请求计算价格
        mPresenter.calculatePrice(orderInfo, LimousineManager.instance.toJsonString())
        // The status set here stays until showPriceInfo sets 11 or showConfirmTip sets 13.
        loadDataLayout.setStatus(10)
        // Registered here and removed in onDestroy; a reload through initData does not add the
        // same holder again.
        OrderManager.instance.addOrderHolder(mOrderHolder)
    }

    private fun initView() {
        setWhiteStatus()
        // throttleFirst passes only the first click in each 500 ms window, so a quick double tap
        // submits once. If the click stream errors, the screen finishes.
        val disposableClick = RxView.clicks(postOrderButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // Clicks do nothing until showPriceInfo has stored a price.
            priceBean?.let {
                // The remark is written only when the text is non-empty, so an empty field keeps
                // any remark already on the order.
                if (remarksAdapter?.remarkEditText?.text.toString().isNotEmpty()) {
                    OrderManager.instance.order.remark = remarksAdapter?.remarkEditText?.text.toString()
                }
                mPresenter.submitOrder(OrderManager.instance.order, it)
            }
        }, { finish() })
        disposables.add(disposableClick)
        // A reload runs initData again, which requests a new price.
        loadDataLayout.setOnReloadListener { _, _ -> initData() }
    }

    /**
     * The result is RESULT_OK with an empty intent either way. Only success clears the stored
     * order, and every holder callback passes false.
     */
    fun finishSubmit(isSucc: Boolean) {
        val intent = Intent()
        if (isSucc) {
            OrderManager.instance.clearOrder()
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result for request code 13 is passed on unchanged to this screen's caller; super still
        // runs for every result.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView runs first so the click and reload listeners exist before the price request
        // starts.
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        OrderManager.instance.removeOrderHolder(mOrderHolder)
    }

    /**
     * Property initializers run at construction, so this holder is set before onCreate registers
     * it.
     */
    private val mOrderHolder = object : OrderManager.OrderHolder {
        // Finishes without setting a result, unlike the other callbacks.
        override fun onOrderFinish() {
            finish()
        }

        override fun onOrderError(tip: String) {
            finishSubmit(false)
        }

        override fun onOrderFail(string: String) {
            finishSubmit(false)
        }

        override fun onOrderCancelled(order: OrderInfoBean) {
            finishSubmit(false)
        }

        override fun onOrderUpdated(order: OrderInfoBean) {
            finishSubmit(false)
        }

        override fun onOrderCreated(order: OrderInfoBean) {
            finishSubmit(false)
        }

    }

    override fun showOrderError(tip: String) {
        val dialog = CommonDialog(this)
        dialog.setTitleText(getString(R.string.order_confirm_dialog_subscribe_success_title))
        dialog.setContentText(tip)
        dialog.setConfirmTextRes(R.string.common_i_see)
        dialog.setTipButtonOnly()
        // The dialog cannot be cancelled, so the confirm button is the only way out, and it clears
        // the order.
        dialog.setDialogCancelable(false)
        dialog.setConfirmListener {
            val intent = Intent()
            OrderManager.instance.clearOrder()
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        dialog.show()
    }

    override fun showConfirmTip(msg: String) {
        loadDataLayout.setErrorText(msg)
        // The error text is set before the status switch so the status view shows the new message.
        loadDataLayout.setStatus(13)
    }

    override fun showLoading() {
        // Loading is shown by starting WaitDispatchActivity rather than an in-place indicator.
        WaitDispatchActivity.startFromActivity(this)
    }

    override fun dismissLoading() {
        // Passes back this activity's own launching intent as the result data.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showPriceInfo(bean: PriceBean) {
        loadDataLayout.setStatus(11)
        val orderInfo = OrderManager.instance.order
        this.priceBean = bean
        // Adapters are appended to getAdapters() and then handed to the delegate adapter in one
        // setAdapters call.
        getAdapters().add(SimpleDividerAdapter(this@OrderSubmitActivity, R.color.gray_border, 0.5f.dp2px()))
        getAdapters().add(OrderSubmitHeaderAdapter(this@OrderSubmitActivity, bean))
        getAdapters().add(SimpleDividerAdapter(this@OrderSubmitActivity, R.color.gray_border, 0.5f.dp2px(), 25f.dp2px(), 0, 25f.dp2px(), 0))
        // Passes false and a no-op callback that returns Unit.
        getAdapters().add(OrderDetailContentAdapter(this@OrderSubmitActivity, OrderDetailContentAdapter.buildSimpleTimeLines(orderInfo), false) {
            Unit
        })
        getAdapters().add(SimpleDividerAdapter(this@OrderSubmitActivity, R.color.gray_border, 0.5f.dp2px(), 25f.dp2px(), 0, 25f.dp2px(), 12.5f.dp2px()))
        getAdapters().add(OrderDetailBottomAdapter(this@OrderSubmitActivity, OrderDetailBottomAdapter.buildPickupDetails(orderInfo, this)))
        // Kept in a field so the submit click can read the remark text.
        remarksAdapter = OrderRemarksAdapter(this@OrderSubmitActivity, getString(R.string.common_order_remarks))
        getAdapters().add(remarksAdapter as OrderRemarksAdapter)
        getDelegateAdapter()?.setAdapters(getAdapters())
        getDelegateAdapter()?.notifyDataSetChanged()

    }

    /**
     * 展示错误码提示信息
     *
     * @param tip
     * @param errorCode
     */
    override fun showPayResult(tip: String, errorCode: Int) {
        // The result marks EXTRA_CLEAR_LIMOUSINE as true and carries the error code under
        // extra_error_code for the caller.
        CommonDialog.showSingleButtonDialog(this, getString(R.string.common_warm_prompt), tip) {
            val intent = Intent()
            intent.putExtra("EXTRA_CLEAR_LIMOUSINE", true)
            intent.putExtra("extra_error_code", errorCode)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
