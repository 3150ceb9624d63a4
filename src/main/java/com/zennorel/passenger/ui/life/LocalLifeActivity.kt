/*
 * Hosts a local-life shop listing screen: a banner strip, three filter tabs (distance, sort,
 * category), a search entry and an embedded list fragment. The presenter loads banners and filter
 * options and reports back through showBanners and showSelectData. Until showSelectData arrives,
 * the search and filter tabs ignore clicks. Picking a popup item runs applyFilter, which writes
 * the choice into LocalLifeManager.instance and refreshes the list fragment. The app bar's
 * collapse state decides whether a filter popup opens at once or after the bar is collapsed.
 */
package com.zennorel.passenger.ui.life

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.LocalLifeManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.BaseWebViewActivity
import com.zennorel.passenger.ui.home.DiscountCouponActivity
import com.zennorel.passenger.ui.life.contract.LocalLifeContract
import com.zennorel.passenger.ui.life.fragment.LocalLifeListFragment
import com.zennorel.passenger.ui.life.impl.LocalLifeImpl
import com.zennorel.passenger.ui.life.model.BannerBean
import com.zennorel.passenger.ui.life.model.SelectContentBean
import com.zennorel.passenger.ui.life.model.SelectDataBean
import com.zennorel.passenger.ui.life.widget.ShopSelectPopup
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import kotlinx.android.synthetic.main.activity_local_life.*
import java.util.Locale
import java.util.concurrent.TimeUnit

class LocalLifeActivity : BaseMvpActivity<LocalLifeContract.View, LocalLifeContract.Presenter>(), LocalLifeContract.View {

    private val appBarLayout by lazy { findViewById<AppBarLayout>(R.id.app_bar_layout) }
    private val maskView by lazy { findViewById<FrameLayout>(R.id.mask_view) }
    private val toolbarSearchTitle by lazy { findViewById<TextView>(R.id.toolbar_search_title) }

    private var listFragment: LocalLifeListFragment? = null

    /**
     * Requests go to LocalLifeImpl, and its results come back through showSelectData and
     * showBanners.
     */
    override var mPresenter: LocalLifeContract.Presenter = LocalLifeImpl()

    /**
     * Written only by showSelectData; it stays null until the presenter delivers filter options,
     * so the click handlers and applyFilter do nothing with it before then.
     */
    var selectData: SelectDataBean? = null
        private set

    // appbar的状态： 0 = expanded, 1 = collapsed, 2 = 介于两者之间
    private var appBarState = 0

    override fun getLayoutResource(): Int =
        R.layout.activity_local_life

