/*
 * Binds each SecurityCenterOneBean to a row, setting the icon from a drawable resource id and the
 * title and single content text, with no click handling.
 */
package com.zennorel.passenger.ui.home.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.SecurityCenterOneBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SecurityCenterOneAdapter : BaseQuickAdapter<SecurityCenterOneBean, BaseViewHolder>(R.layout.item_recurity_center_one) {

    override fun convert(helper: BaseViewHolder, item: SecurityCenterOneBean) {
        helper.setImageResource(R.id.iv_icon, item.icon)
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_content, item.content)
    }
}
