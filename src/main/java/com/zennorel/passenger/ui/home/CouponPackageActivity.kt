/*
 * Shows purchasable coupon packages for a chosen city, with a drop-down city picker and a link to
 * the purchase record page. onCreate runs initView, which loads the arrow icons, seeds
 * WelfareCouponListManager's selectedId and keyword from the departure city and triggers the first
 * list refresh, and then runs initListener. Each later city pick or payment success event writes
 * the same shared manager fields or simply refreshes the list fragment again. The arrow beside the
 * city label follows the picker: up while it is shown, down once it is hidden.
 */
package com.zennorel.passenger.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zennorel.business.annotation.LayoutRes
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.fragment.CouponListFragment
import com.zennorel.passenger.ui.home.manager.WelfareCouponListManager
import com.zennorel.passenger.ui.home.model.PayCouponPackageSuccessEvent
import com.zennorel.passenger.ui.home.widget.CouponCityView
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 福利券包页
 */
@LayoutRes(layout = R.layout.activity_coupon_package)
class CouponPackageActivity : BaseUnMvpActivity() {

    /**
     * Assigned in initView from the fragment declared in the layout; any access before initView
     * throws.
     */
    private lateinit var couponListFragment: CouponListFragment

    /**
     * Arrow icons for the city label; initView gives them bounds because setCompoundDrawables
     * draws a drawable only within the bounds it already has.
     */
    private var upDrawable: Drawable? = null
    private var downDrawable: Drawable? = null

    /**
     * Lazy lookups resolve on first access, so none of these views may be touched before the
     * layout is inflated.
     */
    private val couponCityView: CouponCityView by lazy {
        findViewById<CouponCityView>(R.id.coupon_city_view)
    }
    private val bgView: View by lazy {
        findViewById<View>(R.id.bg_view)
    }
    private val cityTextView: TextView by lazy {
        findViewById<TextView>(R.id.tv_city)
    }
    private val recordTextView: TextView by lazy {
        findViewById<TextView>(R.id.tv_record)
    }

    private fun adjustBgViewHeight() {
        val layoutParams = bgView.layoutParams
        // Keeps a 346:375 height-to-width ratio; e.g. width 1080 px at density 3 gives 1080 * 1038
        // / 1125 = 996 px, with the multiplication done first so integer division loses less.
        layoutParams.height = UIUtil.getScreenWidth() * UIUtil.dp2px(346f) / UIUtil.dp2px(375f)
        bgView.layoutParams = layoutParams
    }

    /**
     * Returns true only while the picker is visible and the touch lies outside its on-screen
     * rectangle; touches exactly on an edge count as outside, and a hidden picker always yields
     * false.
     */
    private fun isTouchOutsideCityView(event: MotionEvent): Boolean {
        if (couponCityView != null && couponCityView.visibility == View.VISIBLE) {
            val location = intArrayOf(0, 0)
            couponCityView.getLocationInWindow(location)
            val viewX = location[0]
            val viewY = location[1]
            val bottom = viewY + couponCityView.height
            val right = viewX + couponCityView.width
            return !(event.x > viewX && event.x < right && event.y > viewY && event.y < bottom)
        }
        return false
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // A down press outside the open picker closes it and returns without calling super, so
        // that tap never reaches the views underneath.
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            if (isTouchOutsideCityView(event)) {
                couponCityView.hide()
                cityTextView.setCompoundDrawables(null, null, downDrawable, null)
                return false
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentBar(true)
        initView()
        initListener()
    }

    /**
     * 初始化控件
     */
    fun initView() {
        // Registration here is matched by unregister in onDestroy; otherwise the bus would keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().register(this)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        upDrawable = ContextCompat.getDrawable(this, R.drawable.ic_coupon_city_up)
        downDrawable = ContextCompat.getDrawable(this, R.drawable.ic_coupon_city_down)

        downDrawable?.setBounds(
            0,
            0,
            downDrawable?.minimumWidth ?: 0,
            downDrawable?.minimumHeight ?: 0
        )

        upDrawable?.setBounds(
            0,
            0,
            upDrawable?.minimumWidth ?: 0,
            upDrawable?.minimumHeight ?: 0
        )

        // Posting defers the resize until the view's message queue runs it, after the current
        // setup pass.
        bgView?.post { adjustBgViewHeight() }

        // 初始化城市
        val startCity = ServiceCityManager.instanceLazy.departure
        // With no departure city, the label and the manager's selectedId and keyword keep whatever
        // values they already had.
        if (null != startCity) {
            cityTextView.text = startCity.name
            WelfareCouponListManager.selectedId = startCity.id
            WelfareCouponListManager.keyword = startCity.name
        }

        couponListFragment = supportFragmentManager.findFragmentById(R.id.fragment_coupon_list)
                as CouponListFragment

        couponListFragment.setEmptyImage(R.drawable.ic_shop_list_default)
        couponListFragment.setEmptyText(
            getString(R.string.load_data_layout_empty)
        )

        // Initial load, after the city fields above are set.
        couponListFragment.onRefresh(null)
        SensorsManager.trackVoucherPayListView(cityTextView.text.toString())
    }

    /**
     * 初始化监听
     */
    fun initListener() {
        // throttleFirst drops further clicks for 500 ms after one is taken; each accepted click
        // toggles the picker and swaps the arrow to match.
        RxView.clicks(cityTextView)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                if (couponCityView.visibility == View.VISIBLE) {
                    couponCityView.hide()
                    cityTextView.setCompoundDrawables(null, null, downDrawable, null)
                } else {
                    couponCityView.show()
                    cityTextView.setCompoundDrawables(null, null, upDrawable, null)
                }
            }

        couponCityView.setListener(object : CouponCityView.OnCouponCitySelectListener {
            override fun onCitySelected(position: Int, name: String) {
                cityTextView?.apply {
                    text = name
                }

                // The picker's position, not a city id, is stored as selectedId before the list is
                // refreshed.
                WelfareCouponListManager.selectedId = position
                WelfareCouponListManager.keyword = name
                couponListFragment.onRefresh(null)
            }

            // Called when the picker closes itself, so the arrow is reset to down here as well.
            override fun dismiss() {
                cityTextView.setCompoundDrawables(null, null, downDrawable, null)
            }
        })

        RxView.clicks(recordTextView)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // While the picker is open, tapping the record label only closes it; the record
                // page opens on a later tap.
                if (couponCityView.visibility == View.VISIBLE) {
                    couponCityView.hide()
                    cityTextView.setCompoundDrawables(null, null, downDrawable, null)
                } else {
                    SensorsManager.trackPurchaseRecordClick()
                    CouponRecordActivity.start(this)
                }
            }
    }

    /**
     * Delivered on the main thread so the refresh can touch views; the event is then removed as a
     * sticky event so a later registration does not receive it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event:PayCouponPackageSuccessEvent){
        couponListFragment.onRefresh(null)
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Starts this page with no extras, since the city comes from ServiceCityManager.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    CouponPackageActivity::class.java
                )
            )
        }
    }
}
