/*
 * Shows an order's route as a single timeline row, with an optional path icon whose clicks run the
 * block callback. Callers build the entries with one of the companion builders from an
 * OrderInfoBean and pass them in at construction, and may later swap them through setTimeLines,
 * which refreshes the row. Each bind pushes the held list into the TimelineLayout.
 */
package com.zennorel.passenger.ui.order.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.zennorel.business.ui.adapter.SimpleVLayoutAdapter
import com.zennorel.business.ui.holder.HomeViewHolder
import com.zennorel.business.view.TimeLineBean
import com.zennorel.business.view.TimelineLayout
import com.zennorel.core.commonext.hide
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

class OrderDetailContentAdapter(
    mContext: Context,
    private var ltBean: ArrayList<TimeLineBean>,
    private val showPath: Boolean,
    val block: () -> Unit
) : SimpleVLayoutAdapter(
    mContext,
    1,
    LinearLayoutHelper()
) {
    override fun getLayoutId(): Int
        = R.layout.item_order_detail_content

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        holder.itemView.findViewById<TimelineLayout>(R.id.timeline_layout)
            .setTimeLineData(ltBean)

        // The icon is hidden only when showPath is false; otherwise its visibility stays as the
        // layout defines it, and the click listener is attached in both cases.
        val path = holder.itemView.findViewById<ImageView>(R.id.img_path)
        if (!showPath) {
            path.hide()
        }

        path.setOnClickListener {
            block()
        }
    }


    /**
     * Copies the items of list into the held list and rebinds. An empty held list is swapped for a
     * fresh one and a non-empty one is cleared in place, so list must not be the held list itself,
     * since clearing it first would leave nothing to copy.
     */
    fun setTimeLines(list: ArrayList<TimeLineBean>) {
        if (ltBean.isEmpty()) {
            ltBean = arrayListOf()
        } else {
            ltBean.clear()
        }
        ltBean.addAll(list)
        notifyDataSetChanged()
    }

    companion object {
        /**
         * 构建行程时间线，status 为 2 时附带上车与到达时间
         * @param order 行程
         */
        fun buildDetailTimeLines(order: OrderInfoBean, cxt: Context): ArrayList<TimeLineBean> {
            // For status 2 each entry carries a label and time: the start with the boarding time,
            // the first stop (if any) with its arrived time, and the end with the finish time. So
            // one stop gives 3 entries and none gives 2, and only the first stop point is ever
            // used.
            val lt = ArrayList<TimeLineBean>()
            if (order.status == 2) {
                lt.add(
                    TimeLineBean(
                        order.start_address,
                        cxt.getString(R.string.common_boarding) + ":" + order.display_received_time
                    )
                )

                if (order.stop_points_data != null) {
                    if (order.stop_points_data!!.isNotEmpty()) {
                        lt.add(
                            TimeLineBean(
                                order.stop_points_data!!.first().name,
                                cxt.getString(R.string.common_arrivals) + ":" + (order.stop_points_data!!.first().display_arrived_time)
                            )
                        )
                    }
                }

                lt.add(
                    TimeLineBean(
                        order.end_address,
                        cxt.getString(R.string.common_arrivals) + ":" + order.display_finish_time
                    )
                )


            } else {
                //租赁预约
                if (order.isRentalReservation()) {
                    // Rental reservations skip a first stop whose name equals the start address
                    // (TextUtils.equals also treats two nulls as equal). When the end equals the
                    // start, the end slot shows the not-yet-selected text instead, so this branch
                    // returns 2 or 3 entries.
                    lt.add(TimeLineBean(order.start_address))
                    if (order.stop_points_data != null) {
                        if (order.stop_points_data!!.isNotEmpty()) {
                            if (!TextUtils.equals(
                                    order.start_address,
                                    order.stop_points_data!!.first().name
                                )
                            ) {
                                lt.add(TimeLineBean(order.stop_points_data!!.first().name))
                            }
                        }
                    }
                    if (!TextUtils.equals(order.start_address, order.end_address)) {
                        lt.add(TimeLineBean(order.end_address))
                    } else {
                        lt.add(TimeLineBean(cxt.getString(R.string.not_yet_selected)))
                    }
                    return lt
                }
                // Other orders list the start, the first stop when present, and the end, without
                // any time text.
                lt.add(TimeLineBean(order.start_address))
                if (order.stop_points_data != null) {
                    if (order.stop_points_data!!.isNotEmpty()) {
                        lt.add(TimeLineBean(order.stop_points_data!!.first().name))
                    }
                }
                lt.add(TimeLineBean(order.end_address))

            }
            return lt
        }

        /**
         * 起点、首个途经点与终点
         */
        fun buildSimpleTimeLines(orderInfo: OrderInfoBean): ArrayList<TimeLineBean> {
            val lt = ArrayList<TimeLineBean>()
            lt.add(TimeLineBean(orderInfo.start_address))
            if (orderInfo.hasStopPoint()) {
                // Stop presence is decided by hasStopPoint, yet the first element is read with !!,
                // so that check must imply a non-null, non-empty list.
                val tlb = TimeLineBean()
                tlb.subtitle = orderInfo.stop_points_data!!.first().collect_name
                tlb.title = orderInfo.stop_points_data!!.first().name
                lt.add(tlb)
            }

            lt.add(TimeLineBean(orderInfo.end_address))
            return lt
        }
    }
}
