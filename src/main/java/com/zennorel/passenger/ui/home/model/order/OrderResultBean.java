/*
 * Groups an order, a driver id and a list of ChangeCarBean from/to pairs behind plain getters and
 * setters, with no parceling. Here driver_id is a String, while ReceivedPassengerBean keeps it as
 * an int.
 */
package com.zennorel.passenger.ui.home.model.order;

import java.util.List;

public class OrderResultBean {

    /**
     * change_cars : [{"from":"this is from place","to":"this is to place"}]
     */

    private OrderInfoBean order;
    private String driver_id;
    private List<ChangeCarBean> change_cars;

    public OrderInfoBean getOrder() {
        return order;
    }

    public void setOrder(OrderInfoBean order) {
        this.order = order;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public List<ChangeCarBean> getChange_cars() {
        return change_cars;
    }

    public void setChange_cars(List<ChangeCarBean> change_cars) {
        this.change_cars = change_cars;
    }


}
