/*
 * A marker event with no fields; post() publishes a fresh instance on the default EventBus, so
 * subscribers can only react to the fact that it fired.
 */
package com.zennorel.passenger.ui.home.model;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：优惠券-优惠券包充值成功
 */
public class PayCouponPackageSuccessEvent {

    public static void post() {
        EventBus.getDefault().post(new PayCouponPackageSuccessEvent());
    }
}
