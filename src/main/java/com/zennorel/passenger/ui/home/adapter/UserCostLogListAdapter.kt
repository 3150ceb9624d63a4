/*
 * Shows ride spending grouped by month. The adapter starts with no data and, through
 * BaseMultiItemQuickAdapter, picks a layout for each item from its itemType. Every item, month
 * header or detail, must be a UserCostLogBean, because both branches cast to it. The two layouts
 * are shared with UserWalletLogListAdapter.
 */
package com.zennorel.passenger.ui.home.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.UserCostLogBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/*
 *
 * 用车消费记录列表：月份标题(0)与明细(1)两种条目
 */
class UserCostLogListAdapter: BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    init {
        this.addItemType(0,R.layout.item_company_spending_detail_title)
        this.addItemType(1,R.layout.item_company_spending_detail_detail)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when(item.itemType){
            0->{
                val bean = item as UserCostLogBean
                helper.setText(R.id.tv_time,bean.create_time_month)
                    .setText(R.id.tv_money,bean.month_total_txt)
            }
            1->{
                val bean = item as UserCostLogBean
                helper.setText(R.id.tv_title,bean.end_address)
                    .setText(R.id.tv_money,bean.actual_pay_amount_txt)
                    .setText(R.id.tv_time,bean.create_time_txt)
                    .setVisible(R.id.tv_refund, bean.refund_log != null)//退款状态显示

                // setVisible switches between VISIBLE and INVISIBLE, so the refund label keeps its
                // space when hidden. If refund_log is present but refund_type_text is null or
                // empty, the label is hidden again. Only non-empty text shows it and replaces the
                // label text.
                bean.refund_log?.let {
                    if (it.refund_type_text.isNullOrEmpty()) {
                        helper.setVisible(R.id.tv_refund, false)
                    }else {
                        helper.setVisible(R.id.tv_refund, true)
                        helper.setText(R.id.tv_refund, it.refund_type_text)
                    }
                }
            }
        }
    }

}
