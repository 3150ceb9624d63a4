/*
 * Shows each image URL string with a placeholder and rounded corners through Glide, and makes
 * every image a child click target for the host.
 */
package com.zennorel.passenger.ui.life.adapter

import android.widget.ImageView
import com.zennorel.passenger.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ShopDishesAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_shop_dishes_img) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        // RoundedCorners takes its radius in pixels, so corners are 20 px on any screen density.
        val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(20))
        Glide.with(mContext)
            .load(item)
            .placeholder(R.drawable.bg_default)
            .apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.iv_dish))
        helper.addOnClickListener(R.id.iv_dish)
    }

}
