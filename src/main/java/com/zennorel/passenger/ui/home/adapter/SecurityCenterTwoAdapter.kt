/*
 * Binds each SecurityCenterTwoBean to a row, setting the icon from a drawable resource id, the
 * title, and three separate content lines in order, with no visibility or click handling.
 */
package com.zennorel.passenger.ui.home.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.SecurityCenterTwoBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SecurityCenterTwoAdapter : BaseQuickAdapter<SecurityCenterTwoBean, BaseViewHolder>(R.layout.item_recurity_center_two) {

    override fun convert(helper: BaseViewHolder, item: SecurityCenterTwoBean) {
        helper.setImageResource(R.id.iv_icon, item.icon)
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_content_one, item.contentOne)
        helper.setText(R.id.tv_content_two, item.contentTwo)
        helper.setText(R.id.tv_content_three, item.contentThree)
    }
}
