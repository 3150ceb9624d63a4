/*
 * Plain data holder for an order's price details. It holds billing and payment status codes, a
 * has_enp_discount flag, a list of OrderAmountDetailBean breakdown lines, two pre-formatted totals
 * as strings and an optional tip. Unlike its line items it does not implement Parcelable.
 */
package com.zennorel.passenger.ui.order.model;

import java.util.List;

//料比详情
public class OrderPriceDetailBean {
    /**
     * status : 1//0结账前 1 结账后
     * pay_status:1//0:未支付 1:已支付
     * cost_detail : [{"label":"实际消费","price":"144.27","line":0,"isShow":1,"subs":[{"label":"基础时长费","price":"29.37","line":0},{"label":"基础距离费","price":"113.24","line":0},{"label":"行程附加费用","price":"1.56","line":0},{"label":"夜间费用","price":"0.10","line":0}]},{"label":"部分退款","price":"0.00","line":1}]
     * display_online_pay_total : 144.27,//人民币
     * display_secondary_online_pay_total : 144.27,//美元
     * tip : 12312313//没有为空
     */

    private int status;//0:未计费，1：已计费
    private int pay_status;// 0 未支付   1 已支付
    private int has_enp_discount;//0 没有,1有

    /**
     * Top-level breakdown lines, each of which may carry its own subs list, as in the sample
     * above.
     */
    private List<OrderAmountDetailBean> cost_detail;
    private String display_online_pay_total;//人民币
    private String display_secondary_online_pay_total;//美元
    /**
     * Held as a string, so a numeric-looking value arrives unchanged.
     */
    private String tip;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it changes this
     * bean.
     */
    public List<OrderAmountDetailBean> getCost_detail() {
        return cost_detail;
    }

    /**
     * Stores the given list reference, so the caller's later edits show up here.
     */
    public void setCost_detail(List<OrderAmountDetailBean> cost_detail) {
        this.cost_detail = cost_detail;
    }

    public String getDisplay_online_pay_total() {
        return display_online_pay_total;
    }

    public void setDisplay_online_pay_total(String display_online_pay_total) {
        this.display_online_pay_total = display_online_pay_total;
    }

    public String getDisplay_secondary_online_pay_total() {
        return display_secondary_online_pay_total;
    }

    public void setDisplay_secondary_online_pay_total(String display_secondary_online_pay_total) {
        this.display_secondary_online_pay_total = display_secondary_online_pay_total;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * A plain int with no boolean helper, so callers compare it with 1 themselves.
     */
    public int getHas_enp_discount() {
        return has_enp_discount;
    }

    public void setHas_enp_discount(int has_enp_discount) {
        this.has_enp_discount = has_enp_discount;
    }
}
