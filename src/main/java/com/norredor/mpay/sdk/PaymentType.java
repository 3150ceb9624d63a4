/*
 * String constants for the payType values that handleResponse switches on.
 */
package com.norredor.mpay.sdk;

public class PaymentType {

    public static final String ALIPAY = "ALIPAY";
    public static final String WECHAT = "WeChat";
    public static final String MPAY = "MPAY";
    public static final String H5 = "H5";
}
