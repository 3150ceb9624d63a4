/*
 * Carries one refund record for an order and lets it be passed between Android components as a
 * Parcelable. The parcel constructor, readFromParcel and writeToParcel all walk one fixed sequence
 * of fields. A Parcel stores no field names, so all three must list the same fields in the same
 * order with matching read and write types. The other methods are plain accessors with no checks.
 */
package com.zennorel.passenger.ui.order.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 退款日志
 */
public class RefundLogBean implements Parcelable {
    /**
     * 退款ID
     */
    private String refund_id;
    /**
     * 订单ID
     */
    private String order_id;
    /**
     * 平台订单ID
     */
    private String platform_order_id;
    /**
     * 平台退款ID
     */
    private String platform_refund_id;
    /**
     * 退款金额
     */
    private String refund_amount;
    /**
     * Currency code paired with refund_amount. The amounts are kept as strings, so no arithmetic
     * or rounding happens in this class.
     */
    private String currency_code;
    /**
     * 实际退款金额
     */
    private String actual_refund_amount;
    /**
     * Currency code paired with actual_refund_amount, kept separately from currency_code.
     */
    private String actual_currency_code;
    /**
     * 退款时间（Unix时间搓）
     */
    private long refund_time;
    /**
     * 退款时间（字符串）
     */
    private String refund_time_txt;
    /**
     * 支付类型
     */
    private int pay_type;
    /**
     * 支付类型文本
     */
    private String pay_type_text;
    /**
     * 支付平台，如paytm
     */
    private String platform_type;
    /**
     * 退款类型：1 全额  2 部分
     */
    private int refund_type;
    /**
     * 退款类型文本
     */
    private String refund_type_text;
    /**
     * 退款状态 0 申请退款 1 退款成功 2 退款失败
     */
    private int status=-1;
    /**
     * 操作人类型
     */
    private int operator_type;
    /**
     * 操作人ID
     */
    private String operator_uid;
    /**
     * 退款失败原因
     */
    private String fail_msg;
    /**
     * 退款原因
     */
    private String reason;
    /**
     * 记录创建时间（Unix时间搓）
     */
    private long create_time;
    /**
     * 创建时间（字符串时间）
     */
    private String create_time_txt;
    /**
     * 记录更新时间（Unix时间搓）
     */
    private long update_time;

    /**
     * Leaves every field at its default, with status at -1. That value lies outside the 0/1/2
     * codes listed on the field, so an unset status can be told apart from a real one. A
     * parcel-built instance replaces it with the written value.
     */
    public RefundLogBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: eight strings, refund_time as a
     * long, pay_type as an int, and so on, ending with refund_type_text. Reading one field with
     * the wrong type or in the wrong place shifts every later field. For example, swapping the
     * refund_type and status reads would put the status code into refund_type.
     */
    protected RefundLogBean(Parcel in) {
        refund_id = in.readString();
        order_id = in.readString();
        platform_order_id = in.readString();
        platform_refund_id = in.readString();
        refund_amount = in.readString();
        currency_code = in.readString();
        actual_refund_amount = in.readString();
        actual_currency_code = in.readString();
        refund_time = in.readLong();
        pay_type = in.readInt();
        pay_type_text = in.readString();
        platform_type = in.readString();
        refund_type = in.readInt();
        status = in.readInt();
        operator_type = in.readInt();
        operator_uid = in.readString();
        fail_msg = in.readString();
        reason = in.readString();
        create_time = in.readLong();
        update_time = in.readLong();
        // refund_type_text is read last, after update_time, rather than next to refund_type as in
        // the field list. writeToParcel puts it in the same last slot.
        refund_type_text = in.readString();
    }

    /**
     * Required by Parcelable. createFromParcel rebuilds an instance through the protected
     * constructor, and newArray allocates a typed array whose slots start as null.
     */
    public static final Creator<RefundLogBean> CREATOR = new Creator<RefundLogBean>() {
        @Override
        public RefundLogBean createFromParcel(Parcel in) {
            return new RefundLogBean(in);
        }

        @Override
        public RefundLogBean[] newArray(int size) {
            return new RefundLogBean[size];
        }
    };

    public String getActual_currency_code() {
        return actual_currency_code;
    }

