/*
 * Binds each CustomIconsBean to an icon tile: a title, a main image loaded by Glide over a
 * placeholder, and an optional corner badge image. The badge is shown and loaded with the shared
 * cache options only when its URL is non-empty.
 */
package com.zennorel.passenger.ui.home.adapter

import android.text.TextUtils
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.CustomIconsBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrderInfoVajraPositionAdapter : BaseQuickAdapter<CustomIconsBean, BaseViewHolder>(R.layout.item_order_info_vajra_position) {
    /**
     * Built once on first use and reused for every badge load, so Glide caches both the source and
     * the transformed image on disk.
     */
    val option: RequestOptions by lazy {
        RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)//磁盘缓存策略
    }

    override fun convert(helper: BaseViewHolder, item: CustomIconsBean) {
        // The title is VISIBLE when the name is non-empty and GONE otherwise, so an empty name
        // takes no space.
        helper.setGone(R.id.tv_title, !TextUtils.isEmpty(item.name))
        helper.setText(R.id.tv_title, item.name)
        Glide.with(mContext).load(item.url).placeholder(R.drawable.bg_default).into(helper.getView(R.id.iv_icon))
        
        if(TextUtils.isEmpty(item.corner_icon)){
            // Both branches set the badge visibility because recycled holders keep the previous
            // item's state; INVISIBLE keeps the badge's space.
            helper.setVisible(R.id.iv_icon_tag,false)
        }else{
            helper.setVisible(R.id.iv_icon_tag,true)
            Glide.with(mContext).load(item.corner_icon).apply(option).into(helper.getView(R.id.iv_icon_tag))
        }
    }
}
