/*
 * Holds the twelve string fields of an aggregated payment request, including order number, amount,
 * notify URL, sign type and sign, and makes them parcelable. Values are only stored and returned
 * here; nothing computes the sign, formats the timestamp or checks the amount. The Parcel
 * constructor and writeToParcel must keep the same twelve-field order, from outOrderNo to mercId.
 */
package com.norredor.mpay.bean;

import android.os.Parcel;

/**
 * @Description: 聚合支付的请求参数
 */
public class RequestParameter implements IParameter {
    private String outOrderNo;
    private String payType;
    private String orderAmt;
    private String ccy;
    private String remark;
    private String goodsDetail;
    /**
     * Stored as text, so whatever format the caller chooses is passed on unchanged.
     */
    private String timestamp;
    private String notifyUrl;
    private String version;
    private String signType;
    /**
     * Set by the caller and never derived here from the other fields. Any change to those fields
     * after setting it leaves it out of step with them.
     */
    private String sign;
    /**
     * Last in the parcel order, after sign, in both the constructor and writeToParcel.
     */
    private String mercId;

    public RequestParameter() {
    }

    /**
     * Reads the twelve strings back one by one. Parcel stores them by position with no names, so
     * swapping, say, payType and orderAmt here would silently exchange their values.
     */
    protected RequestParameter(Parcel in) {
        outOrderNo = in.readString();
        payType = in.readString();
        orderAmt = in.readString();
        ccy = in.readString();
        remark = in.readString();
        goodsDetail = in.readString();
        timestamp = in.readString();
        notifyUrl = in.readString();
        version = in.readString();
        signType = in.readString();
        sign = in.readString();
        mercId = in.readString();
    }

    public static final Creator<RequestParameter> CREATOR = new Creator<RequestParameter>() {
        @Override
        public RequestParameter createFromParcel(Parcel in) {
            return new RequestParameter(in);
        }

        @Override
        public RequestParameter[] newArray(int size) {
            return new RequestParameter[size];
        }
    };

    /**
     * Zero, because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, which is also the read order the Parcel constructor
     * expects. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(outOrderNo);
        dest.writeString(payType);
        dest.writeString(orderAmt);
        dest.writeString(ccy);
        dest.writeString(remark);
        dest.writeString(goodsDetail);
        dest.writeString(timestamp);
        dest.writeString(notifyUrl);
        dest.writeString(version);
        dest.writeString(signType);
        dest.writeString(sign);
        dest.writeString(mercId);
    }

    public String getCcy() {
        return ccy;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public String getMercId() {
        return mercId;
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

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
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

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
