/*
 * Holds a single auto-pay flag as a public int field, with no methods.
 */
package com.zennorel.passenger.ui.setting.model;

public class AutoPayBean {
    public int is_autopay;
}
