/*
 * Holds a public list of nearby drivers and one public waiting_driver_id integer.
 */
package com.zennorel.passenger.ui.home.model;

import java.util.List;

/**
 * {
 * "nearby_drivers":[],
 * "waiting_driver_id":55
 * }
 */

public class NearbyCarDataBean {
    public List<NearbyCarBean> nearby_drivers;
    public int waiting_driver_id;
}
