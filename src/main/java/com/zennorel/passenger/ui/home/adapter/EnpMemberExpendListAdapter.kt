/*
 * Lists company spending, with item type 0 as a month header (EnpMemberExpendBean.Lists) and type
 * 1 as a spending entry (EnpMemberExpendBean.ListsX). It is built with a null data list. Each
 * item's itemType must match its class, or the casts in convert throw ClassCastException.
 */
package com.zennorel.passenger.ui.home.adapter

import android.text.TextUtils

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.EnpMemberExpendBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

class EnpMemberExpendListAdapter: BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {
    init {
        addItemType(0, R.layout.item_company_spending_detail_title)
        addItemType(1, R.layout.item_company_spending_detail_detail)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when(item.itemType){
            0->{
                val titleBean=item as EnpMemberExpendBean.Lists
                helper.setText(R.id.tv_time,titleBean.month)
                    .setText(R.id.tv_amount,String.format(mContext.getString(R.string.total_usd),titleBean.currency_code,titleBean.total))
            }
            1->{
                val detailBean=item as EnpMemberExpendBean.ListsX
                // The amount reads "-", the currency code, a space and actual_pay_amount, such as
                // "-USD 12.50".
                helper.setText(R.id.tv_title,detailBean.use_type)
                    .setText(R.id.tv_amount,"-"+detailBean.currency_code+" "+detailBean.actual_pay_amount)
                    .setText(R.id.tv_time,detailBean.create_time)
                    .setVisible(R.id.tv_refund,detailBean.refund_log != null)
                // A refund_log with an empty refund_type_text hides the refund tag; a non-empty
                // one shows that text. With setVisible false the tag is invisible but still keeps
                // its space.
                detailBean.refund_log?.let {
                    if(TextUtils.isEmpty(it.refund_type_text)){
                        helper.setVisible(R.id.tv_refund,false)
                    }else{
                        helper.setVisible(R.id.tv_refund,true)
                            .setText(R.id.tv_refund,it.refund_type_text)
                    }
                }
            }
        }
    }
}