    /**
     * Built on first access, which is the first time a filter popup is shown; the chosen item's
     * name goes to applyFilter.
     */
    private val shopSelectPopup: ShopSelectPopup by lazy {
        ShopSelectPopup(this, maskView).apply {
            setListener {
                applyFilter(it.name)
            }
            setOnDismissListener { }
            createPopup()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initEvent()
        initData()
    }

    override fun onNavigationClick(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Navigation clicks and swipe-finish also route here, so the caller from start always receives
     * RESULT_OK.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    @SuppressLint("CheckResult")
    @Suppress("DEPRECATION")
    fun initView() {
        setTransparentBar()
        setSwipeBackEnable(false)

        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar_title?.text = ""
        title = ""
    }

    fun initEvent() {
        // throttleFirst lets only the first click in each 500 ms window through, which stops
        // double taps from opening the search screen twice.
        RxView.clicks(toolbarSearchTitle).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            selectData?.let {
                ShopSearchActivity.start(this, it)
            }
        }

        // Only tracks state for showSelectPopup; for example, with totalScrollRange 400 an offset
        // of -400 gives collapsed (1), -150 gives in-between (2) and 0 gives expanded (0).
        appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset == 0) {
                if (appBarState != 0) // 状态不一样时放行
                    appBarState = 0 // expanded
            } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                if (appBarState != 1) // 状态不一样时放行
                    appBarState = 1 // collapsed
            } else {
                if (appBarState != 2) // 状态不一样时放行
                    appBarState = 2 // 滑动中间
            }
        }

        RxView.clicks(tv_select_by_distance).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (selectData != null) {
                showSelectPopup(tv_select_by_distance, selectData?.distance)
            }
        }

        RxView.clicks(tv_select_by_recommend).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (selectData != null) {
                showSelectPopup(tv_select_by_recommend, selectData?.sort)
            }
        }

        RxView.clicks(tv_select_by_type).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (selectData != null) {
                showSelectPopup(tv_select_by_type, selectData?.cate)
            }
        }
    }

    fun initData() {
        // The keyword is cleared before the first load, so the list does not start with a search
        // term left from an earlier visit.
        LocalLifeManager.instance.clearKeyword()
        mPresenter.getBanner()
        mPresenter.loadData(true)
        tv_select_by_distance.text = getString(R.string.select_type_within_city)
        tv_select_by_recommend.text = getString(R.string.select_type_recommended)
        tv_select_by_type.text = getString(R.string.select_type_all_category)

        // The layout must hold a LocalLifeListFragment under this id, because the plain cast
        // throws if it is missing or of another type.
        listFragment = supportFragmentManager.findFragmentById(R.id.fragment_local_life_list) as LocalLifeListFragment
        listFragment?.setEmptyImage(R.drawable.ic_shop_list_default)
        listFragment?.setEmptyText(getString(R.string.load_data_layout_empty))
    }

    /**
     * When the bar is not fully collapsed, it requests collapse and shows the popup 300 ms later,
     * so the dropdown is placed from the tab's position after the bar has moved.
     */
    private fun showSelectPopup(textView: TextView, dataList: List<SelectContentBean>?) {
        if (appBarState == 1) { // 收缩状态
            showPopupDelayed(dataList, textView)
        } else {
            textView.run {
                appBarLayout.setExpanded(false)
                postDelayed({ showPopupDelayed(dataList, textView) }, 300)
            }
        }
    }

    /**
     * The tab's current text is passed along with the items so the popup knows which entry is the
     * current choice.
     */
    private fun showPopupDelayed(dataList: List<SelectContentBean>?, textView: TextView) {
        shopSelectPopup.showItems(dataList, textView.text.toString())
        shopSelectPopup.showAsDropDown(textView)
    }

    /**
     * The text is matched against all three lists in turn, and a name found in more than one list
     * updates each of them. In every list, the first entry counts as the default, so the tab is
     * marked selected only for other entries. The list is refreshed even when nothing matched.
     */
    private fun applyFilter(text: String) {
        if (selectData?.distance?.any { it.name == text } == true) { // distance
            tv_select_by_distance.text = text
            tv_select_by_distance.isSelected = text != selectData?.distance?.get(0)?.name
            // Choosing the first distance entry resets minutes to 0.
            if (text == selectData?.distance?.get(0)?.name) {
                LocalLifeManager.instance.minutes = 0
            } else {
                // 直接转为小写来判断
                text.lowercase(Locale.getDefault()).let {
                    val pattern = "m"
                    // "km" is checked before "m" because every "km" string also contains "m";
                    // "3km" becomes 3 * 1000 = 3000, and "500m" becomes 500.
                    if (it.contains("km")) {
                        LocalLifeManager.instance.minutes = it.replace("km", "").toInt() * 1000
                    } else if (it.contains(pattern)) {
                        LocalLifeManager.instance.minutes = it.replace(pattern, "").toInt()
                    }
                }
            }
        }
        selectData?.sort?.forEachIndexed { index, _bean ->
            if (_bean.name == text) {
                tv_select_by_recommend.text = text
                tv_select_by_recommend.isSelected = text != selectData?.sort?.get(0)?.name
                // Stores the one-based index, so the second sort entry gives pageIndex 2.
                LocalLifeManager.instance.pageIndex = index + 1
            }
        }
        selectData?.cate?.forEachIndexed { index, _bean ->
            if (_bean.name == text) {
                tv_select_by_type.text = text
                tv_select_by_type.isSelected = text != selectData?.cate?.get(0)?.name
                // Unlike sort, the zero-based index is stored, so the first category entry gives
                // hours 0.
                LocalLifeManager.instance.hours = index
            }
        }

        listFragment?.onRefresh(null)
    }

    // presenter
    override fun showSelectData(selectDataBean: SelectDataBean) {
        selectData = selectDataBean
    }

    override fun showBanners(banners: List<BannerBean>?) {
        // A null or empty list hides the banner view; otherwise the banner is set up again with
        // the new list on each call.
        if (!banners.isNullOrEmpty()) {
            banner_shop.show()
            val banner =
                findViewById<Banner<BannerBean, BannerImageAdapter<BannerBean>>>(R.id.banner_shop)
            banner.addBannerLifecycleObserver(this)
            banner.setBannerRound(6f)
            banner.indicator = CircleIndicator(this)
            banner.setAdapter(object : BannerImageAdapter<BannerBean>(banners) {
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: BannerBean?,
                    position: Int,
                    size: Int
                ) {
                    holder?.let {
                        // Each page loads img_url and shows bg_banner_default while loading.
                        Glide.with(this@LocalLifeActivity)
                            .load(data?.img_url)
                            .placeholder(R.drawable.bg_banner_default)
                            .into(it.imageView)
                    }
                }
            })
            banner.setOnBannerListener { data, position ->
                onBannerClick(banner, data, position)
            }
        } else {
            banner_shop.hide()
        }
    }

    private fun onBannerClick(banner: Banner<*, *>, bean: BannerBean, position: Int) {
        // A target_type outside 0, 1 and 2 does nothing, and each case also does nothing when its
        // code, id or url is missing or not positive.
        when (bean.target_type) {
            1 -> { // 优惠券
                if (!bean.exchange_code.isNullOrEmpty())
                    DiscountCouponActivity.startWithExchangeCode(this, bean.exchange_code!!)
            }

            2 -> { // 店铺
                if (bean.jump_id > 0) {
                    // The shop screen is opened with the position held by OrderManager.instance at
                    // the moment of the click.
                    val location = OrderManager.instance.location
                    ShopDetailsActivity.start(
                        this,
                        bean.jump_id,
                        location.latitude,
                        location.longitude
                    )
                }
            }

            0 -> { // webview url
                if (!bean.url.isNullOrEmpty())
                    BaseWebViewActivity.start(banner.context, bean.url!!)
            }
        }
    }

    companion object {
        /**
         * The context must be an Activity, because the cast throws otherwise; 1001 is the request
         * code under which the caller receives the result.
         */
        fun start(context: Context) {
            val starter = Intent(context, LocalLifeActivity::class.java)
            (context as Activity).startActivityForResult(starter, 1001)
        }
    }

    /**
     * Lets the base class finish its swipe handling, then reuses onBackPressed so a swipe also
     * reports RESULT_OK.
     */
    override fun onSwipeFinish() {
        super.onSwipeFinish()
        onBackPressed()
    }
}
