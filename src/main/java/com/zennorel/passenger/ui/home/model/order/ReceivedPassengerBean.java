/*
 * Pairs an order with an int driver id. The fields are public, so getters, setters and direct
 * access all reach the same values.
 */
package com.zennorel.passenger.ui.home.model.order;

public class ReceivedPassengerBean {
    public OrderInfoBean order;

    public int driver_id;

    public OrderInfoBean getOrder() {
        return order;
    }

    public void setOrder(OrderInfoBean order) {
        this.order = order;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }
}
