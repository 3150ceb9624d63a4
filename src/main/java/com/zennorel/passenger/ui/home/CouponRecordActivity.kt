/*
 * Shows the user's coupon purchase records and is opened from the record label on
 * CouponPackageActivity. onCreate calls initView, which makes the toolbar transparent, takes the
 * list fragment declared in the layout, sets its empty image and text and triggers its first load.
 */
package com.zennorel.passenger.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.zennorel.business.annotation.LayoutRes
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.fragment.CouponRecordListFragment

/**
 * 优惠券购买记录页
 */
@LayoutRes(layout = R.layout.activity_coupon_record)
class CouponRecordActivity : BaseUnMvpActivity() {

    private lateinit var couponRecordListFragment: CouponRecordListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    fun initView() {
        setTransparentBar(true)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        // The cast throws if the layout's fragment_coupon_record_list entry is not a
        // CouponRecordListFragment.
        couponRecordListFragment = supportFragmentManager.findFragmentById(R.id.fragment_coupon_record_list)
                as CouponRecordListFragment
        couponRecordListFragment.setEmptyImage(R.drawable.ic_shop_list_default)
        couponRecordListFragment.setEmptyText(
            getString(R.string.load_data_layout_empty)
        )
        // The empty image and text are set before this first load, so an empty result already
        // shows them.
        couponRecordListFragment.onRefresh(null)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    CouponRecordActivity::class.java
                )
            )
        }
    }
}
