/*
 * Stateless RxJava map step that passes each ResultBean to ShopNowCallImpl.selectCity and emits
 * the same instance. The private constructor leaves INSTANCE as the only object to share.
 */
package com.zennorel.passenger.ui.life.impl;

import com.zennorel.business.api.model.ResultBean;

import io.reactivex.functions.Function;

public final class ShopNowResultFunction implements Function<ResultBean, ResultBean> {
    public static final ShopNowResultFunction INSTANCE = new ShopNowResultFunction();

    private ShopNowResultFunction() {
    }

    @Override
    public ResultBean apply(ResultBean resultBean) {
        ShopNowCallImpl.selectCity(resultBean);
        return resultBean;
    }
}