    /**
     * Returns the amount as the raw string from the record. Callers parse it themselves if they
     * need a number.
     */
    public String getActual_refund_amount() {
        return actual_refund_amount;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getCreate_time_txt() {
        return create_time_txt;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public String getFail_msg() {
        return fail_msg;
    }

    public int getOperator_type() {
        return operator_type;
    }

    public String getOperator_uid() {
        return operator_uid;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getPay_type() {
        return pay_type;
    }

    public String getPay_type_text() {
        return pay_type_text;
    }

    public String getPlatform_order_id() {
        return platform_order_id;
    }

    public String getPlatform_refund_id() {
        return platform_refund_id;
    }

    public String getPlatform_type() {
        return platform_type;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Raw string amount, in the currency given by getCurrency_code; nothing here validates its
     * format.
     */
    public String getRefund_amount() {
        return refund_amount;
    }

    public String getRefund_id() {
        return refund_id;
    }

    public long getRefund_time() {
        return refund_time;
    }

    public String getRefund_time_txt() {
        return refund_time_txt;
    }

    public int getRefund_type() {
        return refund_type;
    }

    public String getRefund_type_text() {
        return refund_type_text;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setActual_currency_code(String actual_currency_code) {
        this.actual_currency_code = actual_currency_code;
    }

    public void setActual_refund_amount(String actual_refund_amount) {
        this.actual_refund_amount = actual_refund_amount;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setCreate_time_txt(String create_time_txt) {
        this.create_time_txt = create_time_txt;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public void setFail_msg(String fail_msg) {
        this.fail_msg = fail_msg;
    }

    public void setOperator_type(int operator_type) {
        this.operator_type = operator_type;
    }

    public void setOperator_uid(String operator_uid) {
        this.operator_uid = operator_uid;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setPay_type_text(String pay_type_text) {
        this.pay_type_text = pay_type_text;
    }

    public void setPlatform_order_id(String platform_order_id) {
        this.platform_order_id = platform_order_id;
    }

    public void setPlatform_refund_id(String platform_refund_id) {
        this.platform_refund_id = platform_refund_id;
    }

    public void setPlatform_type(String platform_type) {
        this.platform_type = platform_type;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public void setRefund_id(String refund_id) {
        this.refund_id = refund_id;
    }

    public void setRefund_time(long refund_time) {
        this.refund_time = refund_time;
    }

    public void setRefund_time_txt(String refund_time_txt) {
        this.refund_time_txt = refund_time_txt;
    }

    public void setRefund_type(int refund_type) {
        this.refund_type = refund_type;
    }

    public void setRefund_type_text(String refund_type_text) {
        this.refund_type_text = refund_type_text;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    /**
     * Writes fields in a fixed order that the parcel constructor and readFromParcel must mirror.
     * String fields may be null, because Parcel.writeString accepts null and readString returns
     * it. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(refund_id);
        dest.writeString(order_id);
        dest.writeString(platform_order_id);
        dest.writeString(platform_refund_id);
        dest.writeString(refund_amount);
        dest.writeString(currency_code);
        dest.writeString(actual_refund_amount);
        dest.writeString(actual_currency_code);
        dest.writeLong(refund_time);
        dest.writeInt(pay_type);
        dest.writeString(pay_type_text);
        dest.writeString(platform_type);
        dest.writeInt(refund_type);
        // status is written as-is, so a record whose status was never set travels as -1.
        dest.writeInt(status);
        dest.writeInt(operator_type);
        dest.writeString(operator_uid);
        dest.writeString(fail_msg);
        dest.writeString(reason);
        dest.writeLong(create_time);
        dest.writeLong(update_time);
        dest.writeString(refund_type_text);
    }

    /**
     * Returning 0 means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing instance from a parcel, using the same sequence as the protected
     * constructor and overwriting every parcelled field. The parcel must be positioned at the
     * start of a record written by writeToParcel, or every field after the misalignment is read
     * wrongly.
     */
    public void readFromParcel(Parcel in) {
        refund_id = in.readString();
        order_id = in.readString();
        platform_order_id = in.readString();
        platform_refund_id = in.readString();
        refund_amount = in.readString();
        currency_code = in.readString();
        actual_refund_amount = in.readString();
        actual_currency_code = in.readString();
        refund_time = in.readLong();
        pay_type = in.readInt();
        pay_type_text = in.readString();
        platform_type = in.readString();
        refund_type = in.readInt();
        status = in.readInt();
        operator_type = in.readInt();
        operator_uid = in.readString();
        fail_msg = in.readString();
        reason = in.readString();
        create_time = in.readLong();
        update_time = in.readLong();
        refund_type_text = in.readString();
    }


}
