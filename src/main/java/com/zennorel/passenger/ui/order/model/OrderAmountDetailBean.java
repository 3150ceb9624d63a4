/*
 * One line of a price breakdown: a label, a price string, a line value and optional nested subs
 * lines of the same type, so a breakdown can form a tree. It is Parcelable so that lists of it can
 * travel inside CarFareBean.
 */
package com.zennorel.passenger.ui.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单详情里的价格明细
 */
public class OrderAmountDetailBean implements Parcelable {
    private String label;//标题栏
    private String price;//价格
    private int line;//显示料比折线
    private boolean isShow = false;//代表粗体加红，显示优惠的细项（tag）
    /**
     * Each child is itself an OrderAmountDetailBean, so nesting has no fixed depth. The field
     * stays null until setSubs is called.
     */
    private List<OrderAmountDetailBean> subs;//子tags


    public OrderAmountDetailBean() {

    }

    /**
     * Reads label, price and line in the same order writeToParcel writes them, so the two methods
     * must stay aligned.
     */
    protected OrderAmountDetailBean(Parcel in) {
        label = in.readString();
        price = in.readString();
        line = in.readInt();
    }

    /**
     * Used by CarFareBean's createTypedArrayList to rebuild each charge line from a parcel.
     */
    public static final Creator<OrderAmountDetailBean> CREATOR = new Creator<OrderAmountDetailBean>() {
        @Override
        public OrderAmountDetailBean createFromParcel(Parcel in) {
            return new OrderAmountDetailBean(in);
        }

        @Override
        public OrderAmountDetailBean[] newArray(int size) {
            return new OrderAmountDetailBean[size];
        }
    };

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public List<OrderAmountDetailBean> getSubs() {
        return subs;
    }

    public void setSubs(List<OrderAmountDetailBean> subs) {
        this.subs = subs;
    }

    public String getLabel() {
        return label;
    }

    public String getPrice() {
        return price;
    }

    public int getLine() {
        return line;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setLine(int line) {
        this.line = line;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes label, price and line in that order, matching the Parcel constructor.
        parcel.writeString(label);
        parcel.writeString(price);
        parcel.writeInt(line);
    }
}
