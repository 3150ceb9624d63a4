/*
 * Stateless RxJava function, used through INSTANCE, that gives each emitted ResultBean to
 * InquiryPresenterImpl.applyCityResult and emits that same ResultBean.
 */
package com.zennorel.passenger.ui.home.impl;

import com.zennorel.business.api.model.ResultBean;

import io.reactivex.functions.Function;

public final class InquiryResultMapper implements Function {
    public static final InquiryResultMapper INSTANCE = new InquiryResultMapper();
    private InquiryResultMapper() {}
    @Override
    public final Object apply(Object o) {
        ResultBean result = (ResultBean) o;
        InquiryPresenterImpl.applyCityResult(result);
        return result;
    }
}
