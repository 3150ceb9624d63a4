/*
 * Switches the trip type to round trip. It marks that item as selected and the one-way item as
 * unselected, sets oneWay to false, drops any coupon or member card and refreshes.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import androidx.core.content.ContextCompat
import com.zennorel.passenger.R
import io.reactivex.functions.Consumer

/**
 * 往返点击事件处理类
 *
 * - 切换 UI 选中状态（往返 -> 选中，单程 -> 取消）
 * - oneWay = false
 * - 清空优惠券和会员卡并重置状态
 * - refreshData(false)
 */
class RoundTripClickConsumer<T>(
    private val view: View,
    private val fragment: IntercityHailingFragment
) : Consumer<Any?> {

    override fun accept(o: Any?) {
        // 往返UI -> 选中
        fragment.slItemRoundTrip.setShadowHidden(true)
        fragment.llItemRoundTrip.setBackgroundResource(R.drawable.shape_stroke_ff8971_solid_f0)
        // 单程 -> 取消
        fragment.slItemOneWay.setShadowHidden(false)
        fragment.llItemOneWay.setBackgroundColor(ContextCompat.getColor(fragment.mContext, R.color.white))

        // Selection state is reset on every switch, as in OneWayClickConsumer, so coupon and
        // member-card choices never survive a change of trip type.
        fragment.oneWay = false
        fragment.selectedCoupon = null
        fragment.selectedMember = null
        fragment.resetCouponState()
        fragment.resetMemberCard()
        fragment.refreshData(false)
    }
}
