/*
 * RxJava function that hands each emitted ResultBean, with the captured AddressCompleteBean, to
 * AddressResultFragmentImpl.markCollectedId, then emits the bean itself instead of the result.
 */
package com.zennorel.passenger.ui.home.impl;

import com.zennorel.business.api.model.ResultBean;
import com.zennorel.business.api.model.address.AddressCompleteBean;

import io.reactivex.functions.Function;

public final class AddressCompleteResultMapper implements Function {
    public final AddressCompleteBean addressCompleteBean;
    public AddressCompleteResultMapper(AddressCompleteBean addressCompleteBean) {
        this.addressCompleteBean = addressCompleteBean;
    }
    @Override
    public final Object apply(Object o) {
        // An item that is not a ResultBean throws ClassCastException here, which RxJava passes on
        // as onError.
        AddressResultFragmentImpl.markCollectedId(addressCompleteBean, (ResultBean) o);
        return addressCompleteBean;
    }
}
