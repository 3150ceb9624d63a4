/*
 * Shows a cancel-order confirmation screen that another activity opens for a result, passing an
 * order id, a parcelable fee model and an order status. The model's tip text is displayed and its
 * fee is stored. Confirming opens a reason picker fragment. Picking a reason, or entering one
 * through the "other" fragment, sends the order id, the stored fee and the reason to the
 * presenter's cancelOrder. The presenter's fee callback can replace the model and fee, or open the
 * picker at once when the fee is zero or less, and a successful cancel returns the message and
 * order bean with RESULT_OK.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.zennorel.business.annotation.LayoutRes
import com.zennorel.business.annotation.Presenter
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.WebViewActivity
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.contract.OrderCancelContract
import com.zennorel.passenger.ui.home.impl.OrderCancelImpl
import com.zennorel.passenger.ui.home.model.CancelOrderModel
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.fragment.CancelOtherReasonOptFragment
import com.zennorel.passenger.ui.order.fragment.CancelReasonOptFragment
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

@LayoutRes(layout = R.layout.activity_order_cancel)
@Presenter(className = OrderCancelImpl::class)
class OrderCancelActivity: BaseMvpActivity<OrderCancelContract.View,OrderCancelContract.Presenter>(),OrderCancelContract.View {

    /**
     * Sent with every cancel request; stays 0.0 until initDat or getCancelOrderFeeSuccess copies
     * it from a model.
     */
    private var cancelFee: Double = 0.0
    private var mCancelOrderModel: CancelOrderModel? = null

    private val mIvClose by lazy { findViewById<View>(R.id.iv_close) }
    private val mIvCloseRule by lazy { findViewById<View>(R.id.tv_cancel_rule) }
    private val mBtnCancel by lazy { findViewById<Button>(R.id.btn_cancel) }
    private val mBtnConfirm by lazy { findViewById<Button>(R.id.btn_confirm) }
    private val mTvMsg by lazy { findViewById<TextView>(R.id.tv_time_uot_msg) }

    /**
     * Empty when the launching intent carried no ORDER_ID.
     */
    var orderId: String = ""

    companion object {

        const val CANCEL_ORDER_INFO = "cancel_order_info"
        const val ORDER_ID = "order_id"
        const val ORDER_STATUS = "order_status"
        const val REQUEST_CODE = 1010

        /**
         * The caller should check REQUEST_CODE in onActivityResult; on success the result intent
         * holds "msg" and the order bean under "cancel_order_info".
         */
        fun startForResult(context: Activity, orderId: String, model: CancelOrderModel,orderStatus:Int) {
            val intent = Intent(context, OrderCancelActivity::class.java)
            intent.putExtra(CANCEL_ORDER_INFO, model)
            intent.putExtra(ORDER_ID, orderId)
            intent.putExtra(ORDER_STATUS,orderStatus)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }


    private fun initDat() {
        orderId = intent.getStringExtra(ORDER_ID) ?: ""
        mCancelOrderModel = intent.getParcelableExtra(CANCEL_ORDER_INFO)
        mCancelOrderModel?.apply {
            // The tip holds literal backslash-n pairs, which become real line breaks, so "a\\nb"
            // shows as two lines.
            mTvMsg.text = tip.replace("\\n", "\n")
            cancelFee = this.cancel_fee
        }

    }

    private fun initListener() {
        // throttleFirst keeps only the first click in each 500 ms window, so a double tap cannot
        // finish twice or open two pickers.
        RxView.clicks(mIvClose).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            finish()
        }
        RxView.clicks(mBtnCancel).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
           finish()
        }
        RxView.clicks(mBtnConfirm).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            showChangeCancelDialog(orderId)
        }
        RxView.clicks(mIvCloseRule).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // initView makes this rule link visible only when the URL is non-empty.
            WebViewActivity.start(this@OrderCancelActivity, ServiceCityManager.instance.indexData?.h5app_urls?.cancel_fee_intro!!, R.string.cancel_rule.getStringRes(getContext()))

        }


    }

    private fun initView() {


        mIvCloseRule.setVisible(!TextUtils.isEmpty(ServiceCityManager.instance.indexData?.h5app_urls?.cancel_fee_intro))



    }

    fun showChangeCancelDialog(orderId: String?) {
        // The order status comes from the launching intent and defaults to 0 when absent.
        val instance = CancelReasonOptFragment.newInstance(intent.getIntExtra(ORDER_STATUS,0));
        instance.setListener(object : CancelReasonOptFragment.OnClickOptListener {
            override fun onDeleteClicked() {
            }

            override fun onReasonSelected(reason: String) {
                // This picker is dismissed after the request is made, while the other-reason path
                // below dismisses neither fragment here.
                mPresenter.cancelOrder(orderId.orEmpty(), cancelFee, reason)
                instance.dismiss()
            }

            override fun onOtherClicked() {
                showOtherReasonDialog(orderId)
            }
        })

        instance.showSafely(supportFragmentManager)

    }

    private fun showOtherReasonDialog(orderId: String?) {

        val fragment = CancelOtherReasonOptFragment.newInstance()

        fragment.setListener(object : CancelOtherReasonOptFragment.OnClickOptListener {

            override fun onReasonConfirmed(reason: String) {
                mPresenter.cancelOrder(orderId.orEmpty(), cancelFee, reason)
            }
        })
        fragment.showSafely(supportFragmentManager)


    }

    override fun getCancelOrderFeeSuccess(orderId: String, model: CancelOrderModel) {
        mCancelOrderModel = model
        // If cancel_fee is 0.0, the reason picker opens immediately. If it is 5.0, the tip is
        // refreshed and cancelFee becomes 5.0, so the user sees the charge before confirming.
        if (model.cancel_fee <= 0.0) {
            showChangeCancelDialog(orderId)
        } else {
            mCancelOrderModel?.apply {
                mTvMsg.text = this.tip.replace("\\n", "\n")
                cancelFee = this.cancel_fee
            }

        }
    }

    override fun onCancelOrderSuccess(msg: String, bean: OrderInfoBean) {
        val intent = Intent()
        intent.putExtra("msg",msg)
        // This key is the same string as CANCEL_ORDER_INFO, so the caller can read the bean with
        // that constant.
        intent.putExtra("cancel_order_info",bean)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    override fun onUserCancelOrderSuccess(msg: String, bean: OrderInfoBean) {

    }

    /**
     * Listeners are attached before initDat reads the intent, but the confirm lambda reads orderId
     * at click time, so it still gets the loaded id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        initView()
        initListener()
        initDat()
    }
}
