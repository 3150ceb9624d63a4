/*
 * Stateless RxJava function, reached through INSTANCE, that passes each emitted ResultBean to
 * MainPresenterImpl.resolveCityFromResult and emits that same ResultBean.
 */
package com.zennorel.passenger.ui.home.impl;

import com.zennorel.business.api.model.ResultBean;

import io.reactivex.functions.Function;

public final class MainResultMapper implements Function {
    public static final MainResultMapper INSTANCE = new MainResultMapper();
    private MainResultMapper() {}
    @Override
    public final Object apply(Object o) {
        ResultBean result = (ResultBean) o;
        MainPresenterImpl.resolveCityFromResult(result);
        return result;
    }
}
