/*
 * Holds order details, a package name and a page URL as strings that can be sent through an
 * Android Parcel. The Parcel constructor reads the seven fields in the same order writeToParcel
 * writes them. H5Parameter's copy constructor reads every field except packageName.
 */
package com.norredor.mpay.bean;

import android.os.Parcel;

public class MpayParameter implements IParameter {
    private String orderNo;
    private String goodsDetail;
    private String mercName;
    private String orderAmt;
    private String remark;
    /**
     * This is the one field with no counterpart in H5Parameter, so it is dropped when that class
     * copies from this one.
     */
    private String packageName;
    private String h5Url;

    public MpayParameter() {
    }

    /**
     * Protected, so code outside this package and its subclasses gets instances from CREATOR.
     * Adding, removing or reordering a field here without the same change in writeToParcel
     * misaligns every later value.
     */
    protected MpayParameter(Parcel in) {
        orderNo = in.readString();
        goodsDetail = in.readString();
        mercName = in.readString();
        orderAmt = in.readString();
        remark = in.readString();
        packageName = in.readString();
        h5Url = in.readString();
    }

    public static final Creator<MpayParameter> CREATOR = new Creator<MpayParameter>() {
        @Override
        public MpayParameter createFromParcel(Parcel in) {
            return new MpayParameter(in);
        }

        @Override
        public MpayParameter[] newArray(int size) {
            return new MpayParameter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. Each field is written with writeString, which also accepts
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(goodsDetail);
        dest.writeString(mercName);
        dest.writeString(orderAmt);
        dest.writeString(remark);
        dest.writeString(packageName);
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

    public String getPackageName() {
        return packageName;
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

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
