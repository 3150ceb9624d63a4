/*
 * Binds the header card of an order's detail: a status badge, a price with its currency, a
 * caption, a rating or action button, a status tip and an optional refund chip. Everything is
 * driven by the single OrderInfoBean the adapter holds. onBindViewHolder picks colours, texts and
 * visibility by bean.status (0 to 3), and updateDisplayTotal patches that bean's estimated total
 * and rebinds. User actions leave through two callbacks: block receives an action code with the
 * bean, and refund receives the bean when the refund chip is tapped.
 */
package com.zennorel.passenger.ui.order.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.zennorel.business.ui.adapter.SimpleVLayoutAdapter
import com.zennorel.business.ui.holder.HomeViewHolder
import com.zennorel.business.view.RoundedButton
import com.zennorel.business.view.ratingbar.BaseRatingBar
import com.zennorel.business.view.ratingbar.ScaleRatingBar
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.applySuperscriptPrefix
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.jakewharton.rxbinding2.view.RxView
import com.lihang.ShadowLayout
import java.util.concurrent.TimeUnit

class OrderListHeaderAdapter(
    mContext: Context,
    val bean: OrderInfoBean,
    val block: (Int, OrderInfoBean) -> Unit,
    val refund: (OrderInfoBean) -> Unit
) : SimpleVLayoutAdapter(mContext, 1, SingleLayoutHelper()) {
    override fun getLayoutId(): Int
        = R.layout.item_order_detail_head

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val llt = holder.itemView.findViewById<View>(R.id.llt_head)
        val mTvCurrency = holder.itemView.findViewById<TextView>(R.id.tv_currency)
        val mTvPrice = holder.itemView.findViewById<TextView>(R.id.tv_price)
        val mSrb: BaseRatingBar = holder.itemView.findViewById<ScaleRatingBar>(R.id.rating_bar)
        val mTvComment: Button = holder.itemView.findViewById<RoundedButton>(R.id.tv_rating_comment)
        val mTvTDistance = holder.itemView.findViewById<TextView>(R.id.tv_time_distance)
        val mTvOrderState = holder.itemView.findViewById<TextView>(R.id.tv_order_state)
        val mIvOrderState = holder.itemView.findViewById<ImageView>(R.id.iv_order_state)
        // Mind the naming: this local refers to R.id.tv_order_state_text, the badge showing
        // display_status, while mTvOrderState is R.id.tv_order_state, the line used for tips and
        // cancel reasons.
        val tv_order_state = holder.itemView.findViewById<TextView>(R.id.tv_order_state_text)
        tv_order_state.text = bean.display_status

        // The action code is chosen at click time from pay_status, matching the button text set
        // for status 2: a pay_status of 0 gives 3, and any other value gives 2. The listener is
        // set for every status, even where the button is hidden.
        mTvComment.setOnClickListener {
            // 3 支付
            // 2 提交评价
            block(if (bean.pay_status == 0) 3 else 2, bean)
        }

        val slRefund: ShadowLayout = holder.itemView.findViewById(R.id.sl_refund)
        val tvRefund: TextView = holder.itemView.findViewById(R.id.tv_refund)
        // throttleFirst passes the first click and drops any further clicks within the next 500
        // ms, so a double tap calls refund once.
        RxView.clicks(slRefund).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            refund(bean)
        }

        // The chip shows only when refund_log exists and its refund_type_text is non-empty, and
        // that text becomes the chip label.
        if (bean.refund_log == null || TextUtils.isEmpty(bean.refund_log?.refund_type_text)) {
            slRefund.hide()
        } else {
            slRefund.show()
            tvRefund.text = bean.refund_log?.refund_type_text
        }

        // Statuses other than 0 to 3 match no branch, leaving the views as the layout or an
        // earlier bind left them.
        when (bean.status) {
            0 -> {
                // A flow_status of 0 gets the orange badge and tip colour, and any other value
                // gets the blue ones.
                if (bean.flow_status == 0) {
                    tv_order_state.setBackgroundResource(R.drawable.shape_status_orange_bg)
                    mTvOrderState.setTextColor(getColorCompat(R.color.color_f98546))
                } else {
                    tv_order_state.setBackgroundResource(R.drawable.shape_status_blue_bg)
                    mTvOrderState.setTextColor(getColorCompat(R.color.common_btn_color))
                }
                tv_order_state.setTextColor(getColorCompat(R.color.white))
                mTvTDistance.text = getContext().getString(R.string.estimated_fare)

                // A space-separated amount is split into currency and number, e.g. "$ 12.50" gives
                // "$" and "12.50", and any tokens after the second are dropped. Without a space
                // the currency is blanked and the whole string goes through
                // applySuperscriptPrefix(14). The same split repeats below for the actual total
                // and the cancel fee.
                if (bean.display_total.split(" ").count() >= 2) {
                    mTvCurrency.text = bean.display_total.split(" ")[0]
                    mTvPrice.text = bean.display_total.split(" ")[1]
                } else {
                    mTvCurrency.text = ""

                    mTvPrice.text = bean.display_total.applySuperscriptPrefix(14)
                }

                if (bean.top_tip.isNotEmpty()) {
                    // Style 0 is Typeface.NORMAL, so the tip is drawn without any bold the layout
                    // may set.
                    mTvOrderState.typeface = Typeface.create(Typeface.DEFAULT, 0)
                    mTvOrderState.text = bean.top_tip
                    mTvOrderState.show()
                } else {
                    mTvOrderState.hide()
                }
                mTvPrice.show()
                mTvTDistance.show()
                mSrb.hide()
                mTvComment.hide()
                mIvOrderState.hide()
            }
            1 -> {
                tv_order_state.setBackgroundResource(R.drawable.shape_status_orange_bg)
                tv_order_state.setTextColor(getColorCompat(R.color.white))
                mSrb.hide()
                mTvComment.hide()
                mTvTDistance.text = getContext().getString(R.string.estimated_fare)
                if (bean.display_total.split(" ").count() >= 2) {
                    mTvCurrency.text = bean.display_total.split(" ")[0]
                    mTvPrice.text = bean.display_total.split(" ")[1]
                } else {
                    mTvCurrency.text = ""

                    mTvPrice.text = bean.display_total.applySuperscriptPrefix(14)
                }
                // Unlike status 0, an empty tip leaves mTvOrderState's visibility untouched, and
                // the price and caption are not explicitly shown here either.
                if (bean.top_tip.isNotEmpty()) {
                    mTvOrderState.setTextColor(getColorCompat(R.color.d_button))
                    mTvOrderState.typeface = Typeface.create(Typeface.DEFAULT, 0)
                    mTvOrderState.text = bean.top_tip
                    mTvOrderState.show()
                }
                mIvOrderState.hide()
            }
            2 -> {
                // Finished orders make the whole header clickable with action code 1 and reveal
                // the detail hint.
                llt.setOnClickListener {
                    block(1, bean)
                }
                holder.itemView.findViewById<View>(R.id.tv_detail).show()

                tv_order_state.setBackgroundResource(R.drawable.shape_status_white_bg)
                tv_order_state.setTextColor(getColorCompat(R.color.color_999999))
                if (bean.display_actual_total.split(" ").count() >= 2) {
                    mTvCurrency.text = bean.display_actual_total.split(" ")[0]
                    mTvPrice.text = bean.display_actual_total.split(" ")[1]
                } else {
                    mTvCurrency.text = ""

                    mTvPrice.text = bean.display_actual_total.applySuperscriptPrefix(14)
                }
                // Unpaid orders offer the pay button. Paid ones show stars when a rating exists
                // (comment_star above 0) and the rate-now button otherwise.
                when (bean.pay_status) {
                    0 -> {
                        mTvComment.show()
                        mTvComment.text = R.string.btn_lb_order_go_pay.getStringRes(getContext())
                    }
                    else -> {
                        if (bean.comment_star > 0) {
                            mSrb.rating = bean.comment_star.toFloat()

                            mSrb.show()
                            mTvComment.hide()
                        } else {
                            mSrb.hide()
                            mTvComment.text = R.string.rate_now.getStringRes(getContext())
                            mTvComment.show()
                        }
                    }
                }

                // For this status the caption shows top_tip instead of a fixed label.
                mTvTDistance.text = bean.top_tip

                mTvPrice.show()
                mTvTDistance.show()
                mIvOrderState.hide()
                mTvOrderState.hide()
            }
            3 -> {
                when (bean.type) {
                    1 -> {
                        tv_order_state.setBackgroundResource(R.drawable.shape_status_red_bg)
                        tv_order_state.setTextColor(getColorCompat(R.color.white))
                    }
                    else -> {
                        tv_order_state.setBackgroundResource(R.drawable.shape_status_white_bg)
                        tv_order_state.setTextColor(getColorCompat(R.color.color_999999))
                    }
                }
                mTvOrderState.setTextColor(getColorCompat(R.color.color_f98546))
                // A non-empty cancel_remark wins. Otherwise cancel_type 1 to 4 picks a fixed
                // reason, and any other type leaves the text as it was.
                if (bean.cancel_remark.isNotEmpty()) {
                    mTvOrderState.text = bean.cancel_remark
                } else {
                    when (bean.cancel_type) {
                        1 -> {
                            mTvOrderState.text = getContext().getString(R.string.common_client_cancel)
                        }
                        2 -> {
                            mTvOrderState.text = getContext().getString(R.string.common_acheduling_cancel)
                        }
                        3 -> {
                            mTvOrderState.text = getContext().getString(R.string.common_automatic_cancel)
                        }
                        4 -> {
                            mTvOrderState.text = getContext().getString(R.string.common_ayatem_cancel)
                        }
                    }
                }

                if (bean.display_cancel_fee.split(" ").count() >= 2) {
                    mTvCurrency.text = bean.display_cancel_fee.split(" ")[0]
                    mTvPrice.text = bean.display_cancel_fee.split(" ")[1]
                } else {
                    mTvCurrency.text = ""

                    mTvPrice.text = bean.display_cancel_fee.applySuperscriptPrefix(14)
                }
                mTvTDistance.text = getContext().getString(R.string.cancellation_fee)
                mSrb.hide()
                mTvComment.hide()

                // Only a positive cancel fee makes the header open the detail. With no fee the
                // hint is hidden and no listener is set in this bind.
                if (bean.cancel_fee > 0) {
                    llt.setOnClickListener {
                        block(1, bean)
                    }
                    holder.itemView.findViewById<View>(R.id.tv_detail).show()
                } else {
                    holder.itemView.findViewById<View>(R.id.tv_detail).hide()
                }
                mTvPrice.show()
                mTvCurrency.show()
                mTvTDistance.show()
                mIvOrderState.hide()
                mTvOrderState.show()
            }
        }
    }

    /**
     * Copies only display_total into the held bean, which is the same object passed to the
     * constructor, so anything else holding it sees the change too. The rebind shows the new total
     * for statuses 0 and 1, while statuses 2 and 3 display other fields.
     */
    fun updateDisplayTotal(order: OrderInfoBean) {
        this.bean.display_total = order.display_total
        notifyDataSetChanged()
    }


}
