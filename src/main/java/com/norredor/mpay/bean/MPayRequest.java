/*
 * Pairs a string key-value parameter map with a listener to notify, as one request object.
 */
package com.norredor.mpay.bean;

import com.norredor.mpay.sdk.IMpayListener;

import java.util.Map;

/**
 * @Description: 聚合支付请求参数
 */
public class MPayRequest {
    /**
     * Stored by reference, so later changes to the caller's map show through getParameter.
     */
    private Map<String, String> parameter;
    private IMpayListener listener;

    public IMpayListener getListener() {
        return listener;
    }

    public Map<String, String> getParameter() {
        return parameter;
    }

    public void setListener(IMpayListener listener) {
        this.listener = listener;
    }

    public void setParameter(Map<String, String> parameter) {
        this.parameter = parameter;
    }

}
