package com.zennorel.passenger.ui.home.adapter

import android.content.Context
import android.util.TypedValue

import androidx.viewpager.widget.ViewPager

import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.toPx
import com.zennorel.passenger.R

//选择车型指示器适配器
class SelectCarIndicatorAdapter(val viewPage: ViewPager) : CommonNavigatorAdapter() {
    /**
     * Titles shown in the indicator; getCount() reports its size, so an empty list gives zero tabs.
     */
    private var titles: MutableList<String> = mutableListOf()
    private var normalColor: Int = getColorCompat(R.color.color_969aa8)
    private var selectedColor: Int = getColorCompat(R.color.colorPrimary)

    override fun getCount(): Int {
        return if (titles.isNotEmpty()) {
            titles.size
        } else {
            0
        }
    }


    /**
     * Builds the underline indicator: a 16-unit wide, 2-unit tall line with 2-unit rounded
     * corners, sitting at zero offset from the bottom.
     */
    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.setColors(getColorCompat(R.color.color_315395))
        //x轴方向居中对齐
        indicator.mode = LinePagerIndicator.MODE_EXACTLY

        indicator.roundRadius = 2.toPx().toFloat()
        indicator.yOffset = 0.toPx().toFloat()
        indicator.lineHeight = 2.toPx().toFloat()
        indicator.lineWidth = 16.toPx().toFloat()
        return indicator
    }

    /**
     * Builds one tab title; index must be within titles, since titles[index] is read directly.
     */
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
        val padding = 20.toPx()
        colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0)
        colorTransitionPagerTitleView.text = titles[index]
        colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        colorTransitionPagerTitleView.normalColor = normalColor
        colorTransitionPagerTitleView.selectedColor = selectedColor
        colorTransitionPagerTitleView.isAllBold = true
        // Tapping a title moves the ViewPager to the same index, so titles and pager pages must be
        // in the same order.
        colorTransitionPagerTitleView.onGestureClickListener =object :SimplePagerTitleView.OnGestureClickListener{
            override fun onSecondaryClick(): Boolean {
                return true
            }

            override fun onPrimaryClick(): Boolean {
                viewPage.setCurrentItem(index)
                return true
            }

        }
        return colorTransitionPagerTitleView
    }

    /**
     * The cast needs a list that is a MutableList at runtime, or it throws; the caller's list is
     * kept, not copied, so later changes to it show here. notifyDataSetChanged() is called after
     * the swap so the navigator re-reads the new count and titles.
     */
    fun setTitles(titles: List<String>) {
        this.titles = titles as MutableList<String>
        notifyDataSetChanged()
    }
}
