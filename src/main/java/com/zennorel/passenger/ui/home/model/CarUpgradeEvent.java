/*
 * EventBus message holding one string; post sends it sticky, so subscribers that register later
 * with sticky enabled still receive the latest one.
 */
package com.zennorel.passenger.ui.home.model;

import org.greenrobot.eventbus.EventBus;

public class CarUpgradeEvent {
    public String msg;
    public CarUpgradeEvent(String msg) {
        this.msg = msg;
    }
    public static void post(String msg) {
        EventBus.getDefault().postSticky(new CarUpgradeEvent(msg));
    }
}
