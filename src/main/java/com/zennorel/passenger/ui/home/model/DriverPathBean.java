/*
 * Holds a driver id and an ordered list of path points, each with a place id, a nested
 * latitude/longitude pair and an originalIndex integer; every field is public.
 */
package com.zennorel.passenger.ui.home.model;

import java.util.ArrayList;

public class DriverPathBean {
    public String driver_id;
    public ArrayList<PointBean> points;

    public static class PointBean {
        public String placeId;
        public LocationBean location;
        public int originalIndex;

        public LocationBean getLocation() {
            return location;
        }

        public static class LocationBean {
            public double latitude;
            public double longitude;
        }
    }
}
