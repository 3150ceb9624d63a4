/*
 * Supplies titles and an indicator to a common navigator tied to an optional ViewPager. Each title
 * is a colour-transition text view. When hasBadge is true, the title is wrapped in a badge view
 * whose red-dot counter is stored in dotViews by position, so setCounts can later push numbers
 * into those counters. A tap on a title first switches the pager to that page; a tap on the page
 * already shown calls onTitleClick or onBadgeClick instead, depending on which gesture fired.
 */
package com.zennorel.business.indicator

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.viewpager.widget.ViewPager
import com.zennorel.business.R
import com.zennorel.business.view.RedDotTextView
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.toPx
import com.zennorel.core.ext.setRightMargin

class BaseNavigatorAdapter(arrayTitle: List<String>, viewPager: ViewPager?, hasBadge: Boolean,
                           onTitleClick: ((position: Int) -> Unit)?, onBadgeClick: ((position: Int) -> Unit)?) : CommonNavigatorAdapter() {
    private var titles: List<String> = arrayTitle
    private var viewPager: ViewPager? = viewPager
    private var hasBadge = hasBadge
    private var onTitleClick = onTitleClick
    private var onBadgeClick = onBadgeClick
    /**
     * Holds the last list passed to setCounts; getTitleView does not read it, so rebuilt title
     * views do not get these numbers back.
     */
    private var counts: List<Int> = ArrayList()
    /**
     * Red-dot counters in title order, filled only while badge titles are being built.
     */
    private var dotViews: MutableList<RedDotTextView> = ArrayList()

    override fun getCount(): Int = titles.size

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = AwesomePagerIndicator(context!!)
        indicator.setColors(getColorCompat(R.color.colorPrimary))
        return indicator
    }

    override fun getTitleView(context: Context?, i: Int): IPagerTitleView {
        val simplePagerTitleView = ColorTransitionPagerTitleView(context)
        simplePagerTitleView.text = titles[i]
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        simplePagerTitleView.setNormalColor(getColorCompat(R.color.color_969aa8))
        simplePagerTitleView.setSelectedColor(getColorCompat(R.color.colorPrimary))
        simplePagerTitleView.setAllBold(true)
        simplePagerTitleView.setOnGestureClickListener(object:SimplePagerTitleView.OnGestureClickListener{
            // With no ViewPager the condition is true but setting the item does nothing, so
            // onTitleClick fires only when the tapped title is already the pager's current page.
            override fun onPrimaryClick(): Boolean {
                // 点击第一次切换 and 点击未选中title
               if (viewPager== null || i != viewPager!!.currentItem){
                   viewPager?.currentItem=i
               } else {
                   onTitleClick?.invoke(i)
               }
                return true

            }
            // The secondary gesture follows the same rule as the primary one, but reports to
            // onBadgeClick.
            override fun onSecondaryClick(): Boolean {
                if (viewPager== null || i != viewPager!!.currentItem){
                    viewPager?.currentItem=i
                } else{
                    onBadgeClick?.invoke(i)
                }
                return true
            }

        })
        // Marks the initial selection while the view is built, so the current page shows its
        // selected colour before any page event arrives.
        if (viewPager != null && i == viewPager!!.currentItem) {
            simplePagerTitleView.onSelected(i, getCount())
        }
        if (hasBadge) {
            val badgePagerTitleView = BadgePagerTitleView(context)
            badgePagerTitleView.setAutoCancelBadge(false)
            badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView)
            val badgeView = LayoutInflater.from(context).inflate(R.layout.red_dot_badge_layout, null)
            val tvCount = badgeView.findViewById<RedDotTextView>(R.id.tv_count)
            if (titles.size == 2) {
                tvCount.setRightMargin(20.toPx())
            }
            // Inserting at i keeps each list index equal to its title position, which setCounts
            // relies on when it matches counts to dots.
            dotViews.add(i, tvCount)
            badgePagerTitleView.setBadgeView(badgeView)
            if (viewPager != null && i == viewPager!!.currentItem) {
                badgePagerTitleView.onSelected(i, getCount())
            }

            return badgePagerTitleView
        }

        return simplePagerTitleView
    }
    fun getCounts(): List<Int> {
        return counts
    }

    fun getViewPager(): ViewPager? = viewPager

    fun getDotViews(): List<RedDotTextView> {
        return dotViews
    }

    fun setCounts(counts: List<Int>) {
        // Sets hasBadge to true, so title views built after this call get badges even if the
        // adapter was created without them.
        hasBadge = true
        this.counts = counts
        // Counts beyond the number of dot views are ignored; for example, three counts with two
        // dots update only positions 0 and 1.
        counts.forEachIndexed { index, `val` ->
            if (getDotViews().size > index) {
                getDotViews()[index].setCount(`val`)
            }
        }
    }
}
