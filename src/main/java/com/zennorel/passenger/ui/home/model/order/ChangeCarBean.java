package com.zennorel.passenger.ui.home.model.order;

/**
 * One from/to pair inside OrderResultBean's change_cars list.
 */
public class ChangeCarBean {

    /**
     * from : this is from place
     * to : this is to place
     */

    public String from;
    public String to;
}
