package com.zennorel.core.util

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

object ViewPagerUtil {
    /**
     * The fragment the pager's adapter holds at [position] (the one already created, or a new
     * one when none exists yet); null when the adapter doesn't give fragments.
     */
    @JvmStatic
    fun getFragment(viewPager: ViewPager, position: Int): Fragment? {
        val adapter = viewPager.adapter ?: return null
        if (position < 0 || position >= adapter.count) return null
        return adapter.instantiateItem(viewPager, position) as? Fragment
    }

    @JvmStatic
    fun getCurrentFragment(viewPager: ViewPager): Fragment? = getFragment(viewPager, viewPager.currentItem)
}
