/*
 * Holds one membership card record as a mutable data object that can be flattened into an Android
 * Parcel and rebuilt. writeToParcel and the Parcel constructor handle the same thirteen fields in
 * the same order, so adding, removing or moving a field means changing both. No field is derived
 * or checked here; the getters and setters only read and write the stored values.
 */
package com.zennorel.passenger.ui.home.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {
 * "user_id": "1",//用户id
 * "type": "1",// 类型，1普通用户会员 2白金用户会员
 * "level": "3",// 等级，1~4
 * "name": "银牌会员",
 * "id": "2",//等级id
 * "card_id": "1",//会员卡id
 * "expired_time": 0,// 截止时间(当前日23：59)-当前时间戳
 * "status": 0,// 0 未开通, 1已开通未使用 2已使用
 * "surplus_free_count" : 100 //会员卡免费取消次数
 * "display_expired_time": ""// 截止时间展示
 * "bold_text": ""// 文案，加粗展示
 * "usable_car_type_name": "" // 会员卡可用车型名称 如果没有可用车型名称返回空
 * "type_text": "" // 会员权益名称
 * "status_tip": "" // 可用状态描述 status > 0 才有会员卡描述，返回为空不展示
 * }
 */

public class MemberBean implements Parcelable {
    private String name;
    private int level;
    /**
     * Stored as a String while level, id, card_id and status are ints, so comparisons on type must
     * be made on its text.
     */
    private String type;
    private int id;
    private int card_id;
    /**
     * Limited to the int range, -2147483648 to 2147483647; the parcel also carries it as an int.
     */
    private int expired_time;
    private int status;
    /**
     * An int with no lower bound enforced here; setSurplus_free_count stores whatever it is given,
     * negatives included.
     */
    private int surplus_free_count;

    private String display_expired_time;
    private String bold_text;
    private String usable_car_type_name;

    private String type_text;
    private String status_tip;


    /**
     * Leaves every field at its Java default: null for the six strings and 0 for the seven ints.
     */
    public MemberBean() {
    }


    /**
     * Must read in exactly the order writeToParcel writes: name, level, type, id, card_id,
     * expired_time, status, surplus_free_count, then the five display strings; a swapped read puts
     * values into the wrong fields.
     */
    protected MemberBean(Parcel in) {
        name = in.readString();
        level = in.readInt();
        // type is read as a string between two ints, matching the writeString call in the same
        // spot of writeToParcel.
        type = in.readString();
        id = in.readInt();
        card_id = in.readInt();
        expired_time = in.readInt();
        status = in.readInt();
        surplus_free_count = in.readInt();
        display_expired_time = in.readString();
        bold_text = in.readString();
        usable_car_type_name = in.readString();
        type_text = in.readString();
        status_tip = in.readString();
    }

    /**
     * Android looks up this public static field by name when unparcelling a MemberBean, so it must
     * keep the name CREATOR.
     */
    public static final Creator<MemberBean> CREATOR = new Creator<MemberBean>() {
        @Override
        public MemberBean createFromParcel(Parcel in) {
            return new MemberBean(in);
        }

        @Override
        public MemberBean[] newArray(int size) {
            // The returned array holds only nulls; the framework fills it.
            return new MemberBean[size];
        }
    };

    public String getBold_text() {
        return bold_text;
    }

    public int getCard_id() {
        return card_id;
    }

    public String getDisplay_expired_time() {
        return display_expired_time;
    }

    public int getExpired_time() {
        return expired_time;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_tip() {
        return status_tip;
    }

    public int getSurplus_free_count() {
        return surplus_free_count;
    }

    public String getType() {
        return type;
    }

    public String getType_text() {
        return type_text;
    }

    public String getUsable_car_type_name() {
        return usable_car_type_name;
    }

    public void setBold_text(String bold_text) {
        this.bold_text = bold_text;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public void setDisplay_expired_time(String display_expired_time) {
        this.display_expired_time = display_expired_time;
    }

    public void setExpired_time(int expired_time) {
        this.expired_time = expired_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus_tip(String status_tip) {
        this.status_tip = status_tip;
    }

    public void setSurplus_free_count(int surplus_free_count) {
        this.surplus_free_count = surplus_free_count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_text(String type_text) {
        this.type_text = type_text;
    }

    public void setUsable_car_type_name(String usable_car_type_name) {
        this.usable_car_type_name = usable_car_type_name;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeString(type);
        dest.writeInt(id);
        dest.writeInt(card_id);
        dest.writeInt(expired_time);
        dest.writeInt(status);
        dest.writeInt(surplus_free_count);
        dest.writeString(display_expired_time);
        dest.writeString(bold_text);
        dest.writeString(usable_car_type_name);
        dest.writeString(type_text);
        dest.writeString(status_tip);
    }
}
