/*
 * Clears the chosen coupon and member card on IntercityHailingFragment, restores the coupon count
 * from the selected car, then refreshes.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import io.reactivex.functions.Consumer

/**
 * 优惠券重置点击事件处理类
 *
 * - 清空已选优惠券和会员卡，并重置对应状态
 * - 按当前车辆的 coupon_count 更新优惠券数量
 * - 刷新数据
 */
class CouponResetClickConsumer<T>(
    private val view: View,
    private val fragment: IntercityHailingFragment
) : Consumer<Any?> {

    override fun accept(o: Any?) {
        fragment.selectedCoupon = null
        fragment.resetCouponState()

        fragment.selectedMember = null
        fragment.resetMemberCard()

        // This step is skipped when no car is selected or its coupon_count is null.
        fragment.selectedCar?.coupon_count?.let { fragment.updateCouponCount(it) }

        fragment.refreshData()
    }
}
