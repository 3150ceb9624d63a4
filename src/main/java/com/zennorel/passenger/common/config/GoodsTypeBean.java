/*
 * Pairs an integer id with a text label, both public fields.
 */
package com.zennorel.passenger.common.config;

/**
 * 物品类型
 */
public class GoodsTypeBean {

    public int id;
    public String label;

}
