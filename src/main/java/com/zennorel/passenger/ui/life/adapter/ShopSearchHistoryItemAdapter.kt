/*
 * Shows each search history string as a row title and registers that title for child clicks, which
 * the screen's item child click listener then handles.
 */
package com.zennorel.passenger.ui.life.adapter

import com.zennorel.passenger.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 描述  搜索历史
 **/
class ShopSearchHistoryItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_shop_search_item) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_shop_search_title, item)
        helper.addOnClickListener(R.id.tv_shop_search_title)
    }
}
