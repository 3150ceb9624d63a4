/*
 * RxJava function that passes the captured Observable and each emitted String to
 * InquiryPresenterImpl.passStartAddressObservable, then emits that Observable itself, not the
 * String.
 */
package com.zennorel.passenger.ui.home.impl;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class InquiryObservableMapper implements Function {
    public final Observable orderObservable;
    public InquiryObservableMapper(Observable orderObservable) {
        this.orderObservable = orderObservable;
    }
    @Override
    public final Object apply(Object o) {
        InquiryPresenterImpl.passStartAddressObservable(orderObservable, (String) o);
        return orderObservable;
    }
}
