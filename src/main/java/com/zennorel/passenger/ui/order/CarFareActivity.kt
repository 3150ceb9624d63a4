/*
 * Shows fares per car type, one tab and one pager page for each fare entry passed in the launch
 * Intent, with a label above that reflects the current order's use type. onCreate builds the tab
 * strip and pager first, then styles the label from the order held by OrderManager. Tab titles and
 * fragments are filled in the same loop, so they keep the same order and count.
 */
package com.zennorel.passenger.ui.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.allen.library.SuperButton
import com.zennorel.business.indicator.BaseViewPagerAdapter
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.business.view.magicindicator.MagicIndicator
import com.zennorel.business.view.magicindicator.ViewPagerHelper
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.CommonNavigator
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.adapter.SelectCarIndicatorAdapter
import com.zennorel.passenger.ui.order.fragment.CarFareFragment
import com.zennorel.passenger.ui.order.model.CarFareBean

//车型费用列表
class CarFareActivity : BaseUnMvpActivity() {
    private val tvType by lazy { this.findViewById<SuperButton>(R.id.tv_type) }

    private val indicator by lazy { this.findViewById<MagicIndicator>(R.id.indicator) }
    private val viewPager by lazy { findViewById<ViewPager>(R.id.vp_car_fare) }
    /**
     * Read once on first access; it is null when the Intent has no such extra, and then no tabs or
     * pages are built.
     */
    private val carFareList by lazy { intent.getParcelableArrayListExtra<CarFareBean>("list_car_fare") }
    private lateinit var pagerAdapter: FragmentPagerAdapter
    companion object{
        /**
         * The list is cast to ArrayList before being put in the Intent, so the caller must pass a
         * list whose runtime type is ArrayList, or the cast throws before the screen starts.
         */
        fun start(context: Context,list:List<CarFareBean>) {
            val intent = Intent(context, CarFareActivity::class.java)
            intent.putParcelableArrayListExtra("list_car_fare",list as java.util.ArrayList<out Parcelable>)
            context.startActivity(intent)
        }


    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_car_fare
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        setWhiteStatus()
        initIndicatorAndPager()
    }

    private fun initIndicatorAndPager() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isSkimOver =true
        commonNavigator.isAdjustMode = false
        commonNavigator.isFollowTouch = true
        commonNavigator.rightPadding =  UIUtil.dp2px(0f)
        commonNavigator.leftPadding =UIUtil.dp2px(0f)
        indicator.navigator = commonNavigator
        val titleList = ArrayList<String>()
        val fragments =  ArrayList<Fragment>()
        // For example, entries named A and B give titles [A, B] and two CarFareFragment pages
        // built from those same entries, so tab i always matches page i.
        carFareList?.forEach {
            titleList.add(it.name)
            fragments.add(CarFareFragment.newInstance(it))
        }
        val indicatorAdapter = SelectCarIndicatorAdapter(viewPager)
        indicatorAdapter.setTitles(titleList)
        commonNavigator.adapter = indicatorAdapter
        //vp
        pagerAdapter = BaseViewPagerAdapter(
            supportFragmentManager,
            fragments
        )
        viewPager.adapter = pagerAdapter
        // Setting the offscreen limit to the entry count keeps every fare page alive, so switching
        // tabs does not rebuild a page.
        carFareList?.let { viewPager.offscreenPageLimit = it.size }
        // Binding links tab clicks and page scrolls in both directions; it runs only after both
        // the navigator and the pager have their adapters.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    private fun initData() {
        // The use type is read once when the screen is created; later changes to the shared order
        // do not restyle the label.
        val useType = OrderManager.instance.order.use_type
        when (useType) {
            0 -> {
                tvType.text = R.string.order_type_immediate.getStringRes(this)
                tvType.setTextColor(getColorCompat(R.color.color_fd7e50))
                tvType.setStrokeColor(getColorCompat(R.color.color_fd7e50))
                tvType.visible()
            }
            1 -> {
                tvType.text = R.string.order_type_reservation.getStringRes(this)
                tvType.setTextColor(getColorCompat(R.color.color_1ed68b))
                tvType.setStrokeColor(getColorCompat(R.color.color_1ed68b))
                tvType.visible()
            }
            // Airport pickup and drop-off share one color and differ only in their text.
            2->{
                tvType.text = R.string.airport_pickup.getStringRes(this)
                tvType.setTextColor(getColorCompat(R.color.color_5787e4))
                tvType.setStrokeColor(getColorCompat(R.color.color_5787e4))
                tvType.visible()
            }
            3->{
                tvType.text = R.string.airport_drop_off.getStringRes(this)
                tvType.setTextColor(getColorCompat(R.color.color_5787e4))
                tvType.setStrokeColor(getColorCompat(R.color.color_5787e4))
                tvType.visible()
            }
            else -> {
                // Any use type other than 0 to 3 hides the label.
                tvType.gone()
            }
        }
    }
}
