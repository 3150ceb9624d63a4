/*
 * Shows the result screen for a shop search and lets the user narrow it with category tabs. The
 * start helper stores the keyword in LocalLifeManager.instance and passes the selection bean and
 * search text as extras. onCreate then runs initView, initEvent and initData. initData asks the
 * presenter to load and builds a tab per category. Picking a tab writes its id into
 * LocalLifeManager.instance.hours and reloads the list fragment, so the filter reaches the list
 * through that shared manager rather than through arguments. The presenter can push a new
 * SelectDataBean through showSelectData, which rebuilds the tabs.
 */
package com.zennorel.passenger.ui.life

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.commonext.hideView
import com.zennorel.core.commonext.showView
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.LocalLifeManager
import com.zennorel.passenger.ui.life.contract.ShopSearchResultContract
import com.zennorel.passenger.ui.life.fragment.LocalLifeListFragment
import com.zennorel.passenger.ui.life.impl.ShopSearchResultImpl
import com.zennorel.passenger.ui.life.model.SelectDataBean
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.RxView
import kotlinx.android.synthetic.main.activity_shop_search_result.*
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * 智慧生活搜索结果
 */
class ShopSearchResultActivity : BaseMvpActivity<ShopSearchResultContract.View, ShopSearchResultContract.Presenter>(),
    ShopSearchResultContract.View {

    /**
     * Looked up on first access, which happens in initView after super.onCreate, so the layout is
     * already set.
     */
    val titleView: TextView by lazy { findViewById<TextView>(R.id.toolbar_search_title) }

    //定义一个可空的可变变量
    private var searchContent: String? = ""

    /**
     * First read from the intent extra, then replaced whenever the presenter calls showSelectData.
     */
    private var selectData: SelectDataBean? = null

    /**
     * The list comes from the layout's fragment, not one added at runtime; tab changes call reload
     * on it.
     */
    var listFragment: LocalLifeListFragment? = null

    companion object {
        /**
         * The keyword goes into the shared manager before the activity starts, so it is already
         * set when the new screen's onCreate triggers loading.
         */
        fun start(context: Context, selectDataBean: SelectDataBean, searchContent: String) {
            val intent = Intent(context, ShopSearchResultActivity::class.java)
            LocalLifeManager.instance.keyword = searchContent
            intent.putExtra("select_data", selectDataBean)
            intent.putExtra("search_content", searchContent)
            context.startActivity(intent)
        }
    }

    // 点击右侧清除图标时通知清空搜索内容，随后关闭页面
    private fun onSearchTouch(v: View, event: MotionEvent): Boolean {
        // Index 2 of compoundDrawables is the right-hand drawable; without one, the clear check is
        // skipped.
        if (titleView.compoundDrawables[2] != null) {
            // A touch counts as the clear icon when it lands inside the drawable's width from the
            // right edge, e.g. width 600 and icon 48 means x > 552.
            if (event.x > titleView.width - titleView.compoundDrawables[2].bounds.width()) {
                EventBus.getDefault().post("clear_search")
            }
        }
        // Returning false leaves the touch unconsumed, so the view's normal click handling still
        // runs.
        finish()
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initEvent() {
        // throttleFirst lets the first click through and drops any others within the next 500 ms.
        RxView.clicks(titleView).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                finish()
            }
        titleView.setOnTouchListener { v, event ->
            onSearchTouch(v, event)
        }
        tlt_select_data.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tag is the category id set when the tab was built, so ids must be Int for
                // this cast.
                LocalLifeManager.instance.hours = tab?.tag as Int
                listFragment?.reload()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })
    }

    fun initView() {
        setWhiteStatus()
        titleView.text = ""
        title = ""
        // Non-null cast: the layout must hold a LocalLifeListFragment with this id.
        listFragment = supportFragmentManager.findFragmentById(R.id.fragment_local_life_list) as LocalLifeListFragment
        listFragment?.setEmptyImage(R.drawable.ic_no_search_result)
        listFragment?.setEmptyText(getString(R.string.no_search_result_text))
    }

    fun initData() {
        selectData = this.intent.getParcelableExtra("select_data")
        searchContent = this.intent.getStringExtra("search_content")
        searchContent?.let {
            titleView.text = it
        }
        // A null-safe call, since the right drawable may be absent; 0xFF makes it fully opaque.
        titleView.compoundDrawables[2]?.alpha = 0xFF
        mPresenter.loadResults(true)
        selectData?.cate?.let {
            for (discountTypeBean in it) {
                // Adding the first tab to an empty TabLayout selects it, which fires onTabSelected
                // and sets hours to that tab's id.
                val tab: TabLayout.Tab = tlt_select_data.newTab()
                tab.text = discountTypeBean.name
                tab.tag = discountTypeBean.id
                tlt_select_data.addTab(tab)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The order matters: initData adds tabs, which fires the listener from initEvent, and that
        // listener uses listFragment from initView.
        initView()
        initEvent()
        initData()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_shop_search_result
    }

    override var mPresenter: ShopSearchResultContract.Presenter = ShopSearchResultImpl()

    /**
     * The tab bar is shown only when cate has entries. For example, three categories show the bar,
     * rebuild three tabs and select the first, which triggers a reload.
     */
    override fun showSelectData(selectDataBean: SelectDataBean) {
        this.selectData = selectDataBean
        if (selectData != null && selectData!!.cate != null && selectData!!.cate!!.isNotEmpty()) {
            tlt_select_data.showView()
        } else {
            tlt_select_data.hideView()
        }
        tlt_select_data.removeAllTabs()
        selectData?.cate?.let {
            for (discountTypeBean in it) {
                val tab: TabLayout.Tab = tlt_select_data.newTab()
                tab.text = discountTypeBean.name
                tab.tag = discountTypeBean.id
                tlt_select_data.addTab(tab)
            }
        }
    }
}
