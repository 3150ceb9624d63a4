/*
 * Binds each shop into a list row that has two forms. When apply is 1, the row shows only a
 * background image loaded with Glide. Otherwise it shows a card with a rounded image, name,
 * attribute, average spend, up to two labels per group, distance and a colored status.
 * filterLabels splits the labels into type 1 and all other types. setupLabelRecycler then renders
 * each group in a horizontal nested RecyclerView. Rows are recycled, so each branch sets the
 * visibility of both the header and the background image.
 */
package com.zennorel.passenger.ui.life.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.setHorizontalLayoutManager
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.life.model.DiscountTypeBean
import com.zennorel.passenger.ui.life.model.ShopInfoBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import java.util.Locale

/**
 * 描述  商铺列表
 **/
class ShopListAdapter : BaseQuickAdapter<ShopInfoBean, BaseViewHolder>(R.layout.adapter_shop_list_info) {

    override fun convert(helper: BaseViewHolder, item: ShopInfoBean?) {
        // A null item gives false here, so it falls into the else branch, where every field is
        // read through safe calls.
        if (item?.apply == 1) {
            // setGone with false removes the header from the layout. Both views are set on every
            // bind because a recycled holder may still hold the other form's visibility.
            helper.setGone(R.id.header, false)
            helper.setVisible(R.id.iv_bg_shop_cooperate, true)
            Glide.with(mContext)
                .load(item.img)
                .placeholder(R.drawable.bg_shop_cooperation)
                .into(helper.getView<ImageView>(R.id.iv_bg_shop_cooperate))
        } else {
            helper.setVisible(R.id.header, true)
            helper.setGone(R.id.iv_bg_shop_cooperate, false)
            // CenterCrop runs before RoundedCorners(30), so the corners are rounded on the already
            // cropped bitmap.
            val requestOptions = RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(30))
            Glide.with(mContext)
                .load(item?.img)
                .placeholder(R.drawable.bg_default)
                .apply(requestOptions)
                .into(helper.getView<ImageView>(R.id.img_header))
            helper.setText(R.id.title, item?.name)
            helper.setText(R.id.desc, item?.attribute)
            helper.setText(
                R.id.ave_spend,
                String.format(Locale.getDefault(), mContext.getString(R.string.shop_ave_spend), item?.ave_spend)
            )

            // 处理 Cab 标签
            val cabList = filterLabels(item, true)
            // filterLabels never returns null, so only an empty list hides the label title and its
            // list here.
            if (cabList.isNullOrEmpty()) {
                helper.setGone(R.id.tv_cab, false)
                helper.setGone(R.id.rv_cab_labels, false)
            } else {
                helper.setVisible(R.id.tv_cab, true)
                helper.setVisible(R.id.rv_cab_labels, true)
                val rvCabLabels = helper.getView<RecyclerView>(R.id.rv_cab_labels)
                // Shows at most the first two labels. For example, five type 1 labels display only
                // the first two.
                setupLabelRecycler(rvCabLabels, if (cabList.size > 2) cabList.take(2) else cabList)
            }

            // 处理 Store 标签
            val storeList = filterLabels(item, false)
            // Same rule as the type 1 group, applied to labels of every other type.
            if (storeList.isNullOrEmpty()) {
                helper.setGone(R.id.tv_store, false)
                helper.setGone(R.id.rv_store_labels, false)
            } else {
                helper.setVisible(R.id.tv_store, true)
                helper.setVisible(R.id.rv_store_labels, true)
                val rvStoreLabels = helper.getView<RecyclerView>(R.id.rv_store_labels)
                setupLabelRecycler(rvStoreLabels, if (storeList.size > 2) storeList.take(2) else storeList)
            }

            helper.setText(R.id.tv_distancee, item?.distance)
            helper.setText(R.id.tv_shop_status, item?.status_txt)
            // Only job_status 1 counts as open and gets the blue color. Any other value, including
            // a null item, uses text_color_home.
            val isOpen = item?.job_status == 1
            helper.setTextColor(
                R.id.tv_shop_status, ContextCompat.getColor(
                    mContext, if (isOpen) R.color.color_0066ff
                    else R.color.text_color_home
                )
            )
        }
    }
    // 根据 type 过滤标签
    private fun filterLabels(
        item: ShopInfoBean?,
        isCab: Boolean
    ): List<DiscountTypeBean> {
        // A label with type 1 goes to the first group and every other type goes to the second, so
        // each label lands in exactly one group. A null item or null labels yield an empty list.
        return item?.labels?.filter { label ->
            if (isCab) label.type == 1 else label.type != 1
        } ?: emptyList()
    }
    // 设置 RecyclerView
    private fun setupLabelRecycler(recyclerView: RecyclerView, labels: List<DiscountTypeBean>) {
        // The layout manager is set again on every bind, including for recycled nested lists.
        recyclerView.setHorizontalLayoutManager(mContext)
        // 添加分割线（用 flexible-divider 库）
        if (recyclerView.itemDecorationCount == 0) {
            // The guard above adds the decoration only once, because a recycled RecyclerView keeps
            // its decorations and repeated adds would stack the spacing. A transparent color makes
            // the 4-size divider act only as a gap, with margins of 40 at both ends.
            val flexibleDividerDecoration = VerticalDividerItemDecoration.Builder(mContext)
                .color(getColorCompat(R.color.transparent))
                .margin(40, 40)
                .size(4)
                .build()
            recyclerView.addItemDecoration(flexibleDividerDecoration)
        }

        // A fresh ShopLabelAdapter is created for every bind and filled with the capped label
        // list.
        val adapter = ShopLabelAdapter().apply {
            setNewData(labels)
        }
        recyclerView.adapter = adapter
    }

}
