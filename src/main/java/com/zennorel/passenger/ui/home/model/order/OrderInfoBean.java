/*
 * Carries one passenger order as a flat set of fields named after its wire keys, and moves it
 * between Android components as a Parcelable. writeToParcel fixes a field order, and both the
 * Parcel constructor (used by CREATOR) and readFromParcel replay that order step for step, so the
 * three must always change together. Beside plain accessors, a few helpers derive values from the
 * fields. The use_type checks sort the order by kind, getIntercityHailingUseType maps an intercity
 * trip's shape to a coupon type, and checkDriverInfo compares the lead driver with a newer
 * snapshot. The stop-point helpers read only the first entry of stop_points_data, and each relies
 * on hasStopPoint as its guard.
 */
package com.zennorel.passenger.ui.home.model.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zennorel.business.view.pick.ConvertUtils;
import com.zennorel.passenger.ui.home.model.DeliveryInfoBean;
import com.zennorel.passenger.ui.order.model.RefundLogBean;
import com.zennorel.passenger.ui.order.model.RentalCarsBean;
import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The Parcelable contract here is positional: a Parcel holds no field names, so each value is read
 * back purely by its place in the sequence. A field added to writeToParcel must go in at the same
 * position in the Parcel constructor and in readFromParcel, or every value after it shifts into
 * the wrong field.
 */
public class OrderInfoBean implements Parcelable {

    /**
     * These are the values stored in use_type, and the is* helpers compare against them. The
     * default use_type of 0 equals USE_TYPE_REAL, so a freshly built order counts as a real-time
     * order until use_type is set.
     */
    public final static int USE_TYPE_REAL = 0;//实时单
    public final static int USE_TYPE_RESERVATION = 1;//预约单
    public final static int USE_TYPE_AIRPORT_PICKUP = 2;//机场接
    public final static int USE_TYPE_AIRPORT_DROP_OFF = 3;//机场送
    /**
     * isDeliver matches only this value, while isRealOrder accepts both this value and
     * USE_TYPE_REAL, so a delivery order passes both checks.
     */
    public static final int USE_TYPE_DELIVER = 20; // 送货单
    /**
     * getCharterUseType derives its hour text only for orders with this use_type; for any other
     * type it returns an empty string.
     */
    public static final int USER_TYPE_RENTAL_RESERVATION = 30; // 包车订单
    /**
     * getIntercityHailingUseType returns null unless use_type equals this value, and
     * isIntercityHailing tests for it too.
     */
    public static final int USER_TYPE_INTERCITY_HAILING = 40; // 城际接送

    /**
     * These four values are the results getIntercityHailingUseType gives for the four pairs of
     * is_back (1 or 2) and is_charter (1 or 2).
     */
    public static final int COUPON_TYPE_INTER_IS_BACK_FALSE = 1;// 城际接送 不往返
    public static final int COUPON_TYPE_INTER_IS_BACK_TRUE = 2;// 城际接送 往返
    public static final int COUPON_TYPE_INTER_IS_BACK_FALSE_RENTAL = 3;// 包车 不往返
    public static final int COUPON_TYPE_INTER_IS_BACK_TRUE_RENTAL = 4;// 包车 往返


    /**
     * The field may hold null or an empty string; getOrder_id hides both behind "", but the parcel
     * and toString carry the raw value.
     */
    private String order_id;//订单号(全局唯一)
    private int origin;
    private int origin_type_id;  //渠道ID (0表示默认单未填写)
    /**
     * This initial value and those of status, flow_status and people_count only last on instances
     * built with the no-arg constructor, because both Parcel read paths overwrite every field.
     */
    private int page_source = 1;  //页码来源
    private int merchant_id;//厂商ID
    private int card_id;//计费方案编号
    private String uid;//乘客UID
    private String phone;//乘客电话
    private String phone_area_code;//乘客电话区号
    private String user_name;//用户姓名
    private int type;//订单类型
    /**
     * The default of -1 matches no status that isCancelOrder checks for, so a new order is never
     * reported as cancelled.
     */
    private int status = -1;//订单状态
    private int flow_status = -100; //订单流程状态 与订单子状态不同， 这个字段用于客户端判断
    /**
     * This defaults to one rider until a setter or a parcel supplies another count.
     */
    private int people_count = 1;//用车人数
    private int actual_people_count;//实际乘车人数
    private String total;//预估费用
    private String display_total;//显示费用 (给用户的)
    private double actual_total;//实际总费用
    private String display_actual_total;//显示实际费用 (用于给用户)
    private int modified_addr_count;//乘客修改地址次数
    private int city_id;
    private String city_text;
    private long start_time;
    private String start_time_text;
    private String start_address;
    /**
     * Coordinates are plain doubles in degrees. checkStartEndAddress compares them after rounding,
     * and getStopLatlng turns them into map points.
     */
    private double start_longitude;
    private double start_latitude;
    private String end_address;
    private double end_longitude;
    private double end_latitude;
    private long finish_time;
    private int comment_star;//乘客打的评分
    private float discount;//优惠金额
    /**
     * Like the other int flags in this class, this uses 0 and 1 rather than a boolean, and it
     * travels through the parcel as an int.
     */
    private int is_received = 0; //司机是否已接收 0: 未接收，1：已经接收
    private int has_rejected = 0;// 此订单是否有司机拒绝(取消)此订单
    private int is_all_replied; //是否所有司机都抢单成功


    private int cancel_type; //取消的类型
    private String cancel_remark;//乘客取消的备注(为何取消)
    private long received_time;  //司机接单时间
    private long work_from_time; //上班开始时间
    private long work_to_time; //上班结束时间
    private int is_complaint; //乘客是否申述过订单 0 否 1是

