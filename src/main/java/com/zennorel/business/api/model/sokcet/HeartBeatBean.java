/*
 * Pairs an order_version string with a work_status int, both set at construction.
 */
package com.zennorel.business.api.model.sokcet;

public class HeartBeatBean {
    public String order_version;
    public int work_status;

    public HeartBeatBean(String order_version, int work_status) {
        this.order_version = order_version;
        this.work_status = work_status;
    }
}
