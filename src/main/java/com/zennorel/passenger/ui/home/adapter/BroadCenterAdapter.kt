/*
 * Binds broadcast messages into rows showing a title, date, read marker, more arrow and an
 * optional image, and markAllRead updates every loaded message at once. Row taps are reported
 * through the child click listener on clt_item_main.
 */
package com.zennorel.passenger.ui.home.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.getColorCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.BroadBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BroadCenterAdapter : BaseQuickAdapter<BroadBean, BaseViewHolder>(R.layout.item_broad_center) {
    override fun convert(helper: BaseViewHolder, item: BroadBean) {
        // Title color depends on isRead: color_1c2134 when true, color_969aa8 when false.
        helper.setTextColor(
            R.id.tv_title,
            getColorCompat(if (item.isRead) R.color.color_1c2134 else R.color.color_969aa8)
        )
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_date, item.display_create_time)
            .setVisible(R.id.view_read, item.isRead)
            .setVisible(R.id.iv_more, item.isClick)
            .addOnClickListener(R.id.clt_item_main)
        val image = helper.getView<ImageView>(R.id.iv_msg_img)
        // A null or empty url hides the image; otherwise the image is loaded with bg_img_holder as
        // placeholder and made visible again, since the holder may have been hidden for an earlier
        // row.
        if (TextUtils.isEmpty(item.img_url)) {
            image.gone()
        } else {
            item.img_url.loadImage(image, R.drawable.bg_img_holder)
            image.visible()
        }


    }

    //全部标记为已读
    fun markAllRead() {
        // Sets is_read to 2 on every item in data, then redraws all rows with
        // notifyDataSetChanged, since any of them may change.
        data.forEach { it.is_read = 2 }

        notifyDataSetChanged()
    }
}
