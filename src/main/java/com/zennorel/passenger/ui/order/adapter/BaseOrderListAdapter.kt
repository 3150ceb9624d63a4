/*
 * Binds OrderInfoBean rows into item_order_point: a route timeline, colored status and use-type
 * badges, a two-step swipe-to-delete, and in selection mode a checkbox with the paid amount. Taps
 * are reported through the two optional callbacks. itemClickListener receives the row view and its
 * layout position, and orderClickListener receives the order_id of a confirmed delete. The remove
 * and update helpers find rows by order_id and act only on the first match.
 */
package com.zennorel.passenger.ui.order.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.allen.library.SuperButton
import com.zennorel.business.util.FontsUtil
import com.zennorel.business.view.SwipeMenuLayout
import com.zennorel.business.view.TimeLineBean
import com.zennorel.business.view.TimelineLayout
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.getColorCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.math.BigDecimal

/**
 * selectMode is fixed at construction, so an instance either always shows the checkbox and price
 * layout or never does.
 */
open class BaseOrderListAdapter(
    var orderClickListener: ((String) -> Unit)?=null,
    var itemClickListener: ((View, Int) -> Unit)?=null,  //控件点击监听事件回调
    private var selectMode: Boolean = false
) : BaseQuickAdapter<OrderInfoBean, BaseViewHolder>(R.layout.item_order_point) {

    /**
     * Every listener is reassigned on each bind and captures the current item, so a recycled
     * holder never acts on a previous order.
     */
    override fun convert(helper: BaseViewHolder, item: OrderInfoBean) {
        helper.getView<TextView>(R.id.tv_order_time).paint.isFakeBoldText = true
        helper.setText(R.id.tv_order_time, item.display_start_time).setText(R.id.tv_state, item.display_status)
            .setTextColor(
                R.id.tv_state, getColorCompat(
                    when (item.status) {
                        1 -> R.color.color_fd7e50
                        2 -> R.color.color_969aa8
                        3 -> R.color.color_ff576a
                        else -> R.color.colorPrimary
                    }
                )
            )
        val tvType = helper.itemView.findViewById<SuperButton>(R.id.tv_type)
        val timeLine = helper.itemView.findViewById<TimelineLayout>(R.id.timeline_layout)
        val llLayout = helper.itemView.findViewById<View>(R.id.ll_layout)
        // The timeline never shows more than three points: start, the last stop only, and the end.
        val data = ArrayList<TimeLineBean>()
        val btnDelete = helper.itemView.findViewById<LottieAnimationView>(R.id.btnDelete)
        val tvDelete = helper.itemView.findViewById<View>(R.id.lin_delete)
        val linOk = helper.itemView.findViewById<View>(R.id.lin_ok)
        val swipeRoot = helper.itemView.findViewById<SwipeMenuLayout>(R.id.swipe_root)
        if (item.isRentalReservation) {
            // For a rental reservation whose status is not 2, a last stop named like the start is
            // skipped. If start equals end, the end is shown as "not yet selected", so start A
            // with stops ending at A gives [A, not yet selected].
            if (item.status != 2) {
                data.add(TimeLineBean(item.start_address))
                item.stop_points_data?.takeIf { it.isNotEmpty() }?.apply {
                    if (item.start_address != this.last().name) data.add(
                        TimeLineBean(
                            this.last().name
                        )
                    )
                }
                if (TextUtils.equals(item.start_address, item.end_address)) {
                    data.add(TimeLineBean(mContext.getString(R.string.not_yet_selected)))
                } else {
                    data.add(TimeLineBean(item.end_address))
                }
            } else {
                // Status 2 rental orders and all other orders use the same unfiltered list: start,
                // last stop if any, end.
                data.add(TimeLineBean(item.start_address))
                item.stop_points_data?.takeIf { it.isNotEmpty() }?.apply {
                    data.add(
                        TimeLineBean(
                            this.last().name
                        )
                    )
                }
                data.add(TimeLineBean(item.end_address))
            }
        } else {
            data.add(TimeLineBean(item.start_address))
            item.stop_points_data?.takeIf { it.isNotEmpty() }?.apply {
                data.add(
                    TimeLineBean(
                        this.last().name
                    )
                )
            }
            data.add(TimeLineBean(item.end_address))
        }
        timeLine.setTimeLineData(data)

        tvType.text = item.use_type_text
        // Use types 20, 30 and 40 have fixed colors, and types 2 through 7 share one. Any other
        // use type is colored by item.type: 0 reuses the type-20 color, and anything else gets
        // 1ed68b.
        val typeColor = when (item.use_type) {
            20 -> R.color.color_f98546

            30 -> R.color.color_00a7ea

            40 -> R.color.color_00a6b1

            2, 3, 4, 5, 6, 7 -> R.color.color_7580d0

            else -> {
                if (item.type == 0) {
                    R.color.color_f98546
                } else {
                    R.color.color_1ed68b
                }
            }
        }
        tvType.setTextColor(getColorCompat(typeColor))
        tvType.setStrokeColor(getColorCompat(typeColor))

        // Only orders with status 2 or 3 can be swiped open, and the delete button is enabled only
        // then.
        if (item.status == 2 || item.status == 3) {//删除的单子
            swipeRoot.isSwipeEnable = true
            tvDelete.isEnabled = true
            tvDelete.setBackgroundResource(R.drawable.shape_circle_red_bg)
        } else {
            swipeRoot.isSwipeEnable = false
            tvDelete.isEnabled = false
            tvDelete.setBackgroundResource(R.drawable.shape_circle_delete_bg)
        }
        // In selection mode the state text is hidden, the checkbox and price appear, and the type
        // badge and divider are indented by 44dp to make room for the checkbox.
        if (selectMode) {
            helper.setVisible(R.id.cb_select, true).setVisible(R.id.ll_price, true)
            helper.setChecked(R.id.cb_select, item.isSelectExportItinerary)
            helper.setText(R.id.tv_currency, item.currency_code)
            // With an accepted refund (refund_log.status 1), the refund is subtracted: 25.0 paid
            // minus 5.0 refunded shows 20.0.
            val price = if (item.refund_log.status == 1) {
                item.actual_pay_amount.toDouble() - item.refund_log.actual_refund_amount.toDouble()
            } else {
                item.actual_pay_amount.toDouble()
            }
            // Rounds half-up to two places and then goes back through Double, so trailing zeros
            // drop: 20.00 displays as "20.0".
            helper.setText(R.id.tv_price, BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString())
            helper.setTypeface(R.id.tv_currency, FontsUtil.getInstance().typeface)
            helper.setTypeface(R.id.tv_price, FontsUtil.getInstance().typeface)
            // The click only reports the position; isSelectExportItinerary is not changed here, so
            // the checkbox state on the next bind comes from whatever the listener stores on the
            // item.
            helper.getView<CheckBox>(R.id.cb_select).setOnClickListener {
                if (item.order_id != null) {
                    itemClickListener?.invoke(helper.itemView, helper.layoutPosition)
                }
            }
            helper.setVisible(R.id.tv_state, false)
            //间距
            helper.getView<SuperButton>(R.id.tv_type)
                .apply {
                    val layoutParams = this.layoutParams
                    (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = SizeUtils.dp2px(44f)
                }
            helper.getView<View>(R.id.view_divider).apply {
                val layoutParams = this.layoutParams
                (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = SizeUtils.dp2px(44f)
            }
        }
        // The first tap on delete only swaps in the confirm view; the order is reported only when
        // linOk is tapped.
        tvDelete.setOnClickListener {
            tvDelete.hide()
            linOk.show()
        }
        llLayout.setOnClickListener {
            if (item.order_id != null) {
                itemClickListener?.invoke(helper.itemView, helper.layoutPosition)
            }
        }
        // Orders with a null order_id are never reported for deletion.
        linOk.setOnClickListener {
            item.order_id?.apply {
                orderClickListener?.invoke(this)
            }
        }
        // Opening the swipe plays the delete animation. Closing it restores the delete button, so
        // a half-finished confirmation is undone.
        swipeRoot.setOnSwipeOpenListener { btnDelete.playAnimation() }
        swipeRoot.setOnSwipeClosedListener {
            tvDelete.show()
            linOk.hide()
        }
    }


    /**
     * 移除单个订单
     * @param order
     */
    fun removeOrder(order: OrderInfoBean) {
        // Removes only the first row whose order_id equals the given one, and does nothing if none
        // match. Two null ids count as equal.
        data.indices.forEach {
            if (data[it].order_id == order.order_id) {
                remove(it)
                return
            }
        }
    }

    /**
     * 移除单个订单
     * @param orderId
     */
    fun removeOrderById(orderId: String) {
        // An empty list gives the range 0..-1, which has no elements, so the loop body never runs.
        val last = data.size -1
        for (it in 0 .. last) {
            if (data[it].order_id == orderId) {
                remove(it)
                notifyItemChanged(it)
                return
            }
        }
    }


    /**
     * 更新order
     * @param order
     */
    fun updateOrder(order: OrderInfoBean) {
        // Replaces the first row with the same order_id with the new bean and redraws it. If no
        // row matches, nothing happens.
        data.indices.forEach {
            if (data[it].order_id == order.order_id) {
                setData(it, order)
                notifyItemChanged(it)
                return
            }
        }
    }
}
