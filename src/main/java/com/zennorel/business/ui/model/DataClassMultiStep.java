/*
 * Holds two public lists of LatLng points, both null until assigned.
 */
package com.zennorel.business.ui.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class DataClassMultiStep {
    public List<LatLng> first_step_list;
    public List<LatLng> last_step_list;
}
