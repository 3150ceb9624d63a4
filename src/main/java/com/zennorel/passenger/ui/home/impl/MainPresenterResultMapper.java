/*
 * RxJava function that forwards each emitted ResultBean, with a captured code, stop flag, collect
 * id, collect type and note, to MainPresenterImpl.withAddressDetails and emits that same
 * ResultBean.
 */
package com.zennorel.passenger.ui.home.impl;

import com.zennorel.business.api.model.ResultBean;

import io.reactivex.functions.Function;

public final class MainPresenterResultMapper implements Function {
    public final String currentCode;
    public final boolean isStop;
    public final String collect_id;
    public final int collect_type;
    public final String note;
    public MainPresenterResultMapper(String currentCode, boolean isStop, String collect_id, int collect_type, String note) {
        this.currentCode = currentCode;
        this.isStop = isStop;
        this.collect_id = collect_id;
        this.collect_type = collect_type;
        this.note = note;
    }
    @Override
    public final Object apply(Object o) {
        ResultBean result = (ResultBean) o;
        // All five captured values are fixed at construction, so every item in the stream is
        // handled with the same values.
        MainPresenterImpl.withAddressDetails(currentCode, isStop, collect_id, collect_type, note, result);
        return result;
    }
}
