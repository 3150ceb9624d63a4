/*
 * RxJava function that hands the captured Observable and each emitted String to
 * InquiryPresenterImpl.passOrderAddressObservable, then emits the captured Observable in place of
 * the String.
 */
package com.zennorel.passenger.ui.home.impl;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class InquiryStringMapper implements Function {
    public final Observable startObservable;
    public InquiryStringMapper(Observable startObservable) {
        this.startObservable = startObservable;
    }
    @Override
    public final Object apply(Object o) {
        InquiryPresenterImpl.passOrderAddressObservable(startObservable, (String) o);
        return startObservable;
    }
}
