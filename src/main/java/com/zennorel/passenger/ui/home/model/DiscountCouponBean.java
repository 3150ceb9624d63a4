/*
 * Holds one discount coupon as a mutable data object that Android can flatten into a Parcel and
 * rebuild. writeToParcel writes the fields in a fixed order, and both the Parcel constructor
 * (reached through CREATOR) and readFromParcel read them back in exactly that order, so all three
 * must change together. A few checks turn the raw status, use_type and point_type values into
 * yes/no answers, and isExpanded is view-side state that travels with the coupon.
 */
package com.zennorel.passenger.ui.home.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * Implementing Parcelable lets a coupon be put into an Intent or Bundle; a new field has to be
 * added at the same position in writeToParcel, the Parcel constructor and readFromParcel.
 */
public class DiscountCouponBean implements Parcelable{
    private int id;
    private String name;//优惠券名称
    private int type;
    private String unit;// 金额单位
    /**
     * Kept as text, so any arithmetic on the amount needs a parse by the caller.
     */
    private String amount;//金额数
    /**
     * Only the value 2 (USE_TYPE_INVITE) changes behavior in this class: isInvite, the two
     * point-type checks and isCanClickNowUse test for it.
     */
    private int use_type;//优惠券类型
    private int count;//下单用到的优惠券数量
    /**
     * Read by isCanUse and isCanClickNowUse: 1 passes both, and -2 passes isCanClickNowUse only
     * when use_type is 2.
     */
    private int status;//优惠券状态
    private String usable_car;//可使用车型
    private String expired_at;//过期时间
    private String type_text;
    private String usable_time;  //"可用时间（M：巴原可用；Y：越南可用；C：柬埔寨可用；Y_AND_C：巴原不可用，越南柬埔寨可用）"
    private String point_name;//'使用地名称（仅邀请码下单时）',
    private String status_text;//可用状态文本
    private String display_limit_amount;//"((unit==1)?This cash will be usable on the order whose fare is more than 20 dollars:Usable when fare is more than $10)",
    private String reason;//订单不可使用原因（优惠券状态为2时）
    private String filter;//"warn:警告色展示,normal:正常色展示"
    private String usable_car_type_ids; //	可使用车型ID，逗号分隔


    //可用下单类型 1:快车,2:接机,3:送机,4:拼车,5:顺风车;多个用逗号分隔 限定优惠券能使用在哪几种类型的订单，空表示没有限制
    private String order_use_types;
    //包车类型 1:接机,2:送机,3:半日租,4:半日直接付,5:接机直接付,6:送机直接付,7:春节专属
    private String charter_use_types;
    //跨省用车类型 1:相同路线取消,2:不同路线取消,3:促单,
    private String inter_provincial_use_types;
    /**
     * lng and lat stay 0.0 until a setter or parcel fills them, so a zero pair can mean "not set".
     */
    private double lng;
    private double lat;
    /**
     * Compared as text against POINT_TYPE_DEPARTURE and POINT_TYPE_DESTINATION; null or any other
     * value makes both point-type checks false.
     */
    private String point_type;
    /**
     * Can come back null after unparcelling, because writeTypedList writes a -1 length for a null
     * list and createTypedArrayList turns that back into null.
     */
    private List<InviteDiscountCouponPointBean> points;

    /**
     * Not read from or used by any other field; both constructors start it as false, and it is
     * parcelled as a single byte.
     */
    private boolean isExpanded;
    private String cities;       //		订单可使用城市	城市ID	多个以逗号分隔
    private String display_order_use_types;     //		可用下单类型信息	所有可用类型名称	多个以逗号分隔
    private String limit_times;     //		优惠券使用期限	"有效期限,从领取该优惠券当月开始计算,例如：30天为30天,即订单完成日与领取月月底相差30天以内使用,1月为(领取月往后计算一个整月)以下同理。 注：非限时优惠券该字段值为1"	使用每笔订单创建时间
    private String point_name_string;
    private String new_reason_str;
    private String display_nearly_expired;

    public static final int USE_TYPE_COMMON = 1;
    public static final int USE_TYPE_INVITE = 2;

    /**
     * point_type is compared as a string, so these must match the text exactly; "00" or " 0" would
     * not count as departure.
     */
    public static final String POINT_TYPE_DEPARTURE = "0";
    public static final String POINT_TYPE_DESTINATION = "1";

    /**
     * Every other field keeps its Java default (null strings, 0 numbers) until a setter or a
     * parser fills it.
     */
    public DiscountCouponBean() {
        isExpanded = false;
    }


