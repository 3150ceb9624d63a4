/*
 * Lists car models in a dialog, loading each image URL into the header view with Glide, showing
 * the name, and reporting taps on the whole row layout as child clicks.
 */
package com.zennorel.passenger.ui.home.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.rent.model.RentCarModelConfigBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RentCarModelDialogAdapter : BaseQuickAdapter<RentCarModelConfigBean, BaseViewHolder>(R.layout.item_rent_car_model_dialog) {

    override fun convert(helper: BaseViewHolder, bean: RentCarModelConfigBean?) {

        Glide.with(mContext).load(bean?.imgurl).into(helper.getView(R.id.iv_header))
        helper.setText(R.id.tv_content, bean?.name)
        helper.addOnClickListener(R.id.llt_main_layout)
    }
}
