/*
 * Holds a response body with a message code and message text. It is parcelable so it can be passed
 * between Android components, and it can be printed through toString. The parcel read and write
 * order is body, msgInfo, msgCode, and both sides must change together.
 */
package com.norredor.mpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MpayResponse implements Parcelable {
    private String body;
    private String msgInfo;
    /**
     * Kept as a String, so callers compare codes as text, not as numbers.
     */
    private String msgCode;

    public MpayResponse() {
    }

    protected MpayResponse(Parcel in) {
        body = in.readString();
        msgInfo = in.readString();
        msgCode = in.readString();
    }

    public static final Creator<MpayResponse> CREATOR = new Creator<MpayResponse>() {
        @Override
        public MpayResponse createFromParcel(Parcel in) {
            return new MpayResponse(in);
        }

        @Override
        public MpayResponse[] newArray(int size) {
            return new MpayResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(body);
        dest.writeString(msgInfo);
        dest.writeString(msgCode);
    }

    public String getBody() {
        return body;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    /**
     * Joins all three fields in single quotes. A null field prints as the word null, for example
     * body='null'.
     */
    @Override
    public String toString() {
        return "MpayResponse{" +
                "body='" + body + '\'' +
                ", msgInfo='" + msgInfo + '\'' +
                ", msgCode='" + msgCode + '\'' +
                '}';
    }
}
