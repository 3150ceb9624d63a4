/*
 * Groups an order id with a set of payment payloads, each kept in its own field with a plain
 * getter and setter and no other logic. Some payloads are raw strings and others are typed beans.
 * kess_wxpay_data and mpay_wxpay share WxPayBean, and acleda_data and wing_data share
 * AcledaPayBean, so readers must pick a value by field, not by type. Nothing checks which fields
 * are set: object fields stay null and package_order_id stays 0 until a setter runs, so callers
 * test each field before use.
 */
package com.zennorel.passenger.ui.home.model;

import com.zennorel.business.model.AcledaPayBean;
import com.zennorel.business.model.WxPayBean;

public class PayBean {

    private WxPayBean kess_wxpay_data;
    private String kess_alipay_data;
    /**
     * Kept as a String, unlike package_order_id, which is an int; this class never links or
     * converts the two.
     */
    private String order_id;
    private String visa_data;
    private PayNorraRenBean huionepay_data;
    private WxPayBean mpay_wxpay;
    private String mpay_alipay;
    private PayCMCBBean cmcbpay_data;
    private String pay_url;
    /**
     * A primitive, so a value that was never set cannot be told apart from an explicit 0.
     */
    private int package_order_id;
    private String lemapay_str;
    private PayAbaBean abapay_data;
    private AcledaPayBean acleda_data;
    private AcledaPayBean wing_data;

    public WxPayBean getKess_wxpay_data() {
        return kess_wxpay_data;
    }

    public void setKess_wxpay_data(WxPayBean kess_wxpay_data) {
        this.kess_wxpay_data = kess_wxpay_data;
    }

    public String getKess_alipay_data() {
        return kess_alipay_data;
    }

    /**
     * The capitalised parameter name has no effect; the value goes into kess_alipay_data like
     * every other setter's.
     */
    public void setKess_alipay_data(String Kess_alipay_data) {
        this.kess_alipay_data = Kess_alipay_data;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getVisa_data() {
        return visa_data;
    }

    public void setVisa_data(String visa_data) {
        this.visa_data = visa_data;
    }

    public PayNorraRenBean getHuionepay_data() {
        return huionepay_data;
    }

    public void setHuionepay_data(PayNorraRenBean huionepay_data) {
        this.huionepay_data = huionepay_data;
    }

    public WxPayBean getMpay_wxpay() {
        return mpay_wxpay;
    }

    public void setMpay_wxpay(WxPayBean mpay_wxpay) {
        this.mpay_wxpay = mpay_wxpay;
    }

    public String getMpay_alipay() {
        return mpay_alipay;
    }

    public void setMpay_alipay(String mpay_alipay) {
        this.mpay_alipay = mpay_alipay;
    }

    public PayCMCBBean getCmcbpay_data() {
        return cmcbpay_data;
    }

    public void setCmcbpay_data(PayCMCBBean cmcbpay_data) {
        this.cmcbpay_data = cmcbpay_data;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public int getPackage_order_id() {
        return package_order_id;
    }

    public void setPackage_order_id(int package_order_id) {
        this.package_order_id = package_order_id;
    }

    public String getLemapay_str() {
        return lemapay_str;
    }

    public void setLemapay_str(String lemapay_str) {
        this.lemapay_str = lemapay_str;
    }

    public PayAbaBean getAbapay_data() {
        return abapay_data;
    }

    public void setAbapay_data(PayAbaBean abapay_data) {
        this.abapay_data = abapay_data;
    }

    public AcledaPayBean getAcleda_data() {
        return acleda_data;
    }

    public void setAcleda_data(AcledaPayBean acleda_data) {
        this.acleda_data = acleda_data;
    }

    public AcledaPayBean getWing_data() {
        return wing_data;
    }

    public void setWing_data(AcledaPayBean wing_data) {
        this.wing_data = wing_data;
    }
}
