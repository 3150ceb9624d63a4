/*
 * Carries an OrderInfoBean to subscribers; post() wraps the given order in a new event and
 * publishes it on the default EventBus, so subscribers receive the same order object, not a copy.
 */
package com.zennorel.passenger.ui.home.model;

import com.zennorel.passenger.ui.home.model.order.OrderInfoBean;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessEvent {

    public static void post(OrderInfoBean order) {
        EventBus.getDefault().post(new PaySuccessEvent(order));
    }

    public OrderInfoBean order;

    public PaySuccessEvent(OrderInfoBean order) {
        this.order = order;
    }
}
