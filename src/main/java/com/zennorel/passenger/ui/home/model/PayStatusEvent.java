/*
 * Carries an order id to subscribers; post() wraps the given id in a new event and publishes it on
 * the default EventBus, passing a null id through unchanged.
 */
package com.zennorel.passenger.ui.home.model;

import org.greenrobot.eventbus.EventBus;

public class PayStatusEvent {
    public static  void post(String orderId) {
        EventBus.getDefault().post(new PayStatusEvent(orderId));
    }

    public String orderId;

    public PayStatusEvent(String orderId) {
        this.orderId = orderId;
    }
}
