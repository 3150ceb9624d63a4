/*
 * Shows a car-rental screen with a horizontal banner list of featured cars, three filter buttons
 * that open a drop-down selection popup, and an embedded list fragment that is refreshed whenever
 * a filter is chosen. onCreate runs initView, initEvent and initData in that order. initData asks
 * the presenter for banners and filter options, and the results come back through showBanners and
 * showSelectData. Filter choices are stored in the shared RentCarManager singleton before the list
 * is refreshed, and onDestroy resets those three values to "0". An app bar offset listener tracks
 * the collapse state, so the popup opens under the toolbar only once the header is fully
 * collapsed.
 */
package com.zennorel.passenger.ui.rent

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.commonext.hideView
import com.zennorel.core.commonext.showView
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.core.ext.setHorizontalLayoutManager
import com.zennorel.core.ext.tintDrawable
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.RentCarManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.life.model.SelectContentBean
import com.zennorel.passenger.ui.rent.adapter.RentCarModelAdapter
import com.zennorel.passenger.ui.rent.contract.RentCarContract
import com.zennorel.passenger.ui.rent.fragment.RentCarListFragment
import com.zennorel.passenger.ui.rent.impl.RentCarImpl
import com.zennorel.passenger.ui.rent.model.RentCarBannerBean
import com.zennorel.passenger.ui.rent.model.RentCarSelectDataBean
import com.zennorel.passenger.ui.rent.widget.RentCarSelectPopup
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.concurrent.TimeUnit

class RentCarActivity : BaseMvpActivity<RentCarContract.View, RentCarContract.Presenter>(), RentCarContract.View {
    override var mPresenter: RentCarContract.Presenter = RentCarImpl()
    /**
     * Adapter for the banner RecyclerView. It is first touched in initEvent to register the click
     * listener, and initData attaches it to the list afterwards.
     */
    val rentCarModelAdapter by lazy { RentCarModelAdapter() }
    override fun getLayoutResource(): Int {
        return R.layout.activity_rent_car
    }

    /**
     * Created on the first filter tap, after the layout is inflated, so the mask frame can be
     * found. The popup reports the chosen type and text back through the select listener.
     */
    private val rentSelectPricePopup by lazy {
        RentCarSelectPopup(this, findViewById<FrameLayout>(R.id.flt_rent_car_mask_view)).apply {
            // Each selection overwrites one RentCarManager field picked by type and then refreshes
            // the list. A type outside 1..3 changes nothing but still triggers the refresh. For
            // example, type 2 with text "3" stores "3" in days.
            setOnShopSelectListener { type, text ->
                // 1: brand, 2: model, 3: price
                when (type) {
                    1 -> {
                        RentCarManager.instance.carCount = text
                    }
                    2 -> {
                        RentCarManager.instance.days = text
                    }
                    3 -> {
                        RentCarManager.instance.totalPrice = text
                    }
                }
                // listFragment is assigned only in initData, hence the null-safe call; onRefresh
                // receives null.
                listFragment?.onRefresh(null)
            }

            setOnDismissListener {

            }
            // Runs after both listeners are set, inside the lazy initializer, so it happens once
            // per activity instance.
            createPopup()
        }
    }
    /**
     * Filter options from the presenter. The field stays null until showSelectData runs, and while
     * it is null the three filter buttons do nothing.
     */
    private var selectData: RentCarSelectDataBean? = null
    private var listFragment: RentCarListFragment? = null

