/*
 * Switches the trip type to one-way. It marks the one-way item as selected and the round-trip item
 * as unselected, sets oneWay, drops any coupon or member card and refreshes.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import androidx.core.content.ContextCompat
import com.zennorel.passenger.R
import io.reactivex.functions.Consumer

/**
 * 单程点击事件处理类
 *
 * - 切换 UI 选中状态（单程 -> 选中，往返 -> 取消）
 * - oneWay = true
 * - 清空优惠券和会员卡并重置状态
 * - refreshData(false)
 */
class OneWayClickConsumer<T>(
    private val view: View,
    private val fragment: IntercityHailingFragment
) : Consumer<Any?> {

    override fun accept(o: Any?) {
        // 单程UI -> 选中
        fragment.slItemOneWay.setShadowHidden(true)
        fragment.llItemOneWay.setBackgroundResource(R.drawable.shape_stroke_ff8971_solid_f0)
        // 往返 -> 取消
        fragment.slItemRoundTrip.setShadowHidden(false)
        fragment.llItemRoundTrip.setBackgroundColor(ContextCompat.getColor(fragment.mContext, R.color.white))

        fragment.oneWay = true
        // Coupons and member cards are cleared on every trip-type switch, so a choice made for
        // round trip does not carry over.
        fragment.selectedCoupon = null
        fragment.selectedMember = null
        fragment.resetCouponState()
        fragment.resetMemberCard()
        fragment.refreshData(false)
    }
}
