/*
 * Parcelable form for a delivery: departure, stop and destination locations, receiver contact,
 * goods type, weight and image, plus status and edit-tracking values. checkInfo decides whether
 * the form is complete, and the Parcel constructor and writeToParcel move every field in one
 * shared order.
 */
package com.zennorel.passenger.ui.home.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zennorel.passenger.ui.home.model.google.CacheLocationBean;

public class DeliveryInfoBean implements Parcelable {

    public CityIdBean departure;
    public CacheLocationBean stop;
    public CacheLocationBean destination;
    public String receiver_name;//收件人姓名
    public String receiver_phone_code;//收货人手机国别码
    public String receiver_phone;//收货人手机号码
    public int goods_type = -1;//货物类型，-1为未选择
    public String goods_type_name;//货物类型名称
    /**
     * Starts at -1 like goods_type; checkInfo treats -1 as not filled in, so a weight of 0 passes.
     */
    public int goods_weight = -1;//货物重量
    public String goods_pic;//物品图片路径
    public String goods_pic_url;//物品URL
    public String goods_code;
    public String goods_path;//物品图片路径

    public int status;
    public boolean is_motify;//是否可修改
    public int modified_count;//修改次数


    public DeliveryInfoBean() {
    }

    protected DeliveryInfoBean(Parcel in) {
        departure = in.readParcelable(CityIdBean.class.getClassLoader());
        stop = in.readParcelable(CacheLocationBean.class.getClassLoader());
        destination = in.readParcelable(CacheLocationBean.class.getClassLoader());
        receiver_name = in.readString();
        receiver_phone_code = in.readString();
        receiver_phone = in.readString();
        goods_type = in.readInt();
        goods_type_name = in.readString();
        goods_weight = in.readInt();
        goods_pic = in.readString();
        goods_pic_url = in.readString();
        goods_code = in.readString();
        goods_path = in.readString();
        status = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        is_motify = in.readByte() != 0;
        modified_count = in.readInt();
    }

    /**
     * Returns false at the first missing item and true only if every check passes. Destination may
     * be null only when is_motify is true; departure and stop are not checked. Example: is_motify
     * false, destination set, all three receiver strings filled, goods_type 2 with name "box",
     * goods_weight 0 and goods_pic set gives true; clearing goods_type_name alone gives false.
     */
    public boolean checkInfo() {
        if (is_motify==false&&destination==null){
            return false;
        }
        if (TextUtils.isEmpty(receiver_name)){
            return false;
        }
        if (TextUtils.isEmpty(receiver_phone_code)){
            return false;
        }
        if (TextUtils.isEmpty(receiver_phone)){
            return false;
        }
        if (goods_type==-1){
            return false;
        }
        if (goods_type==0&&TextUtils.isEmpty(goods_type_name)){
            return false;
        }
        // A non-empty goods_type_name is required for every goods_type value.
        if (TextUtils.isEmpty(goods_type_name)){
            return false;
        }
        if (goods_weight==-1){
            return false;
        }
        // Either goods_path or goods_pic is enough here; goods_pic_url and goods_code are not
        // checked.
        if (TextUtils.isEmpty(goods_path)&&TextUtils.isEmpty(goods_pic)){
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(departure, flags);
        dest.writeParcelable(stop, flags);
        dest.writeParcelable(destination, flags);
        dest.writeString(receiver_name);
        dest.writeString(receiver_phone_code);
        dest.writeString(receiver_phone);
        dest.writeInt(goods_type);
        dest.writeString(goods_type_name);
        dest.writeInt(goods_weight);
        dest.writeString(goods_pic);
        dest.writeString(goods_pic_url);
        dest.writeString(goods_code);
        dest.writeString(goods_path);
        dest.writeInt(status);
        dest.writeByte(is_motify ? (byte) 1 : (byte) 0);
        dest.writeInt(modified_count);
    }

    public static final Parcelable.Creator<DeliveryInfoBean> CREATOR = new Parcelable.Creator<DeliveryInfoBean>() {
        @Override
        public DeliveryInfoBean createFromParcel(Parcel in) {
            return new DeliveryInfoBean(in);
        }

        @Override
        public DeliveryInfoBean[] newArray(int size) {
            return new DeliveryInfoBean[size];
        }
    };
}
