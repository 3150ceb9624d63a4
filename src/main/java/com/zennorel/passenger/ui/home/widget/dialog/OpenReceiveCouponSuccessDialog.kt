/*
 * Shows a centred, title-less dialog that lists the coupons just received, but only when `data` is
 * a `DiscountDataBean`. The constructor does everything in one pass. It inflates the layout and
 * hides the total-order row. It wires the confirm and "sent to my coupons" actions. Then it sizes
 * the coupon list from the screen height and hands the coupons to `couponAdapter`. For any other
 * data type the list, close icon and title keep whatever the layout defines. `show()` ignores
 * calls made while the dialog is already visible.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.core.commonext.gone
import com.zennorel.core.ext.toPx
import com.zennorel.core.ext.setBottomMargin
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.core.ext.setLeftMargin
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.core.ext.setRightMargin
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.DiscountCouponActivity
import com.zennorel.passenger.ui.home.adapter.ReceiveCouponListCardAdapter
import com.zennorel.passenger.ui.life.model.DiscountDataBean
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class OpenReceiveCouponSuccessDialog<T>(
    context: Context,
    data: T,
    block: () -> Unit
) : Dialog(context, R.style.dialogTransparent) {

    val couponAdapter by lazy { ReceiveCouponListCardAdapter() }
    /**
     * Screen height in pixels, read once during construction; it is used only to size the coupon
     * list.
     */
    private var screenHeight = 0
    private lateinit var tvTitle: TextView
    private lateinit var couponRecyclerView: RecyclerView
    private var llTotal: View? = null
    private var tvTip: TextView? = null
    private lateinit var ivClose: ImageView
    private lateinit var tvOk: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        window?.let {
            val wm = it.windowManager
            val display = wm.defaultDisplay
            screenHeight = display.height
        }

        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_open_receive_coupon_success, null)
        // 设置你的布局
        setContentView(contentView)
        setDialogLayout(gravity = Gravity.CENTER)

        tvTitle = contentView.findViewById(R.id.tv_title)
        couponRecyclerView = contentView.findViewById(R.id.rv_coupon_card)
        llTotal = contentView.findViewById(R.id.ll_total_order)
        tvTip = contentView.findViewById(R.id.tv_tip)
        val tvCoupon = contentView.findViewById<TextView>(R.id.tv_coupon)
        val tvMy = contentView.findViewById<TextView>(R.id.tv_my)
        val ivSecondary = contentView.findViewById<ImageView>(2131296824)
        val tvSecondary = contentView.findViewById<TextView>(2131297669)
        val ivOrderStatus = contentView.findViewById<ImageView>(R.id.iv_lema)
        val iv = contentView.findViewById<ImageView>(R.id.iv)
        ivClose = contentView.findViewById(R.id.iv_close)
        tvOk = contentView.findViewById(R.id.tv_confirm)

        llTotal?.gone()

        // Dismisses before running `block`, so the caller's action runs after the dialog starts
        // closing. Only the confirm button invokes `block`; the close icon and the coupons link do
        // not.
        tvOk.setOnClickListener {
            dismiss()
            block()
        }

        // Uses the dialog's own lookup rather than `contentView`, which works only because
        // `setContentView` has already run.
        findViewById<TextView>(R.id.tv_sent_my_coupons)
            .setOnClickListener {
                // Opens the coupon screen before dismissing, with the dialog's context as the
                // launch context.
                DiscountCouponActivity.startWithExchangeCode(context)
                dismiss()
            }

        llTotal?.setLeftMargin(40.toPx())
        llTotal?.setRightMargin(40.toPx())
        llTotal?.setBottomMargin(10.toPx())
        tvTip?.setTextSize(15f)

        // `T` is unconstrained, so this `when` smart-casts `data`; a value of any other type falls
        // through and leaves the coupon section unconfigured.
        when (data) {
            is DiscountDataBean -> {
                couponRecyclerView.visibility = View.VISIBLE
                ivClose.visibility = View.VISIBLE
                couponRecyclerView.setLinearLayoutWithDivider(context)
                val params = couponRecyclerView.layoutParams
                // Precondition: `coupons_list` must be non-null here, otherwise `!!` throws during
                // construction.
                val couponList = data.coupons_list!!
                //获取到列表中优惠券张数，改变recycleview高度
                val height = if (couponList.size > 2) {
                    0.35
                } else {
                    0.30
                }
                params.height = (screenHeight * height).toInt()
                couponRecyclerView.layoutParams = params
                tvTitle.text = context.getString(R.string.get_receive_coupon_text)
                couponRecyclerView.adapter = couponAdapter
                couponAdapter.setNewData(data.coupons_list)
                // `throttleFirst` lets the first tap through and drops further taps for 500 ms, so
                // a quick double tap calls `dismiss()` once.
                RxView.clicks(ivClose)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe { dismiss() }
            }
        }
    }

    /**
     * Skips `super.show()` when already visible, so repeated calls leave the dialog unchanged.
     */
    override fun show() {
        if (isShowing) {
            return
        }

        super.show()
    }

}
