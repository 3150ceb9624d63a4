/*
 * RxJava function that forwards each emitted ResultBean, with four captured customer-service
 * values, to CompanyUseCarImpl.applyAddressResult, then emits that same ResultBean.
 */
package com.zennorel.passenger.ui.home.impl;

import com.zennorel.business.api.model.ResultBean;

import io.reactivex.functions.Function;

public final class CompanyUseCarParamMapper implements Function {
    public final String customerServiceTel;
    public final String customerServiceEmail;
    public final int deliveryBusinessModel;
    public final String customerServiceAddress;
    /**
     * The values are fixed at construction, so every item in the stream is handled with the same
     * tel, email, model and address.
     */
    public CompanyUseCarParamMapper(String customerServiceTel, String customerServiceEmail, int deliveryBusinessModel, String customerServiceAddress) {
        this.customerServiceTel = customerServiceTel;
        this.customerServiceEmail = customerServiceEmail;
        this.deliveryBusinessModel = deliveryBusinessModel;
        this.customerServiceAddress = customerServiceAddress;
    }
    @Override
    public final Object apply(Object o) {
        ResultBean result = (ResultBean) o;
        // Three of these arguments are Strings, so the order here must match the helper's
        // parameter order.
        CompanyUseCarImpl.applyAddressResult(customerServiceTel, customerServiceEmail, deliveryBusinessModel, customerServiceAddress, result);
        return result;
    }
}
