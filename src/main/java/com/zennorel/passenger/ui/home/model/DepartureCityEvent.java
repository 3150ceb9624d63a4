/*
 * Empty EventBus signal; post sends a fresh, non-sticky instance on the default bus.
 */
package com.zennorel.passenger.ui.home.model;

import org.greenrobot.eventbus.EventBus;

public class DepartureCityEvent {
    public static void post(){
        EventBus.getDefault().post(new DepartureCityEvent());
    }
}
