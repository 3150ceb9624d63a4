/*
 * Shows bottom activity banners as images, using a coming-soon picture for entries without an
 * image url; taps on the image are reported through the adapter's child click listener.
 */
package com.zennorel.passenger.ui.home.adapter

import android.widget.ImageView
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.MainBottomBannerV2Bean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BottomActivityAreaAdapter :
    BaseQuickAdapter<MainBottomBannerV2Bean, BaseViewHolder>(R.layout.item_home_bottom_activity) {

    override fun convert(helper: BaseViewHolder, bean: MainBottomBannerV2Bean?) {
        // A null bean and a null or empty url both take this branch, so Glide is only called with
        // a non-empty url, center-cropped with bg_default while it loads.
        if (bean?.img_url.isNullOrEmpty()) {
            helper.setImageResource(R.id.icon, R.drawable.ic_coming_soon)
        } else {
            Glide.with(mContext)
                .load(bean?.img_url)
                .apply(RequestOptions().centerCrop().placeholder(R.drawable.bg_default))
                .into(helper.getView<ImageView>(R.id.icon))
        }
        helper.addOnClickListener(R.id.icon)

    }

}
