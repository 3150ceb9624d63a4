/*
 * Keeps a row of child shapes in step with a ViewPager. Each time a page is selected, every child
 * is told whether its index matches the page position. The scroll callbacks do nothing.
 */
package com.zennorel.business.view.magicindicator

import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

class AvatarIndicator protected constructor() : LinearLayout(null), ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        val count = childCount
        if (count > 0) {
            for (i in 0 until count) {
                // Every child must be an IndicatorShape, or the cast throws. Child index i is
                // taken to stand for page i.
                val c = getChildAt(i) as IndicatorShape
                // every child except the selected one is marked as unselected
                c.setUnselected(i != position)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

}