    /**
     * Reads in the same order and with the same types that writeToParcel writes; a mismatch shifts
     * every later field and gives wrong values or a read failure.
     */
    protected DiscountCouponBean(Parcel in) {
        isExpanded = false;
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
        unit = in.readString();
        amount = in.readString();
        use_type = in.readInt();
        count = in.readInt();
        status = in.readInt();
        usable_car = in.readString();
        expired_at = in.readString();
        type_text = in.readString();
        usable_time = in.readString();
        point_name = in.readString();
        status_text = in.readString();
        display_limit_amount = in.readString();
        reason = in.readString();
        filter = in.readString();
        usable_car_type_ids = in.readString();
        order_use_types = in.readString();
        charter_use_types = in.readString();
        inter_provincial_use_types = in.readString();
        lng = in.readDouble();
        lat = in.readDouble();
        point_type = in.readString();
        // Each element is rebuilt through InviteDiscountCouponPointBean.CREATOR, so that class
        // must read its own fields in the order it writes them.
        points = in.createTypedArrayList(InviteDiscountCouponPointBean.CREATOR);
        // Any non-zero byte counts as true; writeToParcel only writes 1 or 0.
        isExpanded = in.readByte() != 0;
        cities = in.readString();
        display_order_use_types = in.readString();
        limit_times = in.readString();
        point_name_string = in.readString();
        new_reason_str = in.readString();
        display_nearly_expired = in.readString();
    }

