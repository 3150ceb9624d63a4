/*
 * RxJava function that passes each emitted ResultBean and the captured addressTypeGroup to
 * AddressResultFragmentImpl.decorateResults, then emits that same ResultBean.
 */
package com.zennorel.passenger.ui.home.impl;

import com.zennorel.business.api.model.ResultBean;

import io.reactivex.functions.Function;

public final class AddressResultMapper implements Function {
    public final String addressTypeGroup;
    public AddressResultMapper(String addressTypeGroup) {
        this.addressTypeGroup = addressTypeGroup;
    }
    @Override
    public final Object apply(Object o) {
        ResultBean result = (ResultBean) o;
        AddressResultFragmentImpl.decorateResults(addressTypeGroup, result);
        // Pass-through: the same result object continues downstream, not a copy.
        return result;
    }
}
