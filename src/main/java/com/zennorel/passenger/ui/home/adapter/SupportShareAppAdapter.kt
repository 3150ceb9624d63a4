/*
 * Renders each share target as a labelled icon button and reports taps back through the
 * constructor callback. convert maps a SupportAppBean key such as "telegram" or "copy" to a string
 * and a drawable. It stores the key in the TextView tag, and the click listener passes that tag
 * string to block, so the caller decides what a tap does.
 */
package com.zennorel.passenger.ui.home.adapter

import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.SupportAppBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * <pre>
 *     desc   : 本地化分享应用
 * </pre>
 */
class SupportShareAppAdapter(val block: (String) -> Unit):
    BaseQuickAdapter<SupportAppBean, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_support_share_app) {
    /**
     * Unknown keys hit the else branch and return before the view is touched, so that call gives
     * the row no label, icon or click listener.
     */
    override fun convert(holder: BaseViewHolder, support: SupportAppBean) {
        val tv = holder.itemView.findViewById<TextView>(R.id.tv_app)
        val text: String
        val drawable: Drawable
        when (support.key) {
            "telegram" -> {
                text = mContext.getString(R.string.share_telegram)
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_share_telegram)!!
            }
            "line" -> {
                text = mContext.getString(R.string.share_line)
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_share_line)!!
            }
            "viber" -> {
                text = mContext.getString(R.string.share_viber)
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_share_viber)!!
            }
            "wechat_friend" -> {
                text = mContext.getString(R.string.info_bind_we_chat)
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_share_wx)!!
            }
            "wechat_circle" -> {
                text = mContext.getString(R.string.share_friend)
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_share_wx_friend)!!
            }
            "facebook" -> {
                text = mContext.getString(R.string.share_facebook)
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_share_facebook)!!
            }
            "copy" -> {
                text = mContext.getString(R.string.share_copy)
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_copy_uri)!!
            }
            "qq" -> {
                text = mContext.getString(R.string.share_qq)
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_share_qq)!!
            }
            else -> return
        }

        with(tv) {
            // Because the listener reads the key back from this tag, a tap on a "line" row calls
            // block("line").
            tag = support.key
            this.text = text
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without them the icon would have zero size and not show. Passing
            // it as the second argument puts the icon above the label.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            this.setCompoundDrawables(null, drawable, null, null)
            setOnClickListener {
                block(tag.toString())
            }
        }
    }
}