    /**
     * Android looks up this public static field by name to unparcel a DiscountCouponBean, so it
     * must keep the name CREATOR.
     */
    public static final Creator<DiscountCouponBean> CREATOR = new Creator<DiscountCouponBean>() {
        @Override
        public DiscountCouponBean createFromParcel(Parcel in) {
            return new DiscountCouponBean(in);
        }

        @Override
        public DiscountCouponBean[] newArray(int size) {
            // The returned array holds only nulls; the framework fills it.
            return new DiscountCouponBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    public String getAmount() {
        return amount;
    }

    public String getCharter_use_types() {
        return charter_use_types;
    }

    public String getCities() {
        return cities;
    }

    public int getCount() {
        return count;
    }

    public String getDisplay_limit_amount() {
        return display_limit_amount;
    }

    public String getDisplay_nearly_expired() {
        return display_nearly_expired;
    }

    public String getDisplay_order_use_types() {
        return display_order_use_types;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public String getFilter() {
        return filter;
    }

    public int getId() {
        return id;
    }

    public String getInter_provincial_use_types() {
        return inter_provincial_use_types;
    }

    public double getLat() {
        return lat;
    }

    public String getLimit_times() {
        return limit_times;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public String getNew_reason_str() {
        return new_reason_str;
    }

    public String getOrder_use_types() {
        return order_use_types;
    }

    public String getPoint_name() {
        return point_name;
    }

    public String getPoint_name_string() {
        return point_name_string;
    }

    public String getPoint_type() {
        return point_type;
    }

    public List<InviteDiscountCouponPointBean> getPoints() {
        return points;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public int getType() {
        return type;
    }

    public String getType_text() {
        return type_text;
    }

    public String getUnit() {
        return unit;
    }

    public String getUsable_car() {
        return usable_car;
    }

    public String getUsable_car_type_ids() {
        return usable_car_type_ids;
    }

    public String getUsable_time() {
        return usable_time;
    }

    public int getUse_type() {
        return use_type;
    }

    /**
     * True for any coupon with status 1, and also for an invite coupon (use_type 2) with status
     * -2; for example use_type 2 with status -2 gives true, use_type 1 with status -2 gives false.
     */
    public boolean isCanClickNowUse() {
        return status == 1
                || (use_type == 2 && (status == -2));
    }

    /**
     * Stricter than isCanClickNowUse: only status 1 passes, whatever use_type is.
     */
    public boolean isCanUse() {
        return status == 1 ;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Only the value 2 counts; 1 (USE_TYPE_COMMON), 0 or any other number gives false.
     */
    public boolean isInvite() {
        return use_type == USE_TYPE_INVITE;
    }
    /**
     * Both parts must hold: use_type 2 with point_type "0" gives true, while use_type 1 gives
     * false whatever point_type holds; TextUtils.equals returns false instead of throwing when
     * point_type is null.
     */
    public boolean isInviteDeparture() {
        return use_type == USE_TYPE_INVITE && TextUtils.equals(point_type, POINT_TYPE_DEPARTURE);
    }

    /**
     * Same rule as isInviteDeparture but with point_type "1"; one coupon can never pass both
     * checks, since point_type cannot equal "0" and "1" at once.
     */
    public boolean isInviteDestination() {
        return use_type == USE_TYPE_INVITE && TextUtils.equals(point_type, POINT_TYPE_DESTINATION);
    }

    /**
     * Overwrites every field of an existing instance, isExpanded included, in the same order as
     * the Parcel constructor; the parcel must be positioned at the start of data written by
     * writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
        unit = in.readString();
        amount = in.readString();
        use_type = in.readInt();
        count = in.readInt();
        status = in.readInt();
        usable_car = in.readString();
        expired_at = in.readString();
        type_text = in.readString();
        usable_time = in.readString();
        point_name = in.readString();
        status_text = in.readString();
        display_limit_amount = in.readString();
        reason = in.readString();
        filter = in.readString();
        usable_car_type_ids = in.readString();
        order_use_types = in.readString();
        charter_use_types = in.readString();
        inter_provincial_use_types = in.readString();
        lng = in.readDouble();
        lat = in.readDouble();
        point_type = in.readString();
        // Replaces the current list with a new one, so callers holding the old list no longer see
        // this coupon's points.
        points = in.createTypedArrayList(InviteDiscountCouponPointBean.CREATOR);
        isExpanded = in.readByte() != 0;
        cities = in.readString();
        display_order_use_types = in.readString();
        limit_times = in.readString();
        point_name_string = in.readString();
        new_reason_str = in.readString();
        display_nearly_expired = in.readString();
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCharter_use_types(String charter_use_types) {
        this.charter_use_types = charter_use_types;
    }

    public void setCities(String cities) {
        this.cities = cities;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDisplay_limit_amount(String display_limit_amount) {
        this.display_limit_amount = display_limit_amount;
    }

    public void setDisplay_nearly_expired(String display_nearly_expired) {
        this.display_nearly_expired = display_nearly_expired;
    }

    public void setDisplay_order_use_types(String display_order_use_types) {
        this.display_order_use_types = display_order_use_types;
    }

    /**
     * Only changes this object's state; nothing else in the class reads it except writeToParcel.
     */
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInter_provincial_use_types(String inter_provincial_use_types) {
        this.inter_provincial_use_types = inter_provincial_use_types;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLimit_times(String limit_times) {
        this.limit_times = limit_times;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew_reason_str(String new_reason_str) {
        this.new_reason_str = new_reason_str;
    }

    public void setOrder_use_types(String order_use_types) {
        this.order_use_types = order_use_types;
    }

    public void setPoint_name(String point_name) {
        this.point_name = point_name;
    }

    public void setPoint_name_string(String point_name_string) {
        this.point_name_string = point_name_string;
    }

    public void setPoint_type(String point_type) {
        this.point_type = point_type;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here.
     */
    public void setPoints(List<InviteDiscountCouponPointBean> points) {
        this.points = points;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_text(String type_text) {
        this.type_text = type_text;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUsable_car(String usable_car) {
        this.usable_car = usable_car;
    }

    public void setUsable_car_type_ids(String usable_car_type_ids) {
        this.usable_car_type_ids = usable_car_type_ids;
    }

    public void setUsable_time(String usable_time) {
        this.usable_time = usable_time;
    }

    public void setUse_type(int use_type) {
        this.use_type = use_type;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract for both readers: int id, then name, type and so on down
        // to display_nearly_expired.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(unit);
        dest.writeString(amount);
        dest.writeInt(use_type);
        dest.writeInt(count);
        dest.writeInt(status);
        dest.writeString(usable_car);
        dest.writeString(expired_at);
        dest.writeString(type_text);
        dest.writeString(usable_time);
        dest.writeString(point_name);
        dest.writeString(status_text);
        dest.writeString(display_limit_amount);
        dest.writeString(reason);
        dest.writeString(filter);
        dest.writeString(usable_car_type_ids);
        dest.writeString(order_use_types);
        dest.writeString(charter_use_types);
        dest.writeString(inter_provincial_use_types);
        // lng is written before lat, and both readers read lng first; swapping either side would
        // swap the coordinates.
        dest.writeDouble(lng);
        dest.writeDouble(lat);
        dest.writeString(point_type);
        // Writes the list length and then each element through its own writeToParcel.
        dest.writeTypedList(points);
        // A boolean becomes one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isExpanded ? 1 : 0));
        dest.writeString(cities);
        dest.writeString(display_order_use_types);
        dest.writeString(limit_times);
        dest.writeString(point_name_string);
        dest.writeString(new_reason_str);
        dest.writeString(display_nearly_expired);
    }
}
