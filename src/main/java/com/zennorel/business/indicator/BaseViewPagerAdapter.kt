/*
 * Serves a fixed list of fragments to a FragmentPagerAdapter: position n returns the nth fragment,
 * and the page count is the list size.
 */
package com.zennorel.business.indicator

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

open class BaseViewPagerAdapter(fm: FragmentManager, fragments: List<Fragment>) : FragmentPagerAdapter(fm) {
    private val fragments: List<Fragment> = fragments

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
