/*
 * Binds each search result's name into the same row layout and title view as the history adapter.
 * The title is registered for child clicks, so taps go to the item child click listener.
 */
package com.zennorel.passenger.ui.life.adapter

import com.zennorel.passenger.R
import com.zennorel.passenger.ui.life.model.SearchFoundContentBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ShopSearchItemAdapter : BaseQuickAdapter<SearchFoundContentBean, BaseViewHolder>(R.layout.adapter_shop_search_item) {

    override fun convert(helper: BaseViewHolder, item: SearchFoundContentBean) {
        helper.setText(R.id.tv_shop_search_title, item.name)
        helper.addOnClickListener(R.id.tv_shop_search_title)
    }
}
