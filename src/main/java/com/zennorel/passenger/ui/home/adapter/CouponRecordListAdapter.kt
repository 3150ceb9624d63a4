/*
 * Binds purchase records into rows showing package name, time and amount. The divider under the
 * last row is hidden, and the refund label is shown only for orders whose status is not 10.
 */
package com.zennorel.passenger.ui.home.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.CouponRecordBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CouponRecordListAdapter (mList: List<CouponRecordBean>) :
    BaseQuickAdapter<CouponRecordBean, BaseViewHolder>(R.layout.item_coupon_record_list, mList) {

    override fun convert(helper: BaseViewHolder, item: CouponRecordBean?) {
        // This check runs before the null check, so it applies even to a null item. Comparing
        // layoutPosition with mData.size - 1 hides the divider on the last data row, and
        // setVisible(false) keeps the divider's space.
        if (helper.layoutPosition == mData.size - 1) {
            helper.setVisible(R.id.line, false)
        } else {
            helper.setVisible(R.id.line, true)
        }
        if (item != null) {
            helper.setText(R.id.tv_title, item.package_name)
                .setText(R.id.tv_time, item.time_txt)
                .setText(R.id.tv_price, item.amount_txt)
                .setText(R.id.tv_price, item.amount_txt)
            // setGone(true) removes the refund label for status 10, and every other status shows
            // it.
            if (item.order_status == 10) {
                helper.setGone(R.id.tv_refund, true)
            } else {
                helper.setGone(R.id.tv_refund, false)
            }
        }
    }
}
