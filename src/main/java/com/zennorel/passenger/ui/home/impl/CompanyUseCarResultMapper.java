/*
 * Stateless RxJava function, shared through INSTANCE, that passes each emitted ResultBean to
 * CompanyUseCarImpl.resolveCityResult and emits that same ResultBean.
 */
package com.zennorel.passenger.ui.home.impl;

import com.zennorel.business.api.model.ResultBean;

import io.reactivex.functions.Function;

public final class CompanyUseCarResultMapper implements Function {
    public static final CompanyUseCarResultMapper INSTANCE = new CompanyUseCarResultMapper();
    /**
     * The private constructor leaves INSTANCE as the only instance.
     */
    private CompanyUseCarResultMapper() {}
    @Override
    public final Object apply(Object o) {
        ResultBean result = (ResultBean) o;
        CompanyUseCarImpl.resolveCityResult(result);
        return result;
    }
}
