/*
 * Shows four subscription order lists in a ViewPager with a tab indicator, plus a sort panel that
 * the sort menu item opens and closes. Checking a radio button in the panel stores a sort index,
 * field and direction, and passes them to the fragment on screen through updateSort. When the user
 * moves to another page, the stored sort is sent to that page's fragment unless its getPageSize
 * result equals sortIndex. The panel's show and hide share one busy flag, so a second toggle made
 * during the 200 ms fade is ignored.
 */
package com.zennorel.passenger.ui.order

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.business.view.BaseFragmentAdapter
import com.zennorel.business.view.magicindicator.MagicIndicator
import com.zennorel.business.view.magicindicator.ViewPagerHelper
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.CommonNavigator
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.core.util.UIUtil
import com.zennorel.core.util.ViewPagerUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.fragment.BaseOrderListFragment
import com.zennorel.passenger.ui.order.fragment.SubscribeAllListFragment
import com.zennorel.passenger.ui.order.fragment.SubscribeDispatchingListFragment
import com.zennorel.passenger.ui.order.fragment.SubscribeFailListFragment
import com.zennorel.passenger.ui.order.fragment.SubscribeSuccessListFragment
import com.blankj.utilcode.util.LogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 预约订单列表页，带排序面板
 */
class SubscribeOrderPageActivity : BaseUnMvpActivity() {

    private val indicatorView by lazy {
        findViewById<MagicIndicator>(R.id.indicator)
    }
    private val viewPager by lazy {
        findViewById<ViewPager>(R.id.viewpager)
    }
    private val titles by lazy {
        resources.getStringArray(R.array.subscribe_indicator_array)
    }
    /**
     * Fragments are added in the same order as the titles array, so tab index and page index
     * match.
     */
    private val fragments by lazy {
        ArrayList<BaseOrderListFragment>()
    }
    private val fltView by lazy {
        findViewById<FrameLayout>(R.id.flt_view)
    }
    private val bgView by lazy {
        findViewById<CardView>(R.id.vb_bg)
    }
    private val sortGroup by lazy {
        findViewById<RadioGroup>(R.id.rg_main)
    }
    private val orderTimeDescRadio by lazy {
        findViewById<RadioButton>(R.id.rb_ordertime_desc)
    }
    /**
     * Set from the start of a show or hide until its 200 ms timer fires; while it is set, both
     * showPanel and hidePanel return without doing anything.
     */
    private var busy = false
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null

    /**
     * The index means: 0 is create_time asc, 1 is create_time desc, 2 is start_time asc and 3 is
     * start_time desc. It starts at 1 to match the radio button checked in initView. sortField and
     * sortDir start empty and change only in applySort, so onPageSelected forwards empty strings
     * until the first sort change.
     */
    var sortIndex = 1
        private set
    var sortField = ""
        private set
    var sortDir = ""
        private set

    override fun getLayoutResource(): Int {
        return R.layout.activity_subscribe_order
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initListener()
    }

