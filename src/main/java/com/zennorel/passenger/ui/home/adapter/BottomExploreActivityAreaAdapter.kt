/*
 * Shows explore activity cards with an image, a title and, only when the app language is zh-cn, a
 * subtitle. For zh-cn the title gets one line plus the subtitle; otherwise it gets two lines and
 * no subtitle. Taps on the image are reported through the adapter's child click listener.
 */
package com.zennorel.passenger.ui.home.adapter

import android.widget.ImageView
import android.widget.TextView
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.MainBottomBannerV2Bean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BottomExploreActivityAreaAdapter(private var block: (String) -> Unit) :
    BaseQuickAdapter<MainBottomBannerV2Bean, BaseViewHolder>(R.layout.item_home_bottom_explore_activity) {

    override fun convert(helper: BaseViewHolder, bean: MainBottomBannerV2Bean?) {
        // 这里显示活动标题
        helper.setVisible(R.id.clt_activity_title, true)
        helper.setText(com.ccj.poptabview.R.id.tv_title, bean?.title)
        // Only the exact string zh-cn takes this branch; any other value, including other Chinese
        // codes, gets the two-line layout.
        if (AppLanguageUtils.getAppLanguage() == "zh-cn") {
            // Visibility is set in both branches because a recycled holder may still carry the
            // other branch's hidden subtitle.
            helper.setVisible(R.id.iv_subtitle, true)
            helper.setText(R.id.iv_subtitle, bean?.subtitle)
            helper.getView<TextView>(com.ccj.poptabview.R.id.tv_title).setLines(1)
        } else {
            // With false as argument setGone hides the subtitle (GONE), so no subtitle is shown
            // here.
            helper.setGone(R.id.iv_subtitle, false)
            helper.getView<TextView>(com.ccj.poptabview.R.id.tv_title).setLines(2)
        }

        // Unlike the banner adapter, there is no empty-url fallback here; Glide is called even for
        // a null url, with bg_default as the placeholder.
        Glide.with(mContext)
            .load(bean?.img_url)
            .apply(RequestOptions().placeholder(R.drawable.bg_default))
            .into(helper.getView<ImageView>(R.id.icon))
        helper.addOnClickListener(R.id.icon)

    }

}
