/*
 * Holds a distance and a duration both as numbers and as ready-made text, with a derived
 * whole-minute duration.
 */
package com.zennorel.business.api.model;

public class DistanceMatrixBean  {

    private double distance;
    private String distance_text;
    private int duration;
    private String duration_text;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDistance_text() {
        return distance_text;
    }

    public void setDistance_text(String distance_text) {
        this.distance_text = distance_text;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Integer division plus one never returns 0: 125 gives 2+1=3, 59 gives 1, and an exact 120
     * also gives 3.
     */
    public int getDurationMin() {
        return duration / 60 + 1;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDuration_text() {
        return duration_text;
    }

    public void setDuration_text(String duration_text) {
        this.duration_text = duration_text;
    }
}
