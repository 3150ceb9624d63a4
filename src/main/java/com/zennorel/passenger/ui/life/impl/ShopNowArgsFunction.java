/*
 * Carries a car type id, type, level id and time into an RxJava map step. apply hands these values
 * and the incoming ResultBean to ShopNowCallImpl.withAddress, then emits that same bean instance.
 */
package com.zennorel.passenger.ui.life.impl;

import com.zennorel.business.api.model.ResultBean;

import io.reactivex.functions.Function;

public final class ShopNowArgsFunction implements Function<ResultBean, ResultBean> {
    public final String mCarTypeId;
    public final String mType;
    final public String mTime;
    final public int mLevelId;

    public ShopNowArgsFunction(String carTypeId, String type, int level_id, final String time) {
        mCarTypeId = carTypeId;
        mType = type;
        mLevelId = level_id;
        mTime = time;
    }

    @Override
    public ResultBean apply(ResultBean resultBean) {
        ShopNowCallImpl.withAddress(mCarTypeId, mType, mLevelId, mTime, resultBean);
        return resultBean;
    }
}
