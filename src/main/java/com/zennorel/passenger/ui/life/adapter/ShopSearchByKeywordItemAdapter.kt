/*
 * Shows each keyword suggestion's name as a row title. The title is registered for child clicks,
 * so the screen's item child click listener receives the tap and can read the item.
 */
package com.zennorel.passenger.ui.life.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.life.model.SearchFoundContentBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 描述  搜索联想词
 **/
class ShopSearchByKeywordItemAdapter : BaseQuickAdapter<SearchFoundContentBean, BaseViewHolder>(R.layout.adapter_shop_search_by_keyword_item) {

    override fun convert(helper: BaseViewHolder, item: SearchFoundContentBean) {
        helper.setText(R.id.tv_shop_search_by_keyword_title, item.name)
        helper.addOnClickListener(R.id.tv_shop_search_by_keyword_title)
    }
}
