/*
 * Public-field holder for a uuid, driver_id, seq and order_id.
 */
package com.zennorel.business.api.model.sokcet;

public class AckBean {
    public String uuid;
    public int driver_id;
    public int seq;
    public String order_id;

}
