package com.zennorel.business.api.model;

import java.util.List;

/**
 * Driving route between two points: routes made of legs made of steps, each step with an encoded
 * polyline. Distances are in metres, durations in seconds.
 */
public class DirectionsBean {

    public List<RoutesBean> routes;

    public static class RoutesBean {
        public List<LegsBean> legs;
    }

    public static class LegsBean {
        public DistanceBean distance;
        public DurationBean duration;
        public List<StepsBean> steps;
    }

    public static class DistanceBean {
        public String text;
        public int value;
    }

    public static class DurationBean {
        public String text;
        public int value;
        /** Expected arrival time in seconds since the epoch. */
        public long arrive_timestamp;
    }

    public static class StepsBean {
        public PolylineBean polyline;
    }

    public static class PolylineBean {
        public String points;
    }
}
