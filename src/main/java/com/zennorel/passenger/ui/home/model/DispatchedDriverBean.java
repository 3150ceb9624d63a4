/*
 * Pairs an order id with a driver id in two public String fields.
 */
package com.zennorel.passenger.ui.home.model;

public class DispatchedDriverBean {
    public String order_id;
    public String driver_id;
}
