/*
 * Holds one OrderInfoBean reference, set by the constructor.
 */
package com.zennorel.passenger.ui.home.model.order;

public class OrderEvent {
    public OrderInfoBean order;

    public OrderEvent(OrderInfoBean order) {
        this.order = order;
    }
}
