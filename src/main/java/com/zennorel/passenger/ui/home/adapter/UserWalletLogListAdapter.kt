/*
 * Lists wallet transactions by month, reusing the spending title and detail layouts. Rows with
 * itemType 0 show the month and its total, and rows with itemType 1 show the event, recharge
 * amount and time. Every item must be a UserWalletLogBean, since both branches cast to it.
 */
package com.zennorel.passenger.ui.home.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.UserWalletLogBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/*
 *
 * 钱包流水记录列表：月份标题(0)与明细(1)两种条目
 */
class UserWalletLogListAdapter: BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    init {
        this.addItemType(0,R.layout.item_company_spending_detail_title)
        this.addItemType(1,R.layout.item_company_spending_detail_detail)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when(item.itemType){
            0->{
                val bean = item as UserWalletLogBean
                helper.setText(R.id.tv_time, bean.create_time_month)
                    .setText(R.id.tv_money,bean.month_total_txt)
            }
            1->{
                val bean = item as UserWalletLogBean
                // In this library setGone(id, false) sets GONE, so the tv_detail view hidden below
                // takes no space in wallet rows.
                helper.setText(R.id.tv_title, bean.event_txt)
                    .setText(R.id.tv_money,bean.recharge_amount_txt)
                    .setText(R.id.tv_time, bean.create_time_txt)
                //隐藏详情
                helper.setGone(R.id.tv_detail, false)
            }
        }
    }
}
