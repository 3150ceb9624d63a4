/*
 * Holds three order strings, subject, body and price, and passes them between Android components
 * through Parcel. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.norredor.mpay.bean;

import android.os.Parcel;

public class AliPayParameter implements IParameter {
    private String subject;
    private String body;
    /**
     * Price is kept as text, so no numeric parsing or checking happens in this class.
     */
    private String price;

    public AliPayParameter(){}

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * alone would shift values into the wrong fields.
     */
    protected AliPayParameter(Parcel in) {
        subject = in.readString();
        body = in.readString();
        price = in.readString();
    }

    public static final Creator<AliPayParameter> CREATOR = new Creator<AliPayParameter>() {
        @Override
        public AliPayParameter createFromParcel(Parcel in) {
            return new AliPayParameter(in);
        }

        @Override
        public AliPayParameter[] newArray(int size) {
            return new AliPayParameter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeString(price);
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getPrice() {
        return price;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
