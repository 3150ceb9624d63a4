/*
 * Binds each contact name into a row and registers the row container as a child click target for
 * the adapter's item-child listener.
 */
package com.zennorel.passenger.ui.rent.adapter

import com.zennorel.passenger.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 描述:租车联系人列表
 */
class RentCarContactListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_rent_car_contact_list) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.name, item)
        helper.addOnClickListener(R.id.llt_contact)
    }
}
