/*
 * Opens the coupon picker by placing a DiscountCouponFragment into the R.id.fragment container.
 * The fragment receives the "type_id" extra, a true flag, and the coupon id already set on the
 * shared OrderManager order, so the current choice can be shown.
 */
package com.zennorel.passenger.ui.home

import android.os.Bundle

import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.fragment.DiscountCouponFragment

class SelectDiscountCouponActivity : BaseUnMvpActivity() {

    companion object {
    }

    /**
     * Defaults to 0 when the extra is absent.
     */
    private val mTypeId by lazy { intent.getIntExtra("type_id", 0) }

    override fun getLayoutResource(): Int {
        return R.layout.activity_select_discount_coupon
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        initView()
    }

    private fun initView() {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        val taskFragment = DiscountCouponFragment.newInstance(
            "unused",
            mTypeId, true, OrderManager.instance.order.coupon_id
        )
        // Replace, rather than add, leaves at most one fragment in the container, tagged
        // "discount".
        transaction.replace(R.id.fragment, taskFragment, "discount")
        transaction.commit()
    }


}
