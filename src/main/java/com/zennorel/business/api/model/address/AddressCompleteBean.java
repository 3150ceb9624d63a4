/*
 * Public-field holder for an address suggestion, with coordinates, collected-address data and
 * nested pickup points.
 */
package com.zennorel.business.api.model.address;

import android.text.SpannableString;

import java.util.List;

public class AddressCompleteBean {
    public String name;
    public String keyword;
    public String description;
    public String place_id;
    public SpannableString searchTitle;
    public double lng;
    public double lat;

    public int collect_id;
    public int collect_type;
    public String collect_name;
    public AddressDetailBean collect_data;

    public int id;
    public String distance;
    /**
     * Starts true for every new instance.
     */
    public boolean show_pickup = true;

    public List<AddressCompleteBean> pickup_points;


    /**
     * Resets the collect id, type and name but keeps collect_data; the name becomes an empty
     * string rather than null.
     */
    public void clearCollected() {
        collect_id = 0;
        collect_type = 0;
        collect_name = "";
    }
}
