/*
 * Carries the fields of one payment request as plain text: currency, goods description, merchant
 * id and key, callback address, amount, external order number, pay type and remark. Every field is
 * a String with a bare getter and setter, so nothing here checks formats or converts the amount;
 * callers must supply and parse the values themselves.
 */
package com.zennorel.passenger.ui.home.model;

/**
 * {
 * "ccy":"COP",
 * "goodsDetail":"测试的商品",
 * "mercId":"YOUR_MERCHANT_ID",
 * "mercKey":"YOUR_MERCHANT_KEY",
 * "notifyUrl":"http://xxxx",
 * "orderAmt":"10000",
 * "outOrderNo":"1581066735825",
 * "payType":"bank",
 * "remark":"备注"
 * }
 */

public class MpayBean {

    private String ccy;
    private String goodsDetail;
    private String mercId;
    private String mercKey;
    private String notifyUrl;
    /**
     * The amount is text, not a number, so no rounding, range or sign check happens here.
     */
    private String orderAmt;
    private String outOrderNo;
    /**
     * No set of allowed values is enforced; setPayType stores whatever string it is given.
     */
    private String payType;
    private String remark;

    public String getCcy() {
        return ccy;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public String getMercId() {
        return mercId;
    }

    public String getMercKey() {
        return mercKey;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public String getOutOrderNo() {
        return outOrderNo;
    }

    public String getPayType() {
        return payType;
    }

    public String getRemark() {
        return remark;
    }

    public void setCcy(String ccy) {
        this.ccy = ccy;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public void setMercId(String mercId) {
        this.mercId = mercId;
    }

    public void setMercKey(String mercKey) {
        this.mercKey = mercKey;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
