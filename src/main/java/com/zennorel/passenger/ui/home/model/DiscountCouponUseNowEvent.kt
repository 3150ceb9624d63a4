/*
 * Event carrying a discount coupon and an invite flag, sent through the default EventBus.
 */
package com.zennorel.passenger.ui.home.model

import org.greenrobot.eventbus.EventBus

class DiscountCouponUseNowEvent(var discountCouponBean: DiscountCouponBean ,var isInvite:Boolean = false) {

    companion object {
        fun post(discountCouponBean: DiscountCouponBean,isInvite: Boolean = false){
            // Posted sticky, so the latest event is kept and reaches subscribers that register
            // later.
            EventBus.getDefault().postSticky(DiscountCouponUseNowEvent(discountCouponBean, isInvite))
        }
    }
}
