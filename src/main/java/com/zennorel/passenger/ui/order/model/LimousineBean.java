/*
 * Describes one bookable car type as shown in a selection list. It holds identity and labels,
 * capacity, free vehicle count, prices in several display forms, membership and coupon state, and
 * local selection state. addNum, minusNum and checkSelcetNum keep a per-type count of chosen
 * vehicles in selectNum and compare it with car_count. isCoupon, isMember and isDiscount turn
 * integer 0/1 flags into booleans. The class is Parcelable, and the Parcel constructor and
 * writeToParcel share one fixed field order.
 */
package com.zennorel.passenger.ui.order.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LimousineBean implements Parcelable {
    /**
     * Local UI state that defaults to false and is parcelled as one byte after isWait.
     */
    private boolean isSelected = false;
    /**
     * Changed only by addNum, minusNum and setSelectNum; neither add nor minus clamps it.
     */
    private int selectNum;// 选择数量
    private int id;
    private String name;
    private String type_name;
    private int passenger_count; // 此车型载人数量，仅供参考
    /**
     * The upper bound that addNum and checkSelcetNum compare selectNum against.
     */
    private int car_count;// 此车型可用车辆数量
    private int is_can_order;//是否可下单 (0否 1是）
    private int coupon_status;//coupon_status (0:默认,不可选 1:可选)
    private String pic;
    private String expect_times;
    private int member_card_status;//是否是会员
    private String member_card_status_tip;//会员打折提示文字
    private String member_card_free_amount_str;//会员圈账提示
    private String img;
    private String price; //0:'',//美元
    private String discount_price; //会员折扣后 0:'',//美元
    private String discount_price_str;
    private String level_name; //会员等级名称：黄金会员
    private String car_count_text; //车辆大小文案
    private String display_price; //0:'',//rmb ,
    private String display_discount_price; //折后美元和人民币比较字段(一般显示给用户看的)
    private int has_level_discount;//是否有会员折扣
    private int coupon_count;//可用券数量
    /**
     * Public and mutable. The boolean constructor sets it, and it is parcelled as a byte.
     */
    public boolean isWait = false;//是否为等待齐套车型
    private int seat_count;//车型座位数
    private String currency_code;//货币符号
    private String expect_times_only;//预计时长
    private String display_car_type_tag; // 通用型车标签

    /**
     * Leaves every field at its Java default, so isWait and isSelected start as false.
     */
    public LimousineBean() {

    }

    public LimousineBean(boolean isWait) {
        this.isWait = isWait;
    }

    /**
     * Must read in exactly the order writeToParcel writes: the ints and strings interleaved as
     * below, then the two flags as single bytes, then seat_count and the last three strings. Any
     * mismatch shifts every later value, so that, for example, a string is read where an int was
     * written.
     */
    protected LimousineBean(Parcel in) {
        selectNum = in.readInt();
        id = in.readInt();
        name = in.readString();
        type_name = in.readString();
        passenger_count = in.readInt();
        car_count = in.readInt();
        is_can_order = in.readInt();
        coupon_status = in.readInt();
        pic = in.readString();
        expect_times = in.readString();
        member_card_status = in.readInt();
        member_card_status_tip = in.readString();
        member_card_free_amount_str = in.readString();
        img = in.readString();
        price = in.readString();
        discount_price = in.readString();
        discount_price_str = in.readString();
        level_name = in.readString();
        car_count_text = in.readString();
        display_price = in.readString();
        display_discount_price = in.readString();
        has_level_discount = in.readInt();
        coupon_count = in.readInt();
        // Any non-zero byte counts as true, and writeToParcel writes only 1 or 0.
        isWait = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        seat_count = in.readInt();
        currency_code = in.readString();
        expect_times_only = in.readString();
        display_car_type_tag = in.readString();
    }

    /**
     * True only for coupon_status 1; 0 or any other value means coupons cannot be chosen.
     */
    public boolean isCoupon() {
        return coupon_status == 1;
    }

    public String getDisplay_discount_price() {
        return display_discount_price;
    }

    public String getCar_count_text() {
        return car_count_text;
    }

    public String getDiscount_price_str() {
        return discount_price_str;
    }

    public int getCoupon_status() {
        return coupon_status;
    }

    public int getCoupon_count() {
        return coupon_count;
    }

    public void setCoupon_count(int coupon_count) {
        this.coupon_count = coupon_count;
    }

    /**
     * Only member_card_status 1 counts as a member; any other value gives false.
     */
    public boolean isMember() {
        return member_card_status == 1;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getImg() {
        return img;
    }

    public float getEnp_discount_amount() {
        return enp_discount_amount;
    }

    public String getType_name() {
        return type_name;
    }

    public int getId() {
        return id;
    }

    public int getPassenger_count() {
        return passenger_count;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getSelectNum() {
        return selectNum;
    }


    private float enp_discount_amount;//巴枪折后
    private float enpmember_discount_amount;//会员折上折

    public float getEnpmember_discount_amount() {
        return enpmember_discount_amount;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setSeat_count(int seat_count) {
        this.seat_count = seat_count;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setMember_card_status_tip(String member_card_status_tip) {
        this.member_card_status_tip = member_card_status_tip;
    }

    public void setMember_card_free_amount_str(String member_card_free_amount_str) {
        this.member_card_free_amount_str = member_card_free_amount_str;
    }

    public void setEnp_discount_amount(float enp_discount_amount) {
        this.enp_discount_amount = enp_discount_amount;
    }

    public void setEnpmember_discount_amount(float enpmember_discount_amount) {
        this.enpmember_discount_amount = enpmember_discount_amount;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMember_card_status() {
        return member_card_status;
    }

    public void setMember_card_status(int member_card_status) {
        this.member_card_status = member_card_status;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public void setPassenger_count(int passenger_count) {
        this.passenger_count = passenger_count;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getExpect_times() {
        return expect_times;
    }

    public void setExpect_times(String expect_times) {
        this.expect_times = expect_times;
    }

    private int is_default;//是否为默认车型 0否 1是

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public int getHas_level_discount() {
        return has_level_discount;
    }

    public void setHas_level_discount(int has_level_discount) {
        this.has_level_discount = has_level_discount;
    }

    /**
     * True only when has_level_discount is exactly 1.
     */
    public boolean isDiscount() {
        return has_level_discount == 1;
    }

    public int getCar_count() {
        return car_count;
    }

    public void setCar_count(int car_count) {
        this.car_count = car_count;
    }


    public int getIs_can_order() {
        return is_can_order;
    }

    public void setIs_can_order(int is_can_order) {
        this.is_can_order = is_can_order;
    }

    public String getMember_card_status_tip() {
        return member_card_status_tip;
    }

    public String getMember_card_free_amount_str() {
        return member_card_free_amount_str;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public int getAuto_select_coupon_id() {
        return auto_select_coupon_id;
    }

    public void setAuto_select_coupon_id(int auto_select_coupon_id) {
        this.auto_select_coupon_id = auto_select_coupon_id;
    }

    public String getAuto_select_coupon_name() {
        return auto_select_coupon_name;
    }

    public void setAuto_select_coupon_name(String auto_select_coupon_name) {
        this.auto_select_coupon_name = auto_select_coupon_name;
    }

    public int getAuto_select_coupon_type() {
        return auto_select_coupon_type;
    }

    public void setAuto_select_coupon_type(int auto_select_coupon_type) {
        this.auto_select_coupon_type = auto_select_coupon_type;
    }

    private int auto_select_coupon_id; //推荐券的id（由后台已过滤掉不可用本次行程的券）

    private int auto_select_coupon_type; //推荐券的类似（1-兑换券 2-达标券 3-品牌券）
    private String auto_select_coupon_name; // 推荐券的名称



    public String getDisplay_car_type_tag() {
        return display_car_type_tag;
    }

    public void setDisplay_car_type_tag(String display_car_type_tag) {
        this.display_car_type_tag = display_car_type_tag;
    }

    public String getDisplay_price() {
        return display_price;
    }

    public void setDisplay_price(String display_price) {
        this.display_price = display_price;
    }

    public String getExpect_times_only() {
        return expect_times_only;
    }

    public void setExpect_times_only(String expect_times_only) {
        this.expect_times_only = expect_times_only;
    }

    public int getSeat_count() {
        return seat_count;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public void setCoupon_status(int coupon_status) {
        this.coupon_status = coupon_status;
    }

    public void setDisplay_discount_price(String display_discount_price) {
        this.display_discount_price = display_discount_price;
    }

    public void setDiscount_price_str(String discount_price_str) {
        this.discount_price_str = discount_price_str;
    }

    public void setCar_count_text(String car_count_text) {
        this.car_count_text = car_count_text;
    }

    /**
     * Increments selectNum first, then reports whether car_count is still above it, so true means
     * one more may be added. With car_count 3, a count of 1 becomes 2 and returns true, and a
     * count of 2 becomes 3 and returns false. The increment stays in place even when the result is
     * false.
     */
    public boolean addNum() {
        selectNum++;
        return car_count > selectNum;
    }

    /**
     * Decrements selectNum and returns true once it reaches zero or below. From 1 it becomes 0 and
     * returns true; from 2 it becomes 1 and returns false. Nothing stops it from going negative.
     */
    public boolean minusNum() {
        selectNum--;
        return selectNum <= 0;
    }

    /**
     * Same comparison as addNum but without changing the count. With car_count 3, a selectNum of 2
     * gives true and a selectNum of 3 gives false.
     */
    public boolean checkSelcetNum() {
        return car_count > selectNum;
    }

    @Override
    public String toString() {
        // Lists only the selection count, id, names, capacity, car count and pic; prices and flags
        // are left out.
        return "LimousineBean{" +
                "selectNum=" + selectNum +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", type_name='" + type_name + '\'' +
                ", passenger_count=" + passenger_count +
                ", car_count=" + car_count +
                ", pic='" + pic + '\'' +
                '}';
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<LimousineBean> CREATOR = new Creator<LimousineBean>() {
        @Override
        public LimousineBean createFromParcel(Parcel in) {
            return new LimousineBean(in);
        }

        @Override
        public LimousineBean[] newArray(int size) {
            return new LimousineBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectNum);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(type_name);
        dest.writeInt(passenger_count);
        dest.writeInt(car_count);
        dest.writeInt(is_can_order);
        dest.writeInt(coupon_status);
        dest.writeString(pic);
        dest.writeString(expect_times);
        dest.writeInt(member_card_status);
        dest.writeString(member_card_status_tip);
        dest.writeString(member_card_free_amount_str);
        dest.writeString(img);
        dest.writeString(price);
        dest.writeString(discount_price);
        dest.writeString(discount_price_str);
        dest.writeString(level_name);
        dest.writeString(car_count_text);
        dest.writeString(display_price);
        dest.writeString(display_discount_price);
        dest.writeInt(has_level_discount);
        dest.writeInt(coupon_count);
        // Each boolean goes as one byte, 1 or 0, because it is read back with readByte.
        dest.writeByte((byte) (isWait ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(seat_count);
        dest.writeString(currency_code);
        dest.writeString(expect_times_only);
        dest.writeString(display_car_type_tag);
    }
}
