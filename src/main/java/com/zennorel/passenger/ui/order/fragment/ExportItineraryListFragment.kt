/*
 * Shows a selectable order list for itinerary export and keeps the host activity informed of the
 * current selection. It configures the base list query with the category from the activity's
 * "pay_type" extra, dispatch status "complaint_all" and a descending sort. It reloads the first
 * page when filters are applied. Tapping an item or the select-all control changes
 * isSelectExportItinerary on the beans, and computeAndNotifySelectAmount then passes the amount,
 * count and comma-joined ids to ExportItineraryListActivity. The select-all icon is remembered
 * from the first selectAll call and is cleared after each page load.
 */
package com.zennorel.passenger.ui.order.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.ExportItineraryListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import java.math.BigDecimal

class ExportItineraryListFragment : BaseOrderListFragment(true) {
    private var mTvSelectAll: ImageView? = null

    override fun getOrderCategory(): String? {
        // A missing intent or extra yields an empty category rather than null.
        return activity?.intent?.getStringExtra("pay_type") ?: ""
    }

    override fun getDispatchStatus(): String? {
        return "complaint_all"
    }

    override fun getStatusFilter(): String? {
        return ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    fun selectAll(tvSelectAll: ImageView, selected: Boolean) {
        // Kept so later recomputations can set the icon's selected state to match the rows.
        mTvSelectAll = tvSelectAll
        getAdapter()?.data?.forEach {
            it.isSelectExportItinerary = selected
        }
        getAdapter()?.notifyDataSetChanged()
        computeAndNotifySelectAmount()
    }

    fun applyFilters(orderStatus: String?, orderType: String?, startTime: String?, endTime: String?, orderNo: String?) {
        setOrderStatus(orderStatus)
        setOrderType(orderType)
        setStartTime(startTime)
        setEndTime(endTime)
        setKeyword(orderNo)
        // All five filters are set before a single reload of the first page.
        reloadFirstPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSortDirection("desc")
    }


    /**
     * 选中单项
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        activity?.let {
            this.getAdapter()?.let { adapter ->
                val item = adapter.getItem(position) as OrderInfoBean?
                if (item != null) {
                    // Flips only the tapped row; the totals are recomputed from every row, not
                    // adjusted by this one.
                    item.isSelectExportItinerary = !item.isSelectExportItinerary
                    this.getAdapter()?.notifyDataSetChanged()
                    computeAndNotifySelectAmount()
                }

            }

        }
    }

    /**
     * 计算并通知总金额
     */
    private fun computeAndNotifySelectAmount() {
        //计算并通知总金额
        val activity = activity
        if (activity != null) {
            // Sums in double and rounds to two decimals half-up only when passing the total to the
            // activity; e.g. orders paying 30.00 and 20.50, the second with refund status 1 and
            // 5.00 refunded, give 45.5 with count 2.
            var amount = 0.0
            // Starts true and turns false on any unselected row, so an empty list reports
            // select-all as true.
            var isSelectAll = true
            var selectCount = 0
            var oderIds = ""
            getAdapter()?.data?.forEach{
                if (it.isSelectExportItinerary) {
                    selectCount++
                    amount += it.actual_pay_amount.toDouble()
                    val refundAmount = it.refund_log.status
                    // Only a refund log with status 1 is subtracted; any other status leaves the
                    // paid amount whole.
                    if (refundAmount == 1) {
                        amount -= it.refund_log.actual_refund_amount.toDouble()
                    }
                    oderIds += "${it.order_id},"

                } else {
                    isSelectAll = false
                }
            }
            mTvSelectAll?.let {
                it.isSelected = isSelectAll
            }
            // Drops the trailing comma, so "11,12," becomes "11,12"; with nothing selected the
            // string stays empty.
            if (oderIds.endsWith(",")) {
                oderIds = oderIds.substring(0, oderIds.length - 1)
            }
            // Other host activities get no notification, though the select-all icon was still
            // updated above.
            if (activity is ExportItineraryListActivity) {
                activity.exportSelectedOrder(BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble(), selectCount, oderIds)
            }
        }
    }

    override fun showOrderList(
        page: Int,
        orderInfoBeanList: List<OrderInfoBean>
    ) {
        super.showOrderList(page, orderInfoBeanList)
        // Recomputes so the activity's totals match the fresh page, then forces the icon off
        // whatever the computed state was.
        computeAndNotifySelectAmount()
        mTvSelectAll?.let {
            it.isSelected = false
        }
    }

    override fun appendOrderList(page: Int, list: List<OrderInfoBean>) {
        // Unlike showOrderList, appending does not recompute totals; only the select-all icon is
        // cleared.
        super.appendOrderList(page, list)
        mTvSelectAll?.let {
            it.isSelected = false
        }
    }
}
