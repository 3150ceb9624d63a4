package com.zennorel.business.ext

import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennorel.business.view.SimpleNoMoreView

/**
 * The list defaults of the app's paged lists: the plain "no more" footer for load-more and items
 * fading in as they appear.
 */
fun BaseQuickAdapter<*, *>.configure() {
    setLoadMoreView(SimpleNoMoreView())
    openLoadAnimation(BaseQuickAdapter.ALPHAIN)
}
