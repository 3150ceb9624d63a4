/*
 * Shows a tabbed screen for city chartered rides and intercity carpooling, where the "showTabType"
 * extra decides which tabs appear. initView fills tabTitles and a matching list of page types
 * position by position, gives the types to RentalPageAdapter on a ViewPager2 and attaches a
 * TabLayoutMediator that labels each tab from tabTitles. When a tab is selected, the listener
 * matches its text to set use_type on the shared OrderManager order and enlarges its label.
 * Callers launch the screen for a result with request code 130, and a menu item opens an H5 intro
 * page.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.business.ui.WebViewActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.adapter.RentalPageAdapter
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_rental_reservation.*

class RentalReservationActivity : BaseUnMvpActivity() {
    // Comes from the "showTabType" extra. 1 or 2 narrows the screen to a single tab.
    private var selectedTabType: Int = 0 // 默认显示所有Tab
    private val tabTitles = mutableListOf<String>()

    // Returns the backing mutable list itself, so later additions are visible through it.
    fun getTabTitles(): List<String> {
        return tabTitles
    }

    override fun getLayoutResource(): Int = R.layout.activity_rental_reservation


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        setTransparentBar(false)

        // 设置Toolbar
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        // If the drawable resolves to null, the navigation icon is left unchanged.
        ContextCompat.getDrawable(this, R.drawable.back_white)?.let { updateNavigationIcon(it) }
        toolbar_title?.visibility = View.INVISIBLE

        // 获取传入的参数
        selectedTabType = intent.getIntExtra("showTabType", selectedTabType)
        // Each index here must line up with the same index in tabTitles. For example, type 2 gives
        // tabTypes [1] and tabTitles [intercity], both at position 0.
        var tabTypes: List<Int> = mutableListOf(0, 1) // 默认显示所有tab，0-城市包车，1-城际拼车

        // 根据传入的参数控制显示的Tab
        when (selectedTabType) {
            0 -> {
                // 显示所有Tab（城市包车和城际拼车）
                tabTitles.add(getString(R.string.city_rental_service))
                tabTitles.add(getString(R.string.intercity_hailing))
                // The mediator's attach rebuilds the tab list from the adapter, so these tabs are
                // replaced by ones labelled in configureTab.
                tlt_rental.addTab(tlt_rental.newTab().apply { text = tabTitles[0] })
                tlt_rental.addTab(tlt_rental.newTab().apply { text = tabTitles[1] })
            }

            1 -> {
                // 只显示城市包车
                tabTitles.add(getString(R.string.city_rental_service))
                tlt_rental.addTab(tlt_rental.newTab().apply { text = tabTitles[0] })
                tabTypes = listOf(0)
            }

            2 -> {
                // 只显示城际拼车
                tabTitles.add(getString(R.string.intercity_hailing))
                tlt_rental.addTab(tlt_rental.newTab().apply { text = tabTitles[0] })
                tabTypes = listOf(1)
            }
        }

        tlt_rental.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // The custom view is the TextView from configureTab. Tabs without one skip the
            // styling.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    (tab.customView as TextView?)?.apply {
                        textSize = 16f  // 字体大小
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                }
                val title = tab?.text
                when (title) {
                    // The match relies on tab.text equalling the string resource. Text that
                    // matches neither resource leaves use_type unchanged.
                    getString(R.string.city_rental_service) -> OrderManager.instance.order.use_type = 30
                    getString(R.string.intercity_hailing) -> OrderManager.instance.order.use_type = 40
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    (tab.customView as TextView?)?.apply {
                        textSize = 12f  // 恢复默认大小
                        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                }
            }

        })

        // The adapter gets its own mutable copy of the page types.
        val adapter = RentalPageAdapter(
            this, tabTypes.toMutableList()
        )
        vp_rental.adapter = adapter
        // Swiping is disabled, so pages change only when a tab is tapped.
        vp_rental.isUserInputEnabled = false

        // The mediator calls configureTab once for each adapter position, so the adapter count
        // must not exceed tabTitles.size.
        val mediator = com.google.android.material.tabs.TabLayoutMediator(
            tlt_rental, vp_rental
        ) { tab, position ->
            configureTab(tab, position)
        }
        mediator.attach()

    }

    // Sets both tab.text, which onTabSelected compares against the string resources, and a white
    // TextView custom view whose size and weight the listener toggles.
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = tabTitles[position]
        val tabTextView = TextView(this).apply {
            text = tabTitles[position]
            setTextColor(ContextCompat.getColor(this@RentalReservationActivity, R.color.white))
        }
        tab.customView = tabTextView
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_what) {

            // 获取H5 URL
            val indexData = ServiceCityManager.instance.indexData
            // Any null along indexData, h5app_urls or chartered_car_intro leaves helpCenter null,
            // and then nothing opens.
            val urls = indexData?.h5app_urls
            val helpCenter = urls?.chartered_car_intro
            if (!helpCenter.isNullOrEmpty() && !TextUtils.isEmpty(helpCenter)) {
                WebViewActivity.start(
                    this@RentalReservationActivity, helpCenter
                )
            }

        }
        // Every item, including menu_what, still goes to the base handler, and its result is
        // returned.
        val onOptionsItemSelected = super.onOptionsItemSelected(item)
        return onOptionsItemSelected
    }

    companion object {


        /**
         * Sets no showTabType, so the screen falls back to 0 and shows both tabs.
         */
        fun start(
            context: Activity,
            discountCouponBean: DiscountCouponBean? = null,
            validity_rule: ArrayList<UserRuleInfoBean.ValidityRule>? = null
        ) {
            val intent = Intent(context, RentalReservationActivity::class.java)
            intent.putExtra("DISCOUNT_COUPON_BEAN", discountCouponBean)
            if (validity_rule != null)
                // The rules travel as a JSON string and are left out entirely when null.
                intent.putExtra("VALIDITY_RULES_LIST", Gson().toJson(validity_rule))
            context.startActivityForResult(intent, 130)
        }

        /**
         * Same extras as start, plus showTabType, which selects the visible tabs.
         */
        fun startWithTabType(
            context: Activity,
            discountCouponBean: DiscountCouponBean? = null,
            validity_rule: ArrayList<UserRuleInfoBean.ValidityRule>? = null,
            showTabType: Int // 0-所有tab, 1-只显示城市包车, 2-只显示城际拼车
        ) {
            val intent = Intent(context, RentalReservationActivity::class.java)
            intent.putExtra("DISCOUNT_COUPON_BEAN", discountCouponBean)
            if (validity_rule != null)
                intent.putExtra("VALIDITY_RULES_LIST", Gson().toJson(validity_rule))
            intent.putExtra("showTabType", showTabType)
            context.startActivityForResult(intent, 130)
        }
    }
}
