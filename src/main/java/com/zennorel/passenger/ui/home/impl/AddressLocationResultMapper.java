/*
 * RxJava function that gives each emitted ResultBean to
 * AddressResultFragmentImpl.applyDetailResult, together with a captured CacheLocationBean,
 * AddressCompleteBean and cityIdIndex, then emits the CacheLocationBean rather than the result.
 */
package com.zennorel.passenger.ui.home.impl;

import com.zennorel.business.api.model.ResultBean;
import com.zennorel.business.api.model.address.AddressCompleteBean;
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean;

import io.reactivex.functions.Function;

public final class AddressLocationResultMapper implements Function {
    public final CacheLocationBean cacheLocationBean;
    public final AddressCompleteBean addressCompleteBean;
    /**
     * Passed through unchanged to applyDetailResult; this class neither checks nor reads it.
     */
    public final int cityIdIndex;
    public AddressLocationResultMapper(CacheLocationBean cacheLocationBean, AddressCompleteBean addressCompleteBean, int cityIdIndex) {
        this.cacheLocationBean = cacheLocationBean;
        this.addressCompleteBean = addressCompleteBean;
        this.cityIdIndex = cityIdIndex;
    }
    @Override
    public final Object apply(Object o) {
        AddressResultFragmentImpl.applyDetailResult(cacheLocationBean, addressCompleteBean, cityIdIndex, (ResultBean) o);
        // The same CacheLocationBean instance is returned for every item, so everything downstream
        // gets this one shared object.
        return cacheLocationBean;
    }
}
