/*
 * Binds each emergency contact's name into a row and shows the view_em view only on the last row,
 * hiding it on every other row.
 */
package com.zennorel.business.ui.adapter

import com.zennorel.business.R
import com.zennorel.business.ui.model.EmergencyModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ContactListAdapter : BaseQuickAdapter<EmergencyModel, BaseViewHolder>(R.layout.item_emergency_layou) {

    override fun convert(helper: BaseViewHolder, model: EmergencyModel?) {
        helper.setText(R.id.name_em,model?.name)
        // With 3 contacts only position 2 keeps view_em visible.
        if (helper.position == data.size-1) {
            helper.setGone(R.id.view_em,false)
        }else {
            helper.setGone(R.id.view_em,true)
        }
    }
}
