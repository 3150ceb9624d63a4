/*
 * Loads each banner's img_url into the image with a default placeholder and registers the image as
 * a child click target, so taps reach the adapter's item-child listener with their position.
 */
package com.zennorel.passenger.ui.rent.adapter

import android.widget.ImageView
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.rent.model.RentCarBannerBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 描述:中间图片的适配器.展示车辆的图片。
 */
class RentCarModelAdapter : BaseQuickAdapter<RentCarBannerBean, BaseViewHolder>(R.layout.adapter_rent_car_model_img) {
    override fun convert(helper: BaseViewHolder, bean: RentCarBannerBean?) {
        val imageView=helper.getView<ImageView>(R.id.iv_dish)
        Glide.with(mContext).load(bean?.img_url).placeholder(R.drawable.bg_rent_car_default).into(imageView)
        helper.addOnClickListener(R.id.iv_dish)
    }
}
