/*
 * Wraps a Location in an EventBus event and posts it on the default bus, dropping null locations.
 */
package com.zennorel.business.manager;

import android.location.Location;

import org.greenrobot.eventbus.EventBus;

public class LocationEvent {
    public Location location;

    public LocationEvent(Location location) {
        this.location = location;
    }

    public static void post(Location location) {
        if (location != null) {
            EventBus.getDefault().post(new LocationEvent(location));
        }
    }
}
