/*
 * Holds two price figures as strings, with public fields and no parsing or logic.
 */
package com.zennorel.passenger.ui.home.model;

public class PriceModel {

    public String discount_total;//折扣金额
    public String expect_price;//预估价格
}
