/*
 * Renders one row per month with a nested RecyclerView of that month's coupon records. Tapping a
 * record opens CouponDetailsActivity with the record's package_id as a string.
 */
package com.zennorel.passenger.ui.home.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.CouponDetailsActivity
import com.zennorel.passenger.ui.home.model.CouponRecordBean
import com.zennorel.passenger.ui.home.model.CouponRecordMonth
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CouponMonthRecordListAdapter : BaseQuickAdapter<CouponRecordMonth, BaseViewHolder>(R.layout.item_coupon_record_month_list) {
    override fun convert(helper: BaseViewHolder, item: CouponRecordMonth?) {
        item?.let {
            helper.setText(R.id.tv_month, it.month)
            val rvCoupon = helper.getView<RecyclerView>(R.id.rv_coupon_record)
            // A new layout manager and adapter are built on every bind, so a recycled row shows
            // only the current month's records.
            rvCoupon.layoutManager = LinearLayoutManager(mContext)
            val adapter = CouponRecordListAdapter(it.couponRecord)
            rvCoupon.adapter = adapter
            // The lambda's adapter parameter shadows the outer one. The clicked record is read
            // from its data by position and cast to CouponRecordBean.
            adapter.setOnItemClickListener { adapter, view, position ->
                val bean = adapter.data[position] as CouponRecordBean
                // Navigation is skipped when mContext is null.
                mContext?.let {
                    CouponDetailsActivity.start(it, bean.package_id.toString())
                }
            }
        }
    }
}
