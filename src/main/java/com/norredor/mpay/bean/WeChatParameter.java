/*
 * Holds subject, body, price and a weixinText string for a payment request and makes them
 * parcelable. It has AliPayParameter's first three fields in the same order and adds weixinText as
 * the fourth. The two are still separate types, each with its own CREATOR.
 */
package com.norredor.mpay.bean;

import android.os.Parcel;

public class WeChatParameter implements IParameter {
    private String subject;
    private String body;
    /**
     * Price is text; no numeric checks happen in this class.
     */
    private String price;
    private String weixinText;

    public WeChatParameter() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them. Changing one side only shifts
     * values between fields.
     */
    protected WeChatParameter(Parcel in) {
        subject = in.readString();
        body = in.readString();
        price = in.readString();
        weixinText = in.readString();
    }

    public static final Creator<WeChatParameter> CREATOR = new Creator<WeChatParameter>() {
        @Override
        public WeChatParameter createFromParcel(Parcel in) {
            return new WeChatParameter(in);
        }

        @Override
        public WeChatParameter[] newArray(int size) {
            return new WeChatParameter[size];
        }
    };

    /**
     * Zero, because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeString(price);
        dest.writeString(weixinText);
    }

    public String getBody() {
        return body;
    }

    public String getPrice() {
        return price;
    }

    public String getSubject() {
        return subject;
    }

    public String getWeixinText() {
        return weixinText;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setWeixinText(String weixinText) {
        this.weixinText = weixinText;
    }
}
