/*
 * Holds a fare estimate: numeric amounts before and after discount, ready-to-show text versions of
 * those amounts, and a list of per-method charges in the nested ModelDataBean. It is a plain
 * holder with no logic. Each getter returns its field as stored and each setter overwrites it, so
 * the numeric and display fields agree only if whoever fills the object sets them together.
 */
package com.zennorel.passenger.ui.order.model;

import java.util.List;

/**
 * 预估报价
 */
public class PriceBean {
    /**
     * 折扣金额
     */
    private double discount_amount;
    /**
     * 折扣后金额
     */
    private double discount_price;
    /**
     * 折扣金额（带格式）
     */
    private String display_discount_amount;
    /**
     * 折扣后金额（带格式）
     */
    private String display_discount_price;
    /**
     * 原价（带格式）
     */
    private String display_price;
    private FontTag font_tag;
    /**
     * 计价方式列表
     */
    private List<ModelDataBean> model_data;
    /**
     * 金额
     */
    private double price;
    private String tip;

    public double getDiscount_amount() {
        return discount_amount;
    }

    public double getDiscount_price() {
        return discount_price;
    }

    public String getDisplay_discount_amount() {
        return display_discount_amount;
    }

    public String getDisplay_discount_price() {
        return display_discount_price;
    }

    public String getDisplay_price() {
        return display_price;
    }

    public FontTag getFont_tag() {
        return font_tag;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it are seen by every
     * other holder of this bean. It is null until setModel_data is called.
     */
    public List<ModelDataBean> getModel_data() {
        return model_data;
    }

    public double getPrice() {
        return price;
    }

    public String getTip() {
        return tip;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }

    public void setDiscount_price(double discount_price) {
        this.discount_price = discount_price;
    }

    public void setDisplay_discount_amount(String display_discount_amount) {
        this.display_discount_amount = display_discount_amount;
    }

    public void setDisplay_discount_price(String display_discount_price) {
        this.display_discount_price = display_discount_price;
    }

    public void setDisplay_price(String display_price) {
        this.display_price = display_price;
    }

    public void setFont_tag(FontTag font_tag) {
        this.font_tag = font_tag;
    }

    public void setModel_data(List<ModelDataBean> model_data) {
        this.model_data = model_data;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * One charge line of the estimate: an amount, a count whose unit depends on the pricing
     * method, and the id of that method. Numeric fields default to 0 when never set, so an id of 0
     * cannot be told apart from an unset one.
     */
    public static class ModelDataBean {
        /**
         * 金额
         */
        private double amount;
        /**
         * 数量或里程
         */
        private int count;
        /**
         * 计价方式ID
         */
        private int id;
        public double getAmount() {
            return amount;
        }

        public int getCount() {
            return count;
        }

        public int getId() {
            return id;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
