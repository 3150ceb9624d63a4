/*
 * Carries order details plus a page URL as parcelable strings, built field by field, from an
 * MpayParameter, or from a Parcel. The Parcel constructor and writeToParcel share one fixed field
 * order. That order must stay aligned so that values land in the right fields after unparceling.
 */
package com.norredor.mpay.bean;

import android.os.Parcel;

public class H5Parameter implements IParameter {
    private String orderNo;
    private String goodsDetail;
    private String mercName;
    private String orderAmt;
    private String remark;
    private String h5Url;

    public H5Parameter() {
    }

    /**
     * Copies every field of the given MpayParameter except its package name, which this class has
     * no field for. A null argument throws NullPointerException at the first getter call.
     */
    public H5Parameter(MpayParameter parameter) {
        orderNo = parameter.getOrderNo();
        goodsDetail = parameter.getGoodsDetail();
        mercName = parameter.getMercName();
        orderAmt = parameter.getOrderAmt();
        remark = parameter.getRemark();
        h5Url = parameter.getH5Url();
    }

    /**
     * This parcel constructor is public, unlike the protected ones in the other parameter classes.
     * It reads the six strings in the order writeToParcel writes them, and null strings come back
     * as null.
     */
    public H5Parameter(Parcel in) {
        orderNo = in.readString();
        goodsDetail = in.readString();
        mercName = in.readString();
        orderAmt = in.readString();
        remark = in.readString();
        h5Url = in.readString();
    }

    public static final Creator<H5Parameter> CREATOR = new Creator<H5Parameter>() {
        @Override
        public H5Parameter createFromParcel(Parcel in) {
            return new H5Parameter(in);
        }

        @Override
        public H5Parameter[] newArray(int size) {
            return new H5Parameter[size];
        }
    };

    /**
     * Zero means the parcel holds no file descriptors, which is true because every field is a
     * String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(goodsDetail);
        dest.writeString(mercName);
        dest.writeString(orderAmt);
        dest.writeString(remark);
        dest.writeString(h5Url);
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getMercName() {
        return mercName;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setMercName(String mercName) {
        this.mercName = mercName;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
