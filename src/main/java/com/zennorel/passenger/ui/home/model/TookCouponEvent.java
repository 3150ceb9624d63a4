/*
 * Carries a coupon id and a message; post() builds the event from both strings and publishes it on
 * the default EventBus, and subscribers read the public fields directly.
 */
package com.zennorel.passenger.ui.home.model;

import org.greenrobot.eventbus.EventBus;

public class TookCouponEvent {

    public static void post(String coupon_id, String msg) {
        EventBus.getDefault().post(new TookCouponEvent(coupon_id, msg));
    }

    public TookCouponEvent(String coupon_id, String msg) {
        this.coupon_id = coupon_id;
        this.msg = msg;
    }

    public String coupon_id;
    public String msg;
}
