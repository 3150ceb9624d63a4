/*
 * Holds one string value in a single public field, with no methods.
 */
package com.zennorel.passenger.ui.setting.model;

public class LMSdkBean {
    public String sdk;
}
