/*
 * Carries a place bean to subscribers, plus a flag for whether it came from resetting the
 * departure. The one-argument constructor leaves that flag false; the data field can be read or
 * replaced either directly or through the accessors.
 */
package com.zennorel.passenger.ui.home.model.google;

public class CacheLocationEvent {
    public CacheLocationBean data;
    /**
     * 是否来自重置起点
     */
    public boolean isFromResetDeparture;

    public CacheLocationEvent(CacheLocationBean data) {
        this.data = data;
    }

    public CacheLocationEvent(CacheLocationBean data, boolean isFromResetDeparture) {
        this.data = data;
        this.isFromResetDeparture = isFromResetDeparture;
    }

    public CacheLocationBean getData() {
        return data;
    }

    public void setData(CacheLocationBean data) {
        this.data = data;
    }
}
