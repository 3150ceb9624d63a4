/*
 * RxJava function that forwards each emitted ResultBean, with captured place names, cityIdIndex
 * and departLat, to FlashDeliverImpl.mergeDeliveryInfo, then emits that same ResultBean.
 */
package com.zennorel.passenger.ui.home.impl;

import com.zennorel.business.api.model.ResultBean;

import io.reactivex.functions.Function;

public final class FlashDeliverResultMapper implements Function {
    public final String departPlaceName;
    public final String stopPlaceName;
    public final int cityIdIndex;
    /**
     * Kept as a String and handed on as is; no parsing happens here.
     */
    public final String departLat;
    public FlashDeliverResultMapper(String departPlaceName, String stopPlaceName, int cityIdIndex, String departLat) {
        this.departPlaceName = departPlaceName;
        this.stopPlaceName = stopPlaceName;
        this.cityIdIndex = cityIdIndex;
        this.departLat = departLat;
    }
    @Override
    public final Object apply(Object o) {
        ResultBean result = (ResultBean) o;
        // The two place names and departLat are all Strings, so the argument order must match the
        // helper's.
        FlashDeliverImpl.mergeDeliveryInfo(departPlaceName, stopPlaceName, cityIdIndex, departLat, result);
        return result;
    }
}
