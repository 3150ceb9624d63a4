/*
 * Builds a paged screen whose titles come from a MagicIndicator strip. After the base onCreate,
 * one of two indicator views is shown and the other hidden. Both paths build a CommonNavigator
 * over the subclass's titles, forward title taps to the selection hooks, attach a pager adapter
 * over the subclass's fragments, and bind the indicator to the ViewPager. Subclasses supply the
 * content and can change the look through the open hooks.
 */
package com.zennorel.business.ui

import android.os.Bundle
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.zennorel.business.R
import com.zennorel.business.indicator.BaseNavigatorAdapter
import com.zennorel.business.indicator.BaseViewPagerAdapter
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.business.view.magicindicator.MagicIndicator
import com.zennorel.business.view.magicindicator.ViewPagerHelper
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.CommonNavigator
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show

/**
 * Base class for an Activity with a ViewPager and a title indicator;
 * the navigator's adjust mode defaults to true
 */
abstract class BaseViewpagerActivity<V : BaseMvpView, T : BaseMvpPresenter<in V>>
    : BaseMvpActivity<V, T>() {

    /**
     * Both adapters are lateinit and assigned only during setup in onCreate; reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var mAdapter: BaseViewPagerAdapter
    protected lateinit var mNavigatorAdapter: BaseNavigatorAdapter

    protected val indicatorLayout: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.rl_indicator) }
    protected val indicator: MagicIndicator by lazy { findViewById<MagicIndicator>(R.id.indicator) }
    protected val topIndicator: MagicIndicator by lazy { findViewById<MagicIndicator>(R.id.indicator_top) }
    protected val viewPager: ViewPager by lazy { findViewById<ViewPager>(R.id.viewpager) }
    /**
     * Empty until setup replaces it with provideTitles(); only this class can reassign it.
     */
    protected var titles: List<String> = mutableListOf()
        private set

    private fun setupIndicator() {
        // The two branches differ only in which indicator view is shown and bound; only exactly 1
        // picks the top one.
        if (getDefaultPageIndex() == 1) setupTopIndicator() else setupDefaultIndicator()
    }

    private fun setupDefaultIndicator() {
        show(indicatorLayout)
        hide(topIndicator)

        var commonNavigator = CommonNavigator(this)
        indicator.navigator = commonNavigator
        titles = provideTitles()
        // Skim-over and adjust mode both follow isAdjustMode, so overriding it to false turns both
        // off.
        commonNavigator.isSkimOver = isAdjustMode()
        commonNavigator.isAdjustMode = isAdjustMode()
        // Each tap on a title reaches onTitleSelected, or onTitleReselected when the tab is
        // already current; both hooks do nothing by default.
        mNavigatorAdapter = BaseNavigatorAdapter(titles, viewPager, isFixedTitleSize(),
            { index -> onTitleSelected(index) },
            { index -> onTitleReselected(index) })

        commonNavigator.adapter = mNavigatorAdapter

        mAdapter = createPagerAdapter()
        viewPager.adapter = mAdapter
        // The limit equals the number of titles, not fragments, so every page stays loaded; with 3
        // titles the limit is 3. Titles and fragments are expected to line up, but nothing here
        // checks it.
        viewPager.offscreenPageLimit = titles.size
        // Binding makes the indicator follow the pager's scroll and page changes.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    private fun setupTopIndicator() {
        hide(indicatorLayout)
        show(topIndicator)
        var commonNavigator = CommonNavigator(this)
        topIndicator.navigator = commonNavigator
        titles = provideTitles()
        commonNavigator.isSkimOver = isAdjustMode()
        commonNavigator.isAdjustMode = isAdjustMode()
        mNavigatorAdapter = BaseNavigatorAdapter(titles, viewPager, isFixedTitleSize(),
            { index -> onTitleSelected(index) },
            { index -> onTitleReselected(index) })

        commonNavigator.adapter = mNavigatorAdapter

        mAdapter = createPagerAdapter()
        viewPager.adapter = mAdapter
        viewPager.offscreenPageLimit = titles.size
        ViewPagerHelper.bind(topIndicator, viewPager)
    }

    open fun createPagerAdapter(): BaseViewPagerAdapter {
        // provideFragments() is called each time an adapter is built; override this method to use
        // a different adapter type.
        return BaseViewPagerAdapter(supportFragmentManager, provideFragments())
    }

    /**
     * Provide the titles and fragments for the viewpager
     */
    abstract fun provideTitles(): MutableList<String>
    abstract fun provideFragments(): MutableList<Fragment>

    /**
     * 1 shows the indicator on top, any other value the default indicator
     */
    open fun getDefaultPageIndex(): Int {
        return 0
    }

    open fun isFixedTitleSize(): Boolean {
        return false
    }

    open fun isAdjustMode(): Boolean {
        return true
    }

    open fun onTitleSelected(index: Int) {
    }

    open fun onTitleReselected(index: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setup runs on each creation, so a recreated activity builds a fresh navigator and fresh
        // adapters.
        setupIndicator()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_base_viewpager
    }

}