    private fun initListener() {
        fltView.setOnClickListener {
            hidePanel()
        }

        // Each branch re-sorts only when the chosen index differs from the current one, so a
        // repeated check does not reload anything. The menu is still invalidated, and the panel is
        // hidden after every check.
        sortGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_ordertime_desc -> {
                    if (sortIndex != 1) {
                        applySort(1, "create_time", "desc")
                    }
                    invalidateOptionsMenu()
                }
                R.id.rb_ordertime_asc -> {
                    if (sortIndex != 0) {
                        applySort(0, "create_time", "asc")
                    }
                    invalidateOptionsMenu()
                }
                R.id.rb_depature_ordertime_asc -> {
                    if (sortIndex != 2) {
                        applySort(2, "start_time", "asc")
                    }
                    invalidateOptionsMenu()
                }
                R.id.rb_depature_ordertime_desc -> {
                    if (sortIndex != 3) {
                        applySort(3, "start_time", "desc")
                    }
                    invalidateOptionsMenu()
                }
            }
            hidePanel()
        }
    }

    private fun initView() {
        setWhiteStatus()
        initPager()
        initNavigator()
        // This runs before initListener attaches the change listener, so the default check does
        // not call applySort; sortIndex is already 1.
        orderTimeDescRadio.isChecked = true

        // Both animators fade the card's alpha over 200 ms, the same delay that the timers in
        // showPanel and hidePanel wait before clearing busy.
        showAnimator = ObjectAnimator.ofFloat(bgView, "alpha", 0f, 1f)
        showAnimator?.duration = 200
        hideAnimator = ObjectAnimator.ofFloat(bgView, "alpha", 1f, 0f)
        hideAnimator?.duration = 200
    }

    private fun initPager() {
        fragments.add(SubscribeAllListFragment())
        fragments.add(SubscribeDispatchingListFragment())
        fragments.add(SubscribeSuccessListFragment())
        fragments.add(SubscribeFailListFragment())
        viewPager.adapter = BaseFragmentAdapter(fragments, supportFragmentManager)
        // Setting the limit to the number of titles keeps every page's fragment attached, rather
        // than dropping pages that sit far off screen.
        viewPager.offscreenPageLimit = titles.size
        viewPager.currentItem = 0
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The cast throws if the fragment found at that position is null or is not a
                // BaseOrderListFragment.
                val item = ViewPagerUtil.getFragment(viewPager, position) as BaseOrderListFragment
                // The sort is pushed only when the fragment's getPageSize result differs from
                // sortIndex. Example: with sortIndex 2, a fragment returning 2 is skipped, while
                // one returning 0 is re-sorted with the stored field and direction.
                if (sortIndex != item.getPageSize()) {
                    item.updateSort(sortField, sortDir, sortIndex)
                }
            }

        })
    }

    private fun initNavigator() {
        val commonNavigator = CommonNavigator(this)
        val language = AppLanguageUtils.getAppLanguage()
        LogUtils.d("devtag", "cachedLanguages = $language")
        // For the "km" app language, skim-over, adjust mode and follow-touch are all turned off;
        // every other language turns all three on.
        if ("km" == language) {
            commonNavigator.isSkimOver = false
            commonNavigator.isAdjustMode = false
            commonNavigator.isFollowTouch = false
        } else {
            commonNavigator.isSkimOver = true
            commonNavigator.isAdjustMode = true
            commonNavigator.isFollowTouch = true
        }

        commonNavigator.setRightPadding(UIUtil.dp2px(10F))
        commonNavigator.setLeftPadding(UIUtil.dp2px(10F))
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    setLineHeight(intDimenToPx(2).toFloat())
                    setLineWidth(intDimenToPx(15).toFloat())
                    setRoundRadius(intDimenToPx(30).toFloat())
                    setYOffset(intDimenToPx(2).toFloat())
                    mode = 2
                    setColors(getColorCompat(R.color.colorPrimary))
                }
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ClipPagerTitleView(context).apply {
                    text = titles[index]
                    textSize = UIUtil.sp2px(15F)
                    clipColor = getColorCompat(R.color.colorPrimary)
                    setTextColor(getColorCompat(R.color.gray_text))
                    // Tapping a title changes the page. ViewPagerHelper.bind below keeps the
                    // indicator in step when the user swipes instead.
                    setOnClickListener {
                        viewPager.currentItem = index
                    }
                }
            }
        }
        indicatorView.navigator = commonNavigator
        ViewPagerHelper.bind(indicatorView, viewPager)
    }

    @SuppressLint("CheckResult")
    private fun showPanel() {
        // Makes the overlay visible before the fade-in starts so the animation can be seen. The
        // busy flag is cleared on the main thread once the 200 ms timer fires.
        if (busy) {
            return
        }
        busy = true
        fltView.visible()
        showAnimator?.start()
        Observable.timer(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                busy = false
            }

    }

    @SuppressLint("CheckResult")
    private fun hidePanel() {
        if (busy) {
            return
        }
        busy = true
        // The overlay stays visible during the fade-out and is set to gone only when the timer
        // fires. Until then the visibility check in onOptionsItemSelected still sees it as
        // visible.
        hideAnimator?.start()
        Observable.timer(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                busy = false
                fltView.gone()
            }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_sort, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_sort) {
            // The toggle decides by the overlay's visibility. A tap made while an animation is
            // running is ignored, because of the busy flag.
            if (fltView.visibility == View.GONE) {
                showPanel()
            } else {
                hidePanel()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * sortIndex is updated before the current fragment is told to re-sort; sortField and sortDir
     * are stored afterwards, and the fragment gets the new values as arguments. If the current
     * page is not a BaseOrderListFragment, nothing is re-sorted now, but the values are still
     * stored for onPageSelected to use.
     */
    fun applySort(index: Int, sort: String, dir: String) {
        sortIndex = index
        val item = ViewPagerUtil.getCurrentFragment(viewPager)
        if (item is BaseOrderListFragment) {
            item.updateSort(sort, dir, sortIndex)
        }
        sortField = sort
        sortDir = dir
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When request code 15 comes back with RESULT_OK, this screen passes RESULT_OK on to its
        // own caller and closes.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object
}