    private String complain_reason;//乘客申述原因
    private int create_time;//订单创建时间
    private String discount_tip;//优惠提示
    private String display_status;//由前端显示的订单状态
    /**
     * checkDriverInfo looks only at element 0 of this list, so a change in any later driver is not
     * detected.
     */
    private List<DriversBean> driver_data;
    private List<CarInfoBean> model_data;
    private String display_start_time;
    private String display_create_time;
    private float discount_total;//优惠总金额
    private int is_arrived_start;//是否到达起点 0：未到达起点
    private long arrived_start_time;//司机到达起点的时间
    private int is_arrived_end;//是否到达终点 0:未到达终点 1:已经到达终点
    private long arrived_end_time;//司机到达终点时间
    /**
     * Only index 0 of this list is ever used by the stop helpers; extra stops still travel through
     * the parcel but never reach the map or string output.
     */
    private List<StopPointsBean> stop_points_data;
    private String display_finish_time; //订单完成时间(显示的)
    private String display_received_time;//司机接单时间(显示的)
    private String remark;//预约单的备注信息
    private String top_tip;//在线支付时候显示的提示信息
    private int unread_msg_count;// 订单的未读消息数
    /**
     * isPay returns true for both 1 and -1, and false for 0 and every other value.
     */
    private int pay_status;//支付状态
    private float online_pay_total;// 在线支付金额
    private String display_online_pay_total;//在线支付大洋
    private String display_secondary_online_pay_total;//在线支付本位币
    private String show_order_id;
    private String start_address_pic;
    private String end_address_pic;
    private String pic_name;
    private String start_collect_name;
    private String end_collect_name;
    private int start_collect_id;
    private int end_collect_id;
    private long iskeepwait_alert_time;
    private int keepwait_countdown;// 司机到达起点后的乘客等待时间
    private int dispatch_fail_countdown;//客户端预约调度失败后的秒数， 跟随订单状态返回
    private int is_waiting_queue;
    private String share_url;
    /**
     * isOver returns true only for the value 1; any other value, including the default 0, reads as
     * false.
     */
    private int finish_over_7day;// 是否为7天前的订单 1 是
    private int coupon_id;// 0 无优惠券； 有值表示 选择优惠券
    private int member_card_code_id;//  乘客优惠码id
    private String flight_num; // 航班号
    private int use_type;//用车类型 （具体值见上面use-type常量说明）
    /**
     * This flag and isSelectExportItinerary are sent through the parcel as a single byte, 1 for
     * true and 0 for false.
     */
    private boolean from_sync;//是否是同步单
    private DeliveryInfoBean delivery_data;
    /**
     * getCharterUseType reads basics_time from this object, and treats a null object as a
     * non-charter order.
     */
    private RentalCarsBean rental_car;
    private CreditCardPayBean first_card;                  // 第一张可用卡
    private String code;
    private String start_address_pic_url;
    private String end_address_pic_url;
    private String level_name;
    private int pay_type;//支付方式
    private String cash_total;
    private String stop_points_json;
    private int finish_type;
    private String timezone;
    private String currency_code;
    private String extra_info;
    private int dispatch_fail_time;
    private int dispatch_type;
    private String display_secondary_actual_total;//实际费用以本位币展示
    private String display_cash_total;//现金支付以本位币展示
    private String display_discount_total;//优惠金额以本位币展示
    private String display_pay_type;
    private String use_type_text;
    private String show_use_type;
    private int currency_rate;
    private double currency_min_payment;
    private String evaluate_msg;
    private int activity_id;
    private int member_card_id;
    private double member_card_score_multi;//会员卡积分增值比率
    private String change_paystatus_operator_uid;//改变支付方式操作人UID
    private String change_paystatus_reason;//改变支付方式原因
    private String secret_phone;
    /**
     * These three fields are public and have no accessors, so other code reads and writes them
     * directly; they are still part of the parcel sequence.
     */
    public String display_cancel_fee;//取消费用显示
    public double cancel_fee;//取消费用
    public String distance;
    private boolean isSelectExportItinerary;
    private String actual_pay_amount;
    private int from_city_id;
    private String from_city_name;
    private int to_city_id;
    private String to_city_name;
    /**
     * Together with is_charter, this value picks the coupon type in getIntercityHailingUseType,
     * and any value other than 1 or 2 drops to the fallback field.
     */
    private int is_back;//1 不往返  2 往返
    private String is_back_text;
    private int is_charter;//1 包车，2 不包车
    private int to_waiting_time;//去程等待时间
    private int befor_charter_waiting_time;//包车前等待时间
    private int befor_back_waiting_time;//返程前等待时间
    private int back_waiting_time;//（返程等待时间+包车后等待时间）
    /**
     * getIntercityHailingUseType returns this value only when the is_back and is_charter pair
     * matches none of the four fixed coupon types, for example when either is still 0.
     */
    private int self_inter_hailing_coupon_type;// 其余情况下城际接送的优惠券类型
    private RefundLogBean refund_log;


    /**
     * This constructor keeps the declared initial values (page_source 1, status -1, flow_status
     * -100, people_count 1) and leaves all objects and lists null until setters fill them.
     */
    public OrderInfoBean() {
    }

    /**
     * CREATOR calls this constructor. It reads fields in exactly the order writeToParcel writes
     * them, and any difference in order or in read type (int vs long, float vs double) silently
     * corrupts every field that follows.
     */
    protected OrderInfoBean(Parcel in) {
        order_id = in.readString();
        origin = in.readInt();
        origin_type_id = in.readInt();
        page_source = in.readInt();
        merchant_id = in.readInt();
        card_id = in.readInt();
        uid = in.readString();
        phone = in.readString();
        phone_area_code = in.readString();
        user_name = in.readString();
        type = in.readInt();
        status = in.readInt();
        flow_status = in.readInt();
        people_count = in.readInt();
        actual_people_count = in.readInt();
        total = in.readString();
        display_total = in.readString();
        actual_total = in.readDouble();
        display_actual_total = in.readString();
        modified_addr_count = in.readInt();
        city_id = in.readInt();
        city_text = in.readString();
        start_time = in.readLong();
        start_time_text = in.readString();
        // Longitude is read before latitude for both points, mirroring writeToParcel; reversing
        // one pair here alone would swap the order's coordinates.
        start_longitude = in.readDouble();
        start_latitude = in.readDouble();
        end_longitude = in.readDouble();
        end_latitude = in.readDouble();
        finish_time = in.readLong();
        comment_star = in.readInt();
        discount = in.readFloat();
        is_received = in.readInt();
        has_rejected = in.readInt();
        is_all_replied = in.readInt();
        cancel_type = in.readInt();
        cancel_remark = in.readString();
        received_time = in.readLong();
        work_from_time = in.readLong();
        work_to_time = in.readLong();
        is_complaint = in.readInt();
        complain_reason = in.readString();
        create_time = in.readInt();
        discount_tip = in.readString();
        display_status = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so
        // driver_data, model_data and stop_points_data can come back null and not merely empty.
        driver_data = in.createTypedArrayList(DriversBean.CREATOR);
        model_data = in.createTypedArrayList(CarInfoBean.CREATOR);
        display_start_time = in.readString();
        display_create_time = in.readString();
        discount_total = in.readFloat();
        is_arrived_start = in.readInt();
        arrived_start_time = in.readLong();
        is_arrived_end = in.readInt();
        arrived_end_time = in.readLong();
        stop_points_data = in.createTypedArrayList(StopPointsBean.CREATOR);
        display_finish_time = in.readString();
        display_received_time = in.readString();
        remark = in.readString();
        top_tip = in.readString();
        pay_status = in.readInt();
        online_pay_total = in.readFloat();
        display_online_pay_total = in.readString();
        display_secondary_online_pay_total = in.readString();
        show_order_id = in.readString();
        unread_msg_count = in.readInt();
        start_address = in.readString();
        start_collect_name = in.readString();
        end_address = in.readString();
        end_collect_name = in.readString();
        start_collect_id = in.readInt();
        end_collect_id = in.readInt();
        start_address_pic = in.readString();
        end_address_pic = in.readString();
        pic_name = in.readString();
        iskeepwait_alert_time = in.readLong();
        keepwait_countdown = in.readInt();
        dispatch_fail_countdown = in.readInt();
        is_waiting_queue = in.readInt();
        share_url = in.readString();
        finish_over_7day = in.readInt();
        coupon_id = in.readInt();
        member_card_code_id = in.readInt();
        flight_num = in.readString();
        use_type = in.readInt();
        // The boolean is rebuilt from the byte that writeToParcel stores, where any nonzero byte
        // means true.
        from_sync = in.readByte() != 0;
        // Each nested object is read with its own class's loader; a null written by
        // writeParcelable comes back as null, so these fields stay nullable after a round trip.
        delivery_data = in.readParcelable(DeliveryInfoBean.class.getClassLoader());
        rental_car = in.readParcelable(RentalCarsBean.class.getClassLoader());
        first_card = in.readParcelable(CreditCardPayBean.class.getClassLoader());
        code = in.readString();
        level_name = in.readString();
        pay_type = in.readInt();
        cash_total = in.readString();
        stop_points_json = in.readString();
        finish_type = in.readInt();
        timezone = in.readString();
        currency_code = in.readString();
        extra_info = in.readString();
        dispatch_fail_time = in.readInt();
        dispatch_type = in.readInt();
        display_secondary_actual_total = in.readString();
        display_cash_total = in.readString();
        display_discount_total = in.readString();
        display_pay_type = in.readString();
        use_type_text = in.readString();
        show_use_type = in.readString();
        currency_rate = in.readInt();
        currency_min_payment = in.readDouble();
        evaluate_msg = in.readString();
        activity_id = in.readInt();
        member_card_id = in.readInt();
        member_card_score_multi = in.readDouble();
        change_paystatus_operator_uid = in.readString();
        change_paystatus_reason = in.readString();
        start_address_pic_url = in.readString();
        end_address_pic_url = in.readString();
        secret_phone = in.readString();
        display_cancel_fee = in.readString();
        cancel_fee = in.readDouble();
        distance = in.readString();
        isSelectExportItinerary = in.readByte() != 0;
        actual_pay_amount = in.readString();
        from_city_id = in.readInt();
        from_city_name = in.readString();
        to_city_id = in.readInt();
        to_city_name = in.readString();
        is_back = in.readInt();
        is_back_text = in.readString();
        is_charter = in.readInt();
        to_waiting_time = in.readInt();
        befor_charter_waiting_time = in.readInt();
        befor_back_waiting_time = in.readInt();
        back_waiting_time = in.readInt();
        self_inter_hailing_coupon_type = in.readInt();
        // refund_log is the last value in the sequence, so new fields are safest appended after it
        // in all three places.
        refund_log = in.readParcelable(RefundLogBean.class.getClassLoader());
    }

