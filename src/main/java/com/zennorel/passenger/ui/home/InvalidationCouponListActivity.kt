/*
 * Shows invalid coupons in a two-page pager. provideTitles reads the tab titles from a string
 * array, and provideFragments supplies a discount coupon list filtered as "invalid" followed by a
 * welfare coupon list. The caller's COUPON_LIST_TYPE extra selects the first page shown,
 * overriding the default index of 0.
 */
package com.zennorel.passenger.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zennorel.business.ui.BaseViewpagerUnActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.fragment.DiscountCouponFragment
import com.zennorel.passenger.ui.home.fragment.WelfareCouponFragment
import com.zennorel.passenger.ui.home.manager.WelfareCouponListManager

class InvalidationCouponListActivity : BaseViewpagerUnActivity() {

    override fun getLayoutResource(): Int {
        return R.layout.activity_invalidation_coupon
    }

    override fun isAdjustMode(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        setWhiteStatus()
    }

    override fun provideTitles(): MutableList<String> {
        return resources.getStringArray(R.array.discount_coupon_array_invalidation).toMutableList()
    }

    override fun provideFragments(): MutableList<Fragment> {
        val list = mutableListOf<Fragment>()
        list.add(DiscountCouponFragment.newInstance("invalid"))
        // The shared WelfareCouponListManager.page is set to 4 before the welfare fragment is
        // created, and set again in onResume, so it is back to 4 whenever this screen returns to
        // the front.
        WelfareCouponListManager.page = 4
        list.add(WelfareCouponFragment.newInstance())
        return list
    }

    override fun getDefaultPageIndex(): Int {
        return 0
    }

    fun initData() {
        val couponType = intent.getIntExtra("COUPON_LIST_TYPE", 0)
        // The extra is used as the page index: start(context, 1) opens the welfare tab, and a
        // missing extra gives 0, the discount tab.
        viewPager.currentItem = couponType
    }

    override fun onResume() {
        super.onResume()
        WelfareCouponListManager.page = 4
    }


    companion object {
        fun start(context: Context, couponListType: Int) {
            val intent = Intent(context, InvalidationCouponListActivity::class.java)
            intent.putExtra("COUPON_LIST_TYPE", couponListType)
            context.startActivity(intent)
        }
    }
}
