/*
 * EventBus message with a package id and a status; post sends it non-sticky on the default bus, so
 * only subscribers registered at that moment receive it.
 */
package com.zennorel.passenger.ui.home.model;

import org.greenrobot.eventbus.EventBus;

public class CouponStatusEvent {
    public int status;
    public String packageId;
    public CouponStatusEvent(String packageId,int status) {
        this.packageId=packageId;
        this.status=status;
    }
    public static void post(String packageId,int status){
        EventBus.getDefault().post(new CouponStatusEvent(packageId,status));
    }
}