    /**
     * Returns true only when both this order and newOrder have at least one driver and the first
     * driver's id differs. When either list is null or empty it returns false, so a driver
     * appearing or disappearing does not count as a change. newOrder itself must not be null.
     */
    public boolean checkDriverInfo(OrderInfoBean newOrder) {
        if (this.driver_data != null && !this.driver_data.isEmpty()
                && newOrder.driver_data != null && !newOrder.driver_data.isEmpty()) {
            // Only the first driver of each list is compared; a reordered or extended list with
            // the same lead driver gives false.
            if (this.driver_data.get(0).getDriver_id() != newOrder.driver_data.get(0).getDriver_id()){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when start and end fall on the same point after each coordinate is rounded
     * half-up to five decimal places, which is roughly a metre of latitude. For example, latitudes
     * 31.230441 and 31.230444 both round to 31.23044 and count as equal. new BigDecimal(double)
     * takes the double's exact binary value, so that value, and not its printed form, decides a
     * tie at the sixth decimal.
     */
    public boolean checkStartEndAddress(){
        double mStartLatitude = new BigDecimal(this.start_latitude).setScale(5,
                BigDecimal.ROUND_HALF_UP).doubleValue();
        double mEndLatitude = new BigDecimal(this.end_latitude).setScale(5,
                BigDecimal.ROUND_HALF_UP).doubleValue();
        double mStartLongtude = new BigDecimal(this.start_longitude).setScale(5,
                BigDecimal.ROUND_HALF_UP).doubleValue();
        double mEndLongitude = new BigDecimal(this.end_longitude).setScale(5,
                BigDecimal.ROUND_HALF_UP).doubleValue();
        // Latitude and longitude must both match after rounding; equal latitudes alone still
        // return false.
        if (mStartLatitude == mEndLatitude && mStartLongtude == mEndLongitude){
            return true;
        }
        return false;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public String getActual_pay_amount() {
        return actual_pay_amount;
    }

    public int getActual_people_count() {
        return actual_people_count;
    }

    public double getActual_total() {
        return actual_total;
    }

    public long getArrived_end_time() {
        return arrived_end_time;
    }

    public long getArrived_start_time() {
        return arrived_start_time;
    }

    public int getBack_waiting_time() {
        return back_waiting_time;
    }

    public int getBefor_back_waiting_time() {
        return befor_back_waiting_time;
    }

    public int getBefor_charter_waiting_time() {
        return befor_charter_waiting_time;
    }

    public String getCancel_remark() {
        return cancel_remark;
    }

    public int getCancel_type() {
        return cancel_type;
    }

    public int getCard_id() {
        return card_id;
    }

    public String getCash_total() {
        return cash_total;
    }

    public String getChange_paystatus_operator_uid() {
        return change_paystatus_operator_uid;
    }

    public String getChange_paystatus_reason() {
        return change_paystatus_reason;
    }

    /**
     * For a charter order that has rental_car data, this parses basics_time as a number, divides
     * it by 60 and passes the result to ConvertUtils.convertDoubleToInt. For example, "120"
     * becomes 2.0 before conversion. It returns "" for every other use_type, when rental_car is
     * null, and when parsing fails.
     */
    public String getCharterUseType() {
        if (this.use_type != USER_TYPE_RENTAL_RESERVATION || rental_car == null) {
            return "";
        } else {
            try {
                // Double.parseDouble throws NullPointerException for a null basics_time and
                // NumberFormatException for non-numeric text, and the catch below turns both into
                // "".
                double hour = Double.parseDouble(rental_car.getBasics_time()) / 60;
                return ConvertUtils.convertDoubleToInt(hour);
            } catch (Exception e) {
                return "";
            }
        }
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCity_text() {
        return city_text;
    }

    public String getCode() {
        return code;
    }

    public int getComment_star() {
        return comment_star;
    }

    public String getComplain_reason() {
        return complain_reason;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public double getCurrency_min_payment() {
        return currency_min_payment;
    }

    public int getCurrency_rate() {
        return currency_rate;
    }

    public DeliveryInfoBean getDelivery_data() {
        return delivery_data;
    }

    public float getDiscount() {
        return discount;
    }

    public String getDiscount_tip() {
        return discount_tip;
    }

    public float getDiscount_total() {
        return discount_total;
    }

    public int getDispatch_fail_countdown() {
        return dispatch_fail_countdown;
    }

    public int getDispatch_fail_time() {
        return dispatch_fail_time;
    }

    public int getDispatch_type() {
        return dispatch_type;
    }

    public String getDisplay_actual_total() {
        return display_actual_total;
    }

    public String getDisplay_cash_total() {
        return display_cash_total;
    }

    public String getDisplay_create_time() {
        return display_create_time;
    }

    public String getDisplay_discount_total() {
        return display_discount_total;
    }

    public String getDisplay_finish_time() {
        return display_finish_time;
    }

    public String getDisplay_online_pay_total() {
        return display_online_pay_total;
    }

    public String getDisplay_pay_type() {
        return display_pay_type;
    }

    public String getDisplay_received_time() {
        return display_received_time;
    }

    public String getDisplay_secondary_actual_total() {
        return display_secondary_actual_total;
    }

    public String getDisplay_secondary_online_pay_total() {
        return display_secondary_online_pay_total;
    }

    public String getDisplay_start_time() {
        return display_start_time;
    }

    public String getDisplay_status() {
        return display_status;
    }

    public String getDisplay_total() {
        return display_total;
    }

    /**
     * This returns the stored list itself rather than a copy, so a caller that changes it also
     * changes what this order compares and parcels; the other list getters behave the same way.
     */
    public List<DriversBean> getDriver_data() {
        return driver_data;
    }

    public String getEnd_address() {
        return end_address;
    }

    public String getEnd_address_pic() {
        return end_address_pic;
    }

    public String getEnd_address_pic_url() {
        return end_address_pic_url;
    }

    public int getEnd_collect_id() {
        return end_collect_id;
    }

    public String getEnd_collect_name() {
        return end_collect_name;
    }

    public double getEnd_latitude() {
        return end_latitude;
    }

    public double getEnd_longitude() {
        return end_longitude;
    }

    public String getEvaluate_msg() {
        return evaluate_msg;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public int getFinish_over_7day() {
        return finish_over_7day;
    }

    public long getFinish_time() {
        return finish_time;
    }

    public int getFinish_type() {
        return finish_type;
    }

    public CreditCardPayBean getFirst_card() {
        return first_card;
    }

    public String getFlight_num() {
        return flight_num;
    }

    public int getFlow_status() {
        return flow_status;
    }

    public int getFrom_city_id() {
        return from_city_id;
    }

    public String getFrom_city_name() {
        return from_city_name;
    }

    public int getHas_rejected() {
        return has_rejected;
    }

    /**
     * The return type is Integer so that null can mark a non-intercity order, and callers must
     * check for null before unboxing. Otherwise the pair (is_back, is_charter) maps as (1,2) to 1,
     * (2,2) to 2, (1,1) to 3 and (2,1) to 4. Any other pair, such as (0,0) on an order whose
     * fields were never set, returns self_inter_hailing_coupon_type.
     */
    public Integer getIntercityHailingUseType() {
        if (this.use_type != USER_TYPE_INTERCITY_HAILING) {
            return null;
        }
        if (this.is_back == 1 && this.is_charter == 2) {
            return COUPON_TYPE_INTER_IS_BACK_FALSE;
        } else if (this.is_back == 2 && this.is_charter == 2) {
            return COUPON_TYPE_INTER_IS_BACK_TRUE;
        } else if (this.is_back == 1 && this.is_charter == 1) {
            return COUPON_TYPE_INTER_IS_BACK_FALSE_RENTAL;
        } else if (this.is_back == 2 && this.is_charter == 1) {
            return COUPON_TYPE_INTER_IS_BACK_TRUE_RENTAL;
        } else {
            return self_inter_hailing_coupon_type;
        }
    }

    public int getIs_all_replied() {
        return is_all_replied;
    }

    public int getIs_arrived_end() {
        return is_arrived_end;
    }

    public int getIs_arrived_start() {
        return is_arrived_start;
    }

    public int getIs_back() {
        return is_back;
    }

    public String getIs_back_text() {
        return is_back_text;
    }

    public int getIs_charter() {
        return is_charter;
    }

    public int getIs_complaint() {
        return is_complaint;
    }

    public int getIs_received() {
        return is_received;
    }

    public int getIs_waiting_queue() {
        return is_waiting_queue;
    }

    public long getIskeepwait_alert_time() {
        return iskeepwait_alert_time;
    }

    public int getKeepwait_countdown() {
        return keepwait_countdown;
    }

    public String getLevel_name() {
        return level_name;
    }

    public int getMember_card_code_id() {
        return member_card_code_id;
    }

    public int getMember_card_id() {
        return member_card_id;
    }

    public double getMember_card_score_multi() {
        return member_card_score_multi;
    }

    public int getMerchant_id() {
        return merchant_id;
    }

    public List<CarInfoBean> getModel_data() {
        return model_data;
    }

    public int getModified_addr_count() {
        return modified_addr_count;
    }

    public float getOnline_pay_total() {
        return online_pay_total;
    }

    /**
     * Turns both null and "" into "", so callers can compare or concatenate the id without a null
     * check; setOrder_id still stores whatever it is given.
     */
    public String getOrder_id() {
        return TextUtils.isEmpty(order_id) ? "" : order_id;
    }

    public int getOrigin() {
        return origin;
    }

    public int getOrigin_type_id() {
        return origin_type_id;
    }

    public int getPage_source() {
        return page_source;
    }

    public int getPay_status() {
        return pay_status;
    }

    public int getPay_type() {
        return pay_type;
    }

    public int getPeople_count() {
        return people_count;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_area_code() {
        return phone_area_code;
    }

    public String getPic_name() {
        return pic_name;
    }

    public long getReceived_time() {
        return received_time;
    }

    public RefundLogBean getRefund_log() {
        return refund_log;
    }

    public String getRemark() {
        return remark;
    }

    public RentalCarsBean getRental_car() {
        return rental_car;
    }

    public String getSecret_phone() {
        return secret_phone;
    }

    public int getSelf_inter_hailing_coupon_type() {
        return self_inter_hailing_coupon_type;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShow_order_id() {
        return show_order_id;
    }

    public String getShow_use_type() {
        return show_use_type;
    }

    public String getStart_address() {
        return start_address;
    }

    public String getStart_address_pic() {
        return start_address_pic;
    }

    public String getStart_address_pic_url() {
        return start_address_pic_url;
    }

    public int getStart_collect_id() {
        return start_collect_id;
    }

    public String getStart_collect_name() {
        return start_collect_name;
    }

    public double getStart_latitude() {
        return start_latitude;
    }

    public double getStart_longitude() {
        return start_longitude;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getStart_time_text() {
        return start_time_text;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Builds the route as a list of points: the start, then the first stop if hasStopPoint is
     * true, then the end. The result therefore has 2 or 3 entries. The stop comes from
     * getStopPointString's "lat,lng" text, split on the comma into latitude then longitude. For
     * example, a stop with lat 31.2 and lng 121.5 gives "31.2,121.5" and then LatLng(31.2, 121.5).
     */
    public List<LatLng> getStopLatlng() {
        List<LatLng> latLngs = new ArrayList<>();
        LatLng startLatlng = new LatLng(this.start_latitude, this.start_longitude);
        latLngs.add(startLatlng);

        if (this.hasStopPoint()){
            String[] stopPoint = this.getStopPointString().split(",");
            // Double.valueOf throws NumberFormatException if either part does not parse, and that
            // exception leaves this method uncaught.
            LatLng stopLatlng = new LatLng(Double.valueOf(stopPoint[0]), Double.valueOf(stopPoint[1]));
            latLngs.add(stopLatlng);
        }

        LatLng endLatlng = new LatLng(this.end_latitude, this.end_longitude);
        latLngs.add(endLatlng);
        return latLngs;
    }

    /**
     * Wraps the first stop's "lat,lng" text as the single string element of a JSON array. For
     * example, lat 31.2 and lng 121.5 give ["31.2,121.5"]. Without a stop it returns "", not an
     * empty array.
     */
    public String getStopPointLagLng(){
        if (this.hasStopPoint()){
            List<StopPointsBean> stopList = this.getStop_points_data();
            JSONArray stopArray = new JSONArray();
            StopPointsBean stopPoints = stopList.get(0);
            String stopStr = stopPoints.lat + "," + stopPoints.lng;
            stopArray.put(stopStr);
            String newStops = stopArray.toString();
            return newStops;
        }
        return "";
    }

    /**
     * Joins the first stop's lat and lng with a comma and no space, which is the format
     * getStopLatlng splits back apart; it returns "" when there is no stop.
     */
    public String getStopPointString(){
        if (this.hasStopPoint()){
            StopPointsBean stopPoints = this.stop_points_data.get(0);
            String stopPoint = stopPoints.lat + "," + stopPoints.lng;
            return stopPoint;
        }
        else
            return "";

    }

    public List<StopPointsBean> getStop_points_data() {
        return stop_points_data;
    }

    public String getStop_points_json() {
        return stop_points_json;
    }

    public String getTimezone() {
        return timezone;
    }

    public int getTo_city_id() {
        return to_city_id;
    }

    public String getTo_city_name() {
        return to_city_name;
    }

    public int getTo_waiting_time() {
        return to_waiting_time;
    }

    public String getTop_tip() {
        return top_tip;
    }

    public String getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public int getUnread_msg_count() {
        return unread_msg_count;
    }

    public int getUse_type() {
        return use_type;
    }

    public String getUse_type_text() {
        return use_type_text;
    }

    public String getUser_name() {
        return user_name;
    }

    public long getWork_from_time() {
        return work_from_time;
    }

    public long getWork_to_time() {
        return work_to_time;
    }

    /**
     * This is the guard the stop helpers depend on: it is false for both a null and an empty list,
     * so index 0 is safe to read only after it returns true.
     */
    public boolean hasStopPoint() {
        if (this.stop_points_data != null && !this.stop_points_data.isEmpty())
            return true;
        else
            return false;
    }

    public boolean isCancelOrder() {
        // 3 is the cancelled order status
        return this.status == 3;
    }

    public boolean isDeliver() {
        return use_type == USE_TYPE_DELIVER;
    }

    public boolean isFrom_sync() {
        return from_sync;
    }

    public boolean isIntercityHailing(){
        return use_type == USER_TYPE_INTERCITY_HAILING;
    }

    public boolean isOver() {
        return finish_over_7day == 1;
    }

    public boolean isPay() {
        return pay_status == 1 || pay_status == -1;
    }

    /**
     * Covers both airport kinds, pickup (2) and drop-off (3); the plain reservation value 1 does
     * not match.
     */
    public boolean isPickupOrDropOff() {
        return use_type == USE_TYPE_AIRPORT_PICKUP || use_type == USE_TYPE_AIRPORT_DROP_OFF;
    }

    /**
     * Groups real-time (0) and delivery (20) orders together; because use_type defaults to 0, an
     * order whose use_type was never set also returns true.
     */
    public boolean isRealOrder() {
        return use_type == USE_TYPE_REAL || use_type == USE_TYPE_DELIVER;
    }

    public boolean isRentalReservation() {
        return use_type == USER_TYPE_RENTAL_RESERVATION;
    }

    /**
     * Matches only use_type 1; airport, charter and intercity orders return false even when they
     * are booked ahead.
     */
    public boolean isReservation() {
        return use_type == USE_TYPE_RESERVATION;
    }

    public boolean isSelectExportItinerary() {
        return isSelectExportItinerary;
    }

    /**
     * Refills an existing instance from a parcel using the same sequence as the Parcel
     * constructor. Every field is overwritten, including those that have declared defaults, and
     * this sequence must be kept in step with writeToParcel and the constructor.
     */
    public void readFromParcel(Parcel in) {
        order_id = in.readString();
        origin = in.readInt();
        origin_type_id = in.readInt();
        page_source = in.readInt();
        merchant_id = in.readInt();
        card_id = in.readInt();
        uid = in.readString();
        phone = in.readString();
        phone_area_code = in.readString();
        user_name = in.readString();
        type = in.readInt();
        status = in.readInt();
        flow_status = in.readInt();
        people_count = in.readInt();
        actual_people_count = in.readInt();
        total = in.readString();
        display_total = in.readString();
        actual_total = in.readDouble();
        display_actual_total = in.readString();
        modified_addr_count = in.readInt();
        city_id = in.readInt();
        city_text = in.readString();
        start_time = in.readLong();
        start_time_text = in.readString();
        start_longitude = in.readDouble();
        start_latitude = in.readDouble();
        end_longitude = in.readDouble();
        end_latitude = in.readDouble();
        finish_time = in.readLong();
        comment_star = in.readInt();
        discount = in.readFloat();
        is_received = in.readInt();
        has_rejected = in.readInt();
        is_all_replied = in.readInt();
        cancel_type = in.readInt();
        cancel_remark = in.readString();
        received_time = in.readLong();
        work_from_time = in.readLong();
        work_to_time = in.readLong();
        is_complaint = in.readInt();
        complain_reason = in.readString();
        create_time = in.readInt();
        discount_tip = in.readString();
        display_status = in.readString();
        driver_data = in.createTypedArrayList(DriversBean.CREATOR);
        model_data = in.createTypedArrayList(CarInfoBean.CREATOR);
        display_start_time = in.readString();
        display_create_time = in.readString();
        discount_total = in.readFloat();
        is_arrived_start = in.readInt();
        arrived_start_time = in.readLong();
        is_arrived_end = in.readInt();
        arrived_end_time = in.readLong();
        stop_points_data = in.createTypedArrayList(StopPointsBean.CREATOR);
        display_finish_time = in.readString();
        display_received_time = in.readString();
        remark = in.readString();
        top_tip = in.readString();
        pay_status = in.readInt();
        online_pay_total = in.readFloat();
        display_online_pay_total = in.readString();
        display_secondary_online_pay_total = in.readString();
        show_order_id = in.readString();
        unread_msg_count = in.readInt();
        start_address = in.readString();
        start_collect_name = in.readString();
        end_address = in.readString();
        end_collect_name = in.readString();
        start_collect_id = in.readInt();
        end_collect_id = in.readInt();
        start_address_pic = in.readString();
        end_address_pic = in.readString();
        pic_name = in.readString();
        iskeepwait_alert_time = in.readLong();
        keepwait_countdown = in.readInt();
        dispatch_fail_countdown = in.readInt();
        is_waiting_queue = in.readInt();
        share_url = in.readString();
        finish_over_7day = in.readInt();
        coupon_id = in.readInt();
        member_card_code_id = in.readInt();
        flight_num = in.readString();
        use_type = in.readInt();
        from_sync = in.readByte() != 0;
        delivery_data = in.readParcelable(DeliveryInfoBean.class.getClassLoader());
        rental_car = in.readParcelable(RentalCarsBean.class.getClassLoader());
        first_card = in.readParcelable(CreditCardPayBean.class.getClassLoader());
        code = in.readString();
        level_name = in.readString();
        pay_type = in.readInt();
        cash_total = in.readString();
        stop_points_json = in.readString();
        finish_type = in.readInt();
        timezone = in.readString();
        currency_code = in.readString();
        extra_info = in.readString();
        dispatch_fail_time = in.readInt();
        dispatch_type = in.readInt();
        display_secondary_actual_total = in.readString();
        display_cash_total = in.readString();
        display_discount_total = in.readString();
        display_pay_type = in.readString();
        use_type_text = in.readString();
        show_use_type = in.readString();
        currency_rate = in.readInt();
        currency_min_payment = in.readDouble();
        evaluate_msg = in.readString();
        activity_id = in.readInt();
        member_card_id = in.readInt();
        member_card_score_multi = in.readDouble();
        change_paystatus_operator_uid = in.readString();
        change_paystatus_reason = in.readString();
        start_address_pic_url = in.readString();
        end_address_pic_url = in.readString();
        secret_phone = in.readString();
        display_cancel_fee = in.readString();
        cancel_fee = in.readDouble();
        distance = in.readString();
        isSelectExportItinerary = in.readByte() != 0;
        actual_pay_amount = in.readString();
        from_city_id = in.readInt();
        from_city_name = in.readString();
        to_city_id = in.readInt();
        to_city_name = in.readString();
        is_back = in.readInt();
        is_back_text = in.readString();
        is_charter = in.readInt();
        to_waiting_time = in.readInt();
        befor_charter_waiting_time = in.readInt();
        befor_back_waiting_time = in.readInt();
        back_waiting_time = in.readInt();
        self_inter_hailing_coupon_type = in.readInt();
        refund_log = in.readParcelable(RefundLogBean.class.getClassLoader());
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public void setActual_pay_amount(String actual_pay_amount) {
        this.actual_pay_amount = actual_pay_amount;
    }

    public void setActual_people_count(int actual_people_count) {
        this.actual_people_count = actual_people_count;
    }

    public void setActual_total(double actual_total) {
        this.actual_total = actual_total;
    }

    public void setArrived_end_time(long arrived_end_time) {
        this.arrived_end_time = arrived_end_time;
    }

    public void setArrived_start_time(long arrived_start_time) {
        this.arrived_start_time = arrived_start_time;
    }

    public void setBack_waiting_time(int back_waiting_time) {
        this.back_waiting_time = back_waiting_time;
    }

    public void setBefor_back_waiting_time(int befor_back_waiting_time) {
        this.befor_back_waiting_time = befor_back_waiting_time;
    }

    public void setBefor_charter_waiting_time(int befor_charter_waiting_time) {
        this.befor_charter_waiting_time = befor_charter_waiting_time;
    }

    public void setCancel_remark(String cancel_remark) {
        this.cancel_remark = cancel_remark;
    }

    public void setCancel_type(int cancel_type) {
        this.cancel_type = cancel_type;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public void setCash_total(String cash_total) {
        this.cash_total = cash_total;
    }

    public void setChange_paystatus_operator_uid(String change_paystatus_operator_uid) {
        this.change_paystatus_operator_uid = change_paystatus_operator_uid;
    }

    public void setChange_paystatus_reason(String change_paystatus_reason) {
        this.change_paystatus_reason = change_paystatus_reason;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setCity_text(String city_text) {
        this.city_text = city_text;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setComment_star(int comment_star) {
        this.comment_star = comment_star;
    }

    public void setComplain_reason(String complain_reason) {
        this.complain_reason = complain_reason;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public void setCurrency_min_payment(double currency_min_payment) {
        this.currency_min_payment = currency_min_payment;
    }

    public void setCurrency_rate(int currency_rate) {
        this.currency_rate = currency_rate;
    }

    public void setDelivery_data(DeliveryInfoBean delivery_data) {
        this.delivery_data = delivery_data;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setDiscount_tip(String discount_tip) {
        this.discount_tip = discount_tip;
    }

    public void setDiscount_total(float discount_total) {
        this.discount_total = discount_total;
    }

    public void setDispatch_fail_countdown(int dispatch_fail_countdown) {
        this.dispatch_fail_countdown = dispatch_fail_countdown;
    }

    public void setDispatch_fail_time(int dispatch_fail_time) {
        this.dispatch_fail_time = dispatch_fail_time;
    }

    public void setDispatch_type(int dispatch_type) {
        this.dispatch_type = dispatch_type;
    }

    public void setDisplay_actual_total(String display_actual_total) {
        this.display_actual_total = display_actual_total;
    }

    public void setDisplay_cash_total(String display_cash_total) {
        this.display_cash_total = display_cash_total;
    }

    public void setDisplay_create_time(String display_create_time) {
        this.display_create_time = display_create_time;
    }

    public void setDisplay_discount_total(String display_discount_total) {
        this.display_discount_total = display_discount_total;
    }

    public void setDisplay_finish_time(String display_finish_time) {
        this.display_finish_time = display_finish_time;
    }

    public void setDisplay_online_pay_total(String display_online_pay_total) {
        this.display_online_pay_total = display_online_pay_total;
    }

    public void setDisplay_pay_type(String display_pay_type) {
        this.display_pay_type = display_pay_type;
    }

    public void setDisplay_received_time(String display_received_time) {
        this.display_received_time = display_received_time;
    }

    public void setDisplay_secondary_actual_total(String display_secondary_actual_total) {
        this.display_secondary_actual_total = display_secondary_actual_total;
    }

    public void setDisplay_secondary_online_pay_total(String display_secondary_online_pay_total) {
        this.display_secondary_online_pay_total = display_secondary_online_pay_total;
    }

    public void setDisplay_start_time(String display_start_time) {
        this.display_start_time = display_start_time;
    }

    public void setDisplay_status(String display_status) {
        this.display_status = display_status;
    }

    public void setDisplay_total(String display_total) {
        this.display_total = display_total;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up in this
     * order; the other object and list setters work the same way.
     */
    public void setDriver_data(List<DriversBean> driver_data) {
        this.driver_data = driver_data;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public void setEnd_address_pic(String end_address_pic) {
        this.end_address_pic = end_address_pic;
    }

    public void setEnd_address_pic_url(String end_address_pic_url) {
        this.end_address_pic_url = end_address_pic_url;
    }

    public void setEnd_collect_id(int end_collect_id) {
        this.end_collect_id = end_collect_id;
    }

    public void setEnd_collect_name(String end_collect_name) {
        this.end_collect_name = end_collect_name;
    }

    public void setEnd_latitude(double end_latitude) {
        this.end_latitude = end_latitude;
    }

    public void setEnd_longitude(double end_longitude) {
        this.end_longitude = end_longitude;
    }

    public void setEvaluate_msg(String evaluate_msg) {
        this.evaluate_msg = evaluate_msg;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public void setFinish_over_7day(int finish_over_7day) {
        this.finish_over_7day = finish_over_7day;
    }

    public void setFinish_time(long finish_time) {
        this.finish_time = finish_time;
    }

    public void setFinish_type(int finish_type) {
        this.finish_type = finish_type;
    }

    public void setFirst_card(CreditCardPayBean first_card) {
        this.first_card = first_card;
    }

    public void setFlight_num(String flight_num) {
        this.flight_num = flight_num;
    }

    public void setFlow_status(int flow_status) {
        this.flow_status = flow_status;
    }

    public void setFrom_city_id(int from_city_id) {
        this.from_city_id = from_city_id;
    }

    public void setFrom_city_name(String from_city_name) {
        this.from_city_name = from_city_name;
    }

    public void setFrom_sync(boolean from_sync) {
        this.from_sync = from_sync;
    }

    public void setHas_rejected(int has_rejected) {
        this.has_rejected = has_rejected;
    }

    public void setIs_all_replied(int is_all_replied) {
        this.is_all_replied = is_all_replied;
    }

    public void setIs_arrived_end(int is_arrived_end) {
        this.is_arrived_end = is_arrived_end;
    }

    public void setIs_arrived_start(int is_arrived_start) {
        this.is_arrived_start = is_arrived_start;
    }

    public void setIs_back(int is_back) {
        this.is_back = is_back;
    }

    public void setIs_back_text(String is_back_text) {
        this.is_back_text = is_back_text;
    }

    public void setIs_charter(int is_charter) {
        this.is_charter = is_charter;
    }

    public void setIs_complaint(int is_complaint) {
        this.is_complaint = is_complaint;
    }

    public void setIs_received(int is_received) {
        this.is_received = is_received;
    }

    public void setIs_waiting_queue(int is_waiting_queue) {
        this.is_waiting_queue = is_waiting_queue;
    }

    public void setIskeepwait_alert_time(long iskeepwait_alert_time) {
        this.iskeepwait_alert_time = iskeepwait_alert_time;
    }

    public void setKeepwait_countdown(int keepwait_countdown) {
        this.keepwait_countdown = keepwait_countdown;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public void setMember_card_code_id(int member_card_code_id) {
        this.member_card_code_id = member_card_code_id;
    }

    public void setMember_card_id(int member_card_id) {
        this.member_card_id = member_card_id;
    }

    public void setMember_card_score_multi(int member_card_score_multi) {
        this.member_card_score_multi = member_card_score_multi;
    }

    public void setMerchant_id(int merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setModel_data(List<CarInfoBean> model_data) {
        this.model_data = model_data;
    }

    public void setModified_addr_count(int modified_addr_count) {
        this.modified_addr_count = modified_addr_count;
    }

    public void setOnline_pay_total(float online_pay_total) {
        this.online_pay_total = online_pay_total;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setOrigin_type_id(int origin_type_id) {
        this.origin_type_id = origin_type_id;
    }

    public void setPage_source(int page_source) {
        this.page_source = page_source;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setPeople_count(int people_count) {
        this.people_count = people_count;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_area_code(String phone_area_code) {
        this.phone_area_code = phone_area_code;
    }

    public void setPic_name(String pic_name) {
        this.pic_name = pic_name;
    }

    public void setReceived_time(long received_time) {
        this.received_time = received_time;
    }

    public void setRefund_log(RefundLogBean refund_log) {
        this.refund_log = refund_log;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRental_car(RentalCarsBean rental_car) {
        this.rental_car = rental_car;
    }

    public void setSecret_phone(String secret_phone) {
        this.secret_phone = secret_phone;
    }

    public void setSelectExportItinerary(boolean selectExportItinerary) {
        isSelectExportItinerary = selectExportItinerary;
    }

    public void setSelf_inter_hailing_coupon_type(int self_inter_hailing_coupon_type) {
        this.self_inter_hailing_coupon_type = self_inter_hailing_coupon_type;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setShow_order_id(String show_order_id) {
        this.show_order_id = show_order_id;
    }

    public void setShow_use_type(String show_use_type) {
        this.show_use_type = show_use_type;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public void setStart_address_pic(String start_address_pic) {
        this.start_address_pic = start_address_pic;
    }

    public void setStart_address_pic_url(String start_address_pic_url) {
        this.start_address_pic_url = start_address_pic_url;
    }

    public void setStart_collect_id(int start_collect_id) {
        this.start_collect_id = start_collect_id;
    }

    public void setStart_collect_name(String start_collect_name) {
        this.start_collect_name = start_collect_name;
    }

    public void setStart_latitude(double start_latitude) {
        this.start_latitude = start_latitude;
    }

    public void setStart_longitude(double start_longitude) {
        this.start_longitude = start_longitude;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setStart_time_text(String start_time_text) {
        this.start_time_text = start_time_text;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStop_points_data(List<StopPointsBean> stop_points_data) {
        this.stop_points_data = stop_points_data;
    }

    public void setStop_points_json(String stop_points_json) {
        this.stop_points_json = stop_points_json;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTo_city_id(int to_city_id) {
        this.to_city_id = to_city_id;
    }

    public void setTo_city_name(String to_city_name) {
        this.to_city_name = to_city_name;
    }

    public void setTo_waiting_time(int to_waiting_time) {
        this.to_waiting_time = to_waiting_time;
    }

    public void setTop_tip(String top_tip) {
        this.top_tip = top_tip;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnread_msg_count(int unread_msg_count) {
        this.unread_msg_count = unread_msg_count;
    }

    public void setUse_type(int use_type) {
        this.use_type = use_type;
    }

    public void setUse_type_text(String use_type_text) {
        this.use_type_text = use_type_text;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setWork_from_time(long work_from_time) {
        this.work_from_time = work_from_time;
    }

    public void setWork_to_time(long work_to_time) {
        this.work_to_time = work_to_time;
    }

    /**
     * Prints only part of the order, the fields from order_id through unread_msg_count, and leaves
     * out stops, payment, currency, intercity and nested objects. Lists are printed through their
     * own toString.
     */
    @Override
    public String toString() {
        return "OrderInfoBean{" +
                "order_id='" + order_id + '\'' +
                ", merchant_id='" + merchant_id + '\'' +
                ", card_id='" + card_id + '\'' +
                ", uid='" + uid + '\'' +
                ", phone='" + phone + '\'' +
                ", phone_area_code='" + phone_area_code + '\'' +
                ", user_name='" + user_name + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", flow_status=" + flow_status +
                ", people_count=" + people_count +
                ", actual_people_count=" + actual_people_count +
                ", total=" + total +
                ", display_total='" + display_total + '\'' +
                ", actual_total=" + actual_total +
                ", display_actual_total='" + display_actual_total + '\'' +
                ", city_id=" + city_id +
                ", city_text='" + city_text + '\'' +
                ", start_time=" + start_time +
                ", start_time_text='" + start_time_text + '\'' +
                ", start_address='" + start_address + '\'' +
                ", start_longitude=" + start_longitude +
                ", start_latitude=" + start_latitude +
                ", end_address='" + end_address + '\'' +
                ", end_longitude=" + end_longitude +
                ", end_latitude=" + end_latitude +
                ", finish_time=" + finish_time +
                ", comment_star=" + comment_star +
                ", discount=" + discount +
                ", is_received=" + is_received +
                ", has_rejected=" + has_rejected +
                ", is_all_replied=" + is_all_replied +
                ", cancel_type=" + cancel_type +
                ", cancel_remark='" + cancel_remark + '\'' +
                ", received_time=" + received_time +
                ", work_from_time=" + work_from_time +
                ", work_to_time=" + work_to_time +
                ", is_complaint=" + is_complaint +
                ", complain_reason='" + complain_reason + '\'' +
                ", create_time=" + create_time +
                ", discount_tip='" + discount_tip + '\'' +
                ", display_status='" + display_status + '\'' +
                ", driver_data=" + driver_data +
                ", model_data=" + model_data +
                ", display_start_time='" + display_start_time + '\'' +
                ", display_create_time='" + display_create_time + '\'' +
                ", unread_msg_count='" + unread_msg_count + '\'' +
                '}';
    }

    /**
     * Defines the wire format that both read paths replay. Primitives go in as fixed-size values,
     * and lists go through writeTypedList, which records null as a marker that
     * createTypedArrayList turns back into null. Nested objects go through writeParcelable with
     * the caller's flags passed through unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_id);
        dest.writeInt(origin);
        dest.writeInt(origin_type_id);
        dest.writeInt(page_source);
        dest.writeInt(merchant_id);
        dest.writeInt(card_id);
        dest.writeString(uid);
        dest.writeString(phone);
        dest.writeString(phone_area_code);
        dest.writeString(user_name);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(flow_status);
        dest.writeInt(people_count);
        dest.writeInt(actual_people_count);
        dest.writeString(total);
        dest.writeString(display_total);
        dest.writeDouble(actual_total);
        dest.writeString(display_actual_total);
        dest.writeInt(modified_addr_count);
        dest.writeInt(city_id);
        dest.writeString(city_text);
        dest.writeLong(start_time);
        dest.writeString(start_time_text);
        // Longitude is written before latitude for both start and end, and the two read paths
        // expect exactly this order.
        dest.writeDouble(start_longitude);
        dest.writeDouble(start_latitude);
        dest.writeDouble(end_longitude);
        dest.writeDouble(end_latitude);
        dest.writeLong(finish_time);
        dest.writeInt(comment_star);
        dest.writeFloat(discount);
        dest.writeInt(is_received);
        dest.writeInt(has_rejected);
        dest.writeInt(is_all_replied);
        dest.writeInt(cancel_type);
        dest.writeString(cancel_remark);
        dest.writeLong(received_time);
        dest.writeLong(work_from_time);
        dest.writeLong(work_to_time);
        dest.writeInt(is_complaint);
        dest.writeString(complain_reason);
        dest.writeInt(create_time);
        dest.writeString(discount_tip);
        dest.writeString(display_status);
        dest.writeTypedList(driver_data);
        dest.writeTypedList(model_data);
        dest.writeString(display_start_time);
        dest.writeString(display_create_time);
        dest.writeFloat(discount_total);
        dest.writeInt(is_arrived_start);
        dest.writeLong(arrived_start_time);
        dest.writeInt(is_arrived_end);
        dest.writeLong(arrived_end_time);
        dest.writeTypedList(stop_points_data);
        dest.writeString(display_finish_time);
        dest.writeString(display_received_time);
        dest.writeString(remark);
        dest.writeString(top_tip);
        dest.writeInt(pay_status);
        dest.writeFloat(online_pay_total);
        dest.writeString(display_online_pay_total);
        dest.writeString(display_secondary_online_pay_total);
        dest.writeString(show_order_id);
        dest.writeInt(unread_msg_count);
        dest.writeString(start_address);
        dest.writeString(start_collect_name);
        dest.writeString(end_address);
        dest.writeString(end_collect_name);
        dest.writeInt(start_collect_id);
        dest.writeInt(end_collect_id);
        dest.writeString(start_address_pic);
        dest.writeString(end_address_pic);
        dest.writeString(pic_name);
        dest.writeLong(iskeepwait_alert_time);
        dest.writeInt(keepwait_countdown);
        dest.writeInt(dispatch_fail_countdown);
        dest.writeInt(is_waiting_queue);
        dest.writeString(share_url);
        dest.writeInt(finish_over_7day);
        dest.writeInt(coupon_id);
        dest.writeInt(member_card_code_id);
        dest.writeString(flight_num);
        dest.writeInt(use_type);
        // Booleans are written as one byte, 1 or 0, because the read side compares the byte with
        // 0.
        dest.writeByte((byte) (from_sync ? 1 : 0));
        // writeParcelable stores the object's class name before its contents, and for a null
        // object it stores only a null marker, which readParcelable turns back into null.
        dest.writeParcelable(delivery_data, flags);
        dest.writeParcelable(rental_car, flags);
        dest.writeParcelable(first_card, flags);
        dest.writeString(code);
        dest.writeString(level_name);
        dest.writeInt(pay_type);
        dest.writeString(cash_total);
        dest.writeString(stop_points_json);
        dest.writeInt(finish_type);
        dest.writeString(timezone);
        dest.writeString(currency_code);
        dest.writeString(extra_info);
        dest.writeInt(dispatch_fail_time);
        dest.writeInt(dispatch_type);
        dest.writeString(display_secondary_actual_total);
        dest.writeString(display_cash_total);
        dest.writeString(display_discount_total);
        dest.writeString(display_pay_type);
        dest.writeString(use_type_text);
        dest.writeString(show_use_type);
        dest.writeInt(currency_rate);
        dest.writeDouble(currency_min_payment);
        dest.writeString(evaluate_msg);
        dest.writeInt(activity_id);
        dest.writeInt(member_card_id);
        dest.writeDouble(member_card_score_multi);
        dest.writeString(change_paystatus_operator_uid);
        dest.writeString(change_paystatus_reason);
        dest.writeString(start_address_pic_url);
        dest.writeString(end_address_pic_url);
        dest.writeString(secret_phone);
        dest.writeString(display_cancel_fee);
        dest.writeDouble(cancel_fee);
        dest.writeString(distance);
        dest.writeByte((byte) (isSelectExportItinerary ? 1 : 0));
        dest.writeString(actual_pay_amount);
        dest.writeInt(from_city_id);
        dest.writeString(from_city_name);
        dest.writeInt(to_city_id);
        dest.writeString(to_city_name);
        dest.writeInt(is_back);
        dest.writeString(is_back_text);
        dest.writeInt(is_charter);
        dest.writeInt(to_waiting_time);
        dest.writeInt(befor_charter_waiting_time);
        dest.writeInt(befor_back_waiting_time);
        dest.writeInt(back_waiting_time);
        dest.writeInt(self_inter_hailing_coupon_type);
        // refund_log is the final value written; the read paths also end with it, so a field
        // appended here must be appended there too.
        dest.writeParcelable(refund_log, flags);
    }

    /**
     * Android uses this public static CREATOR field to rebuild orders from a parcel.
     * createFromParcel delegates to the protected constructor, and newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<OrderInfoBean> CREATOR = new Creator<OrderInfoBean>() {
        @Override
        public OrderInfoBean createFromParcel(Parcel in) {
            return new OrderInfoBean(in);
        }

        @Override
        public OrderInfoBean[] newArray(int size) {
            return new OrderInfoBean[size];
        }
    };


}
