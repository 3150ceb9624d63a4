/*
 * RxJava function that passes the captured Observable and each emitted kotlin Unit to
 * InquiryPresenterImpl.passEndAddressObservable, then emits the Observable; the Unit itself
 * carries no data.
 */
package com.zennorel.passenger.ui.home.impl;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.Unit;

public final class InquiryUnitMapper implements Function {
    public final Observable distanceObservable;
    public InquiryUnitMapper(Observable distanceObservable) {
        this.distanceObservable = distanceObservable;
    }
    @Override
    public final Object apply(Object o) {
        InquiryPresenterImpl.passEndAddressObservable(distanceObservable, (Unit) o);
        return distanceObservable;
    }
}
