/*
 * Builds order-info banner rows from MainBottomBannerBean, with a title, a subtitle and an icon
 * image. Background, subtitle and title colours each follow the same path: a non-empty string gets
 * a leading # if it lacks one and is parsed with Color.parseColor. An empty or unparsable string
 * falls back to bg_fff2f2_5dp for the background and color_b41303 for the text. Every branch sets
 * a value, so a recycled row does not keep the previous item's colours.
 */
package com.zennorel.passenger.ui.home.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zennorel.core.ext.loadImage
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.MainBottomBannerBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrderInfoBottomBannerAdapter :
    BaseQuickAdapter<MainBottomBannerBean, BaseViewHolder>(R.layout.item_order_info_bottom_banner) {
    override fun convert(helper: BaseViewHolder, item: MainBottomBannerBean) {
        helper.setText(R.id.banner_title, item.title)
            .setText(R.id.banner_subtitle, item.subtitle)
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
        item.img_url.loadImage(ivIcon, R.color.transparent)

        val clBottomBanner: ConstraintLayout = helper.getView<ConstraintLayout>(R.id.cl_bottom_banner)
        // 动态设置背景颜色
        if (!TextUtils.isEmpty(item.bg_color)) {
            val colorString = item.bg_color
            // E.g. "FF6600" becomes "#FF6600". parseColor accepts #RRGGBB and #AARRGGBB, so "#F60"
            // throws and takes the fallback.
            val finalColorString = if (colorString.startsWith("#")) colorString else "#${colorString}"
            // mutate() gives this row its own drawable state, so setColor does not tint other
            // views sharing the same drawable. The cast sits outside the try, so the current
            // background, including bg_fff2f2_5dp left by an earlier bind, has to be a
            // GradientDrawable.
            val drawable = clBottomBanner.background.mutate() as GradientDrawable
            try {
                // A failed parse replaces the whole background with bg_fff2f2_5dp rather than
                // tinting it.
                drawable.setColor(Color.parseColor(finalColorString))
            } catch (e: Exception) {
                // 如果颜色格式无效，使用默认颜色
                clBottomBanner.setBackgroundResource(R.drawable.bg_fff2f2_5dp)
            }
        } else {
            clBottomBanner.setBackgroundResource(R.drawable.bg_fff2f2_5dp)
        }

        // 动态设置副标题字体颜色
        val subtitleTextView = helper.getView<TextView>(R.id.banner_subtitle)
        if (!TextUtils.isEmpty(item.subtitle_color)) {
            val colorString = item.subtitle_color

            val finalColorString = if (colorString.startsWith("#")) colorString else "#${colorString}"
            try {
                subtitleTextView.setTextColor(Color.parseColor(finalColorString))
            } catch (e: Exception) {
                // 使用默认颜色
                subtitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_b41303))
            }
        } else {
            subtitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_b41303))
        }

        // 动态设置字体颜色
        val titleTextView = helper.getView<TextView>(R.id.banner_title)
        // The title follows the same steps and the same default colour as the subtitle.
        if (!TextUtils.isEmpty(item.title_color)) {
            val colorString = item.title_color
            val finalColorString = if (colorString.startsWith("#")) colorString else "#${colorString}"
            try {
                titleTextView.setTextColor(Color.parseColor(finalColorString))
            } catch (e: Exception) {
                // 使用默认颜色
                titleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_b41303))
            }
        } else {
            titleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_b41303))
        }
    }
}
