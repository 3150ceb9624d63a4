/*
 * Holds three public URL strings, null by default, read and written directly.
 */
package com.zennorel.passenger.common.config;

public class ReturnUrlsBean {
    public String finish;
    public String cancel;
    public String huionepay_finish;
}
