/*
 * Describes one vehicle class offered for an order: its name, image, seat count, pricing terms,
 * strategy ids, coupon count, whether it is a charter, and a selection flag. Prices, mileage and
 * time are kept as strings, so no arithmetic happens in this class. The object is Parcelable. The
 * parcel constructor, readFromParcel and writeToParcel share one fixed field order, so adding or
 * moving a field means changing all three at the same position.
 */
package com.zennorel.passenger.ui.order.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车种
 */
public class RentalCarsBean implements Parcelable {
    /**
     * 车种ID
     */
    private int id;
    /**
     * 车种名称
     */
    private String name;
    /**
     * 图片
     */
    private String img;
    /**
     * 座椅数
     */
    private String seat_count;
    /**
     * 座椅数带单位
     */
    private String seat_count_text;
    /**
     * 币种code
     */
    private String currency_code;
    /**
     * 起步价
     */
    private String basics_price;
    /**
     * 折扣前价格
     */
    private String discount_price;
    /**
     * 起步里程数，单位m
     */
    private String basics_mileage;
    /**
     * 起步时间，单位分钟
     */
    private String basics_time;
    /**
     * 超出起步里程单位公里单价
     */
    private String distance_price;
    /**
     * 时间价格
     */
    private String time_price;
    /**
     * 服务策略方案ID
     */
    private int strategy_id;
    /**
     * 优惠券张数
     */
    private int coupon_count;
    /**
     * 跨城策略ID
     */
    private int intercity_strategy_id;
    /**
     * 是否包车
     */
    private boolean is_charter;
    /**
     * Selection flag with no descriptive comment. It defaults to false and is carried in the
     * parcel, so a car marked as selected stays marked after being passed to another component.
     */
    private boolean isSelect;

    public RentalCarsBean() {
    }

    /**
     * Reads id first, then the eleven strings from name through time_price, then the three ints
     * strategy_id, coupon_count and intercity_strategy_id, and finally two bytes for is_charter
     * and isSelect. Any change here must be mirrored in writeToParcel and readFromParcel.
     */
    protected RentalCarsBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        img = in.readString();
        seat_count = in.readString();
        seat_count_text = in.readString();
        currency_code = in.readString();
        basics_price = in.readString();
        discount_price = in.readString();
        basics_mileage = in.readString();
        basics_time = in.readString();
        distance_price = in.readString();
        time_price = in.readString();
        strategy_id = in.readInt();
        coupon_count = in.readInt();
        intercity_strategy_id = in.readInt();
        // Booleans are stored as one byte each. Any nonzero byte reads as true, which matches the
        // 1 or 0 written by writeToParcel.
        is_charter = in.readByte() != 0;
        isSelect = in.readByte()!=0;
    }

    /**
     * Required by Parcelable. createFromParcel goes through the protected constructor, and
     * newArray returns a typed array of nulls.
     */
    public static final Creator<RentalCarsBean> CREATOR = new Creator<RentalCarsBean>() {
        @Override
        public RentalCarsBean createFromParcel(Parcel in) {
            return new RentalCarsBean(in);
        }

        @Override
        public RentalCarsBean[] newArray(int size) {
            return new RentalCarsBean[size];
        }
    };

    public String getBasics_mileage() {
        return basics_mileage;
    }

    public String getBasics_price() {
        return basics_price;
    }

    public String getBasics_time() {
        return basics_time;
    }

    public int getCoupon_count() {
        return coupon_count;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getDistance_price() {
        return distance_price;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIntercity_strategy_id() {
        return intercity_strategy_id;
    }

    public String getName() {
        return name;
    }

    public String getSeat_count() {
        return seat_count;
    }

    public String getSeat_count_text() {
        return seat_count_text;
    }

    public int getStrategy_id() {
        return strategy_id;
    }

    public String getTime_price() {
        return time_price;
    }

    public boolean isIs_charter() {
        return is_charter;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Overwrites every field of an existing instance from the parcel, in the same order as the
     * protected constructor and including isSelect. Any selection made on this object before the
     * call is replaced by the parcelled value.
     */
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        img = in.readString();
        seat_count = in.readString();
        seat_count_text = in.readString();
        currency_code = in.readString();
        basics_price = in.readString();
        discount_price = in.readString();
        basics_mileage = in.readString();
        basics_time = in.readString();
        distance_price = in.readString();
        time_price = in.readString();
        strategy_id = in.readInt();
        coupon_count = in.readInt();
        intercity_strategy_id = in.readInt();
        is_charter = in.readByte() != 0;
        isSelect =in.readByte()!=0;
    }

    public void setBasics_mileage(String basics_mileage) {
        this.basics_mileage = basics_mileage;
    }

    public void setBasics_price(String basics_price) {
        this.basics_price = basics_price;
    }

    public void setBasics_time(String basics_time) {
        this.basics_time = basics_time;
    }

    public void setCoupon_count(int coupon_count) {
        this.coupon_count = coupon_count;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public void setDistance_price(String distance_price) {
        this.distance_price = distance_price;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIntercity_strategy_id(int intercity_strategy_id) {
        this.intercity_strategy_id = intercity_strategy_id;
    }

    public void setIs_charter(boolean is_charter) {
        this.is_charter = is_charter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeat_count(String seat_count) {
        this.seat_count = seat_count;
    }

    public void setSeat_count_text(String seat_count_text) {
        this.seat_count_text = seat_count_text;
    }

    /**
     * Named setSelect to pair with isSelect(). It changes only this car, so keeping a single car
     * selected within a list is left to the caller.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setStrategy_id(int strategy_id) {
        this.strategy_id = strategy_id;
    }

    public void setTime_price(String time_price) {
        this.time_price = time_price;
    }

    /**
     * Writes in the order the readers expect, with booleans sent as byte 1 or 0. The flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(seat_count);
        dest.writeString(seat_count_text);
        dest.writeString(currency_code);
        dest.writeString(basics_price);
        dest.writeString(discount_price);
        dest.writeString(basics_mileage);
        dest.writeString(basics_time);
        dest.writeString(distance_price);
        dest.writeString(time_price);
        dest.writeInt(strategy_id);
        dest.writeInt(coupon_count);
        dest.writeInt(intercity_strategy_id);
        dest.writeByte((byte) (is_charter ? 1 : 0));
        dest.writeByte((byte)(isSelect?1:0));
    }

    /**
     * Returning 0 means no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