    fun initView() {
        setTransparentBar(false)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        toolbar_title?.setTextColor(ContextCompat.getColor(this, R.color.white))
        // The back icon is tinted white with SRC_ATOP, which keeps its shape and replaces its
        // color. It becomes the up indicator only if the drawable loaded.
        val drawableUp = ContextCompat.getDrawable(this, R.drawable.ic_back_white)?.apply {
            setColorFilter(
                ContextCompat.getColor(this@RentCarActivity, R.color.white),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        drawableUp?.let { supportActionBar?.setHomeAsUpIndicator(it) }
    }

    // 0: expanded, 1: fully collapsed, 2: partly collapsed
    private var scrollState = 0
    fun initEvent() {
        // Maps the offset to scrollState. An offset of 0 gives 0, an absolute offset reaching
        // totalScrollRange gives 1, and anything between gives 2. For example, with a range of
        // 200, offset -200 gives 1 and -80 gives 2. The early returns skip rewriting a state that
        // has not changed.
        findViewById<AppBarLayout>(R.id.app_bar_rent_car_layout).addOnOffsetChangedListener { appBarLayout: AppBarLayout, verticalOffset: Int ->
            when {
                verticalOffset == 0 -> {
                    if (scrollState != 0) {
                        scrollState = 0
                    }
                }
                Math.abs(verticalOffset) >= appBarLayout.totalScrollRange -> {
                    if (scrollState == 1) return@addOnOffsetChangedListener
                    scrollState = 1
                }
                else -> {
                    if (scrollState == 2) return@addOnOffsetChangedListener
                    scrollState = 2
                }
            }
        }
        // Tracks the card click with a fixed label and the card's data, then opens the detail
        // screen for its jump_id. The cast expects every adapter item to be a RentCarBannerBean.
        rentCarModelAdapter.setOnItemChildClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as RentCarBannerBean
            SensorsManager.trackRentalBannerCardClick("精选车型", data)
            RentCarDetailsActivity.startForResult(this@RentCarActivity, data.jump_id)
        }
        // throttleFirst keeps only the first click in each 500 ms window, so rapid taps open one
        // popup. The three buttons differ only in their tracking call and in popup type 1, 2 or 3.
        RxView.clicks(findViewById<TextView>(R.id.tv_select_by_brand)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            selectData?.run {
                SensorsManager.trackCarBrandFilterClick("")
                showPopup(1, toolbar, this)
            }
        }
        RxView.clicks(findViewById<TextView>(R.id.tv_select_by_model)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            selectData?.run {
                SensorsManager.trackCarModelFilterClick("")
                showPopup(2, toolbar, this)
            }
        }
        RxView.clicks(findViewById<TextView>(R.id.tv_select_by_price)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            selectData?.run {
                SensorsManager.trackCarPriceFilterClick("")
                showPopup(3, toolbar, this)
            }
        }
    }

    /**
     * If the header is already fully collapsed, the popup opens at once below the toolbar.
     * Otherwise the app bar is collapsed first and the popup is shown 300 ms later, and the
     * delayed block returns early if the activity is finishing or destroyed by then.
     */
    private fun showPopup(type: Int, mask: View, selectData: RentCarSelectDataBean) {
        if (scrollState == 1) {
            rentSelectPricePopup.showOptions(selectData, type)
            rentSelectPricePopup.showAsDropDown(mask)
        } else {
            findViewById<AppBarLayout>(R.id.app_bar_rent_car_layout).setExpanded(false)
            mask.postDelayed({
                if (isFinishing || isDestroyed) return@postDelayed
                rentSelectPricePopup.showOptions(selectData, type)
                rentSelectPricePopup.showAsDropDown(mask)
            }, 300)
        }
    }

    /**
     * Presenter loads are requested before the RecyclerView and fragment are set up, and results
     * arriving later fill the adapter and selectData. The layout must host a RentCarListFragment
     * under that id, because the non-null cast fails otherwise.
     */
    fun initData() {
        mPresenter.loadBanners()
        mPresenter.loadSelectData()
        findViewById<RecyclerView>(R.id.rv_banner_rent_car).setHorizontalLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_banner_rent_car).adapter = rentCarModelAdapter
        findViewById<TextView>(R.id.tv_select_by_brand).text = getString(R.string.select_type_brand)
        findViewById<TextView>(R.id.tv_select_by_model).text = getString(R.string.select_type_model)
        findViewById<TextView>(R.id.tv_select_by_price).text = getString(R.string.select_type_price)
        listFragment = supportFragmentManager.findFragmentById(R.id.fragment_rent_car_list) as RentCarListFragment
        listFragment?.setEmptyImage(R.drawable.ic_shop_list_default)
        listFragment?.setEmptyText(getString(R.string.load_data_layout_empty))
    }

    companion object {
        /**
         * Opens this screen for a result with request code 308.
         */
        fun start(context: Activity, data: String = "") {
            val intent = Intent(context, RentCarActivity::class.java)
            context.startActivityForResult(intent, 308)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initEvent()
        initData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_rent_order, menu)
        return true
    }

    /**
     * Adds three fixed sort options with ids 0, 1 and 2 to the received bean before storing it, so
     * the popup offers sorting alongside the loaded options.
     */
    override fun showSelectData(selectDataBean: RentCarSelectDataBean) {
        val arrayList = arrayListOf<SelectContentBean>()
        arrayList.add(SelectContentBean(0, getString(R.string.rent_car_default_sort)))
        arrayList.add(SelectContentBean(1, getString(R.string.rent_car_down_sort)))
        arrayList.add(SelectContentBean(2, getString(R.string.rent_car_up_sort)))
        selectDataBean.rent_sort = arrayList
        selectData = selectDataBean
    }

    /**
     * The banner container is shown only for a non-empty list. A null or empty list hides the
     * whole section instead of leaving an empty row.
     */
    override fun showBanners(dataList: List<RentCarBannerBean>?) {
        if (!dataList.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llt_banner_rent_car).showView()
            rentCarModelAdapter.setNewData(dataList)
        } else {
            findViewById<LinearLayout>(R.id.llt_banner_rent_car).hideView()
        }
    }

    /**
     * Resets the shared filter values to "0" so that a later visit to the screen does not start
     * with this visit's selections.
     */
    override fun onDestroy() {
        super.onDestroy()
        RentCarManager.instance.totalPrice = "0"
        RentCarManager.instance.days = "0"
        RentCarManager.instance.carCount = "0"
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The order list opens and its event is tracked only when the network is available. The
        // super call and menu tracking run for every item.
        if (item.itemId == R.id.menu_rent_order) {
            runIfNetworkConnected {
                SensorsDataAPI.sharedInstance().track("myCarRentalOrderClick")
                RentCarOrderListActivity.start(this)
            }
        }
        val onOptionsItemSelected = super.onOptionsItemSelected(item)
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return onOptionsItemSelected
    }

    /**
     * Tints every menu icon white to match the toolbar; items without an icon are skipped.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.run {
            if (size() > 0) {
                repeat(size()) {
                    getItem(it).icon?.run {
                        getItem(it).icon = this.tintDrawable(android.R.color.white)
                    }
                }
            }
        }
        return true
    }
}
