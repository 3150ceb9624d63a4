/*
 * Holds a car type id, type, level id and time for use in an RxJava map. Each incoming ResultBean
 * goes with them to RentalReservationImpl.withAddressInfo, and the same bean object is returned
 * downstream.
 */
package com.zennorel.passenger.ui.order.impl;

import com.zennorel.business.api.model.ResultBean;

import io.reactivex.functions.Function;

public final class RentalReservationArgsFunction implements Function<ResultBean, ResultBean> {
    public final String mCarTypeId;
    public final String mType;
    final public String mTime;
    final public int mLevelId;

    public RentalReservationArgsFunction(String carTypeId, String type, int level_id, final String time) {
        mCarTypeId = carTypeId;
        mType = type;
        mLevelId = level_id;
        mTime = time;
    }

    @Override
    public ResultBean apply(ResultBean resultBean) {
        RentalReservationImpl.withAddressInfo(mCarTypeId, mType, mLevelId, mTime, resultBean);
        return resultBean;
    }
}
