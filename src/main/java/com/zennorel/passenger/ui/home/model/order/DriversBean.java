/*
 * Holds one driver's and car's details (identity, contact numbers, car make and plate, position,
 * distance, wait timing and message counts) and moves them between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order and with the same types, because the parcel carries no field names. CREATOR wires the
 * constructor into Android's unparceling. distance2String formats the stored distance for display
 * and may change it. The static distanceBetween computes metres between two coordinate pairs
 * without touching any instance. Message counting goes through addMessageCount and
 * clearMessageCount as well as the plain setter.
 */
package com.zennorel.passenger.ui.home.model.order;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

public class DriversBean implements Parcelable {
    /**
     * driver_id : 55
     * car_id : 70
     * model_name : 中型车
     * brand_name : 朗逸(进口)
     * car_name : 轿车
     * handle_status : 1
     * reject_reason :
     * is_complaint : 1
     * message_count : 1
     * color_name : 黑色
     * wait_start_time : 1486082473
     * origin_type_id : 1
     * direction : 0
     * up_type_id : 0
     * brand_id : 14
     * color_id : 13
     * model_id : 15
     * type_id : 70
     * type_name : 轿车
     * unread_msg_count : 1
     * waited_seconds : 37
     * comment_star : 0
     */

    private int driver_id;
    private int car_id;
    private String driver_name;
    private String contact;//联系电话
    private String secret_contact;//安全联系电话
    private String model_name;//车系名
    private String brand_name;//品牌名
    private String car_no;//车牌
    private String rank_name;//评级
    /**
     * Treated as metres by distance2String, which labels values under 1000 with "m" and divides
     * larger ones by 1000 for "Km".
     */
    private double distance;//距离me
    private double position_latitude;
    private double position_longitude;
    private String car_icon_url;
    private String car_name;//车型
    private int handle_status;//处理状态
    private String reject_reason;//拒绝原因
    private int is_complaint;//是否已经投诉
    private int message_count;
    private String color_name;

    private String avatar;

    private int wait_start_time;
    private int origin_type_id;

    /**
     * self_support, self_support_txt and wailt_seconds are followed only by rank_name in the parcel;
     * new fields added to both sides keep older reads aligned only if appended after these.
     */
    public int getSelf_support() {
        return self_support;
    }

    public void setSelf_support(int self_support) {
        this.self_support = self_support;
    }

    public String getSelf_support_txt() {
        return self_support_txt;
    }

    public void setSelf_support_txt(String self_support_txt) {
        this.self_support_txt = self_support_txt;
    }

    private double direction;

    public int getWailt_seconds() {
        return wailt_seconds;
    }

    public void setWailt_seconds(int wailt_seconds) {
        this.wailt_seconds = wailt_seconds;
    }

    private int up_type_id;
    private int brand_id;
    private int color_id;
    private String driver_img;
    private int model_id;

    private int type_id;
    private String type_name;
    private int unread_msg_count;
    private int waited_seconds;
    private String comment_star;
    private String car_pic_url;

    /**
     * Kept apart from waited_seconds; the two are parceled as separate ints, so setting one leaves
     * the other unchanged.
     */
    private int wailt_seconds;
    private String self_support_txt;
    private int self_support;
    private String finish_order_count;

    public int getWait_start_time() {
        return wait_start_time;
    }

    public void setWait_start_time(int wait_start_time) {
        this.wait_start_time = wait_start_time;
    }

    public int getOrigin_type_id() {
        return origin_type_id;
    }

    public void setOrigin_type_id(int origin_type_id) {
        this.origin_type_id = origin_type_id;
    }

    public double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public int getUp_type_id() {
        return up_type_id;
    }

    public void setUp_type_id(int up_type_id) {
        this.up_type_id = up_type_id;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public int getColor_id() {
        return color_id;
    }

    public void setColor_id(int color_id) {
        this.color_id = color_id;
    }

    public String getDriver_img() {
        return driver_img;
    }

    public void setDriver_img(String driver_img) {
        this.driver_img = driver_img;
    }

    public int getModel_id() {
        return model_id;
    }

    public void setModel_id(int model_id) {
        this.model_id = model_id;
    }

    public int getCar_id() {
        return car_id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getUnread_msg_count() {
        return unread_msg_count;
    }

    public void setUnread_msg_count(int unread_msg_count) {
        this.unread_msg_count = unread_msg_count;
    }

    public int getWaited_seconds() {
        return waited_seconds;
    }

    public void setWaited_seconds(int waited_seconds) {
        this.waited_seconds = waited_seconds;
    }

    public String getComment_star() {
        return comment_star;
    }

    public void setComment_star(String comment_star) {
        this.comment_star = comment_star;
    }

    public String getCar_pic_url() {
        return car_pic_url;
    }

    public void setCar_pic_url(String car_pic_url) {
        this.car_pic_url = car_pic_url;
    }

    public String getCar_icon_url() {
        return car_icon_url;
    }

    public void setCar_icon_url(String car_icon_url) {
        this.car_icon_url = car_icon_url;
    }



    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }



    public int getIs_complaint() {
        return is_complaint;
    }

    public void setIs_complaint(int is_complaint) {
        this.is_complaint = is_complaint;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getSecret_contact() {
        return secret_contact;
    }

    public void setSecret_contact(String secret_contact) {
        this.secret_contact = secret_contact;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getPosition_latitude() {
        return position_latitude;
    }

    public void setPosition_latitude(double position_latitude) {
        this.position_latitude = position_latitude;
    }

    public double getPosition_longitude() {
        return position_longitude;
    }

    public void setPosition_longitude(double position_longitude) {
        this.position_longitude = position_longitude;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public int getHandle_status() {
        return handle_status;
    }

    public void setHandle_status(int handle_status) {
        this.handle_status = handle_status;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public String getRank_name() {
        return rank_name;
    }

    public void setRank_name(String rank_name) {
        this.rank_name = rank_name;
    }

    public String getFinish_order_count() {
        return finish_order_count;
    }

    public void setFinish_order_count(String finish_order_count) {
        this.finish_order_count = finish_order_count;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public int getMessage_count() {
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }

    public String getColor_name() {
        return color_name;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    /**
     * Increments the parceled message_count by one; unread_msg_count is a separate field and is
     * not touched here or by clearMessageCount.
     */
    public void addMessageCount(){
        message_count++;
    }
    /**
     * Resets message_count to zero regardless of its prior value, so the next getMessage_count
     * returns 0.
     */
    public void clearMessageCount(){
        message_count=0;
    }


    /**
     * Leaves every int and double at 0 and every string null until setters fill them.
     */
    public DriversBean() {
    }


    /**
     * Rebuilds a bean by reading fields strictly in writeToParcel order. Reading an int where a
     * double or string was written would misalign every field after it.
     */
    protected DriversBean(Parcel in) {
        driver_id = in.readInt();
        car_id = in.readInt();
        driver_name = in.readString();
        contact = in.readString();
        secret_contact = in.readString();
        model_name = in.readString();
        brand_name = in.readString();
        car_no = in.readString();
        distance = in.readDouble();
        position_latitude = in.readDouble();
        position_longitude = in.readDouble();
        car_name = in.readString();
        handle_status = in.readInt();
        reject_reason = in.readString();

        is_complaint = in.readInt();
        message_count = in.readInt();
        color_name = in.readString();

        avatar = in.readString();

        wait_start_time = in.readInt();
        origin_type_id = in.readInt();
        direction = in.readDouble();
        up_type_id = in.readInt();
        brand_id = in.readInt();
        color_id = in.readInt();
        driver_img = in.readString();
        model_id = in.readInt();
        type_id = in.readInt();
        type_name = in.readString();
        unread_msg_count = in.readInt();
        waited_seconds = in.readInt();
        comment_star = in.readString();
        car_pic_url = in.readString();
        car_icon_url = in.readString();

        wailt_seconds= in.readInt();
        self_support_txt= in.readString();
        self_support= in.readInt();
        rank_name = in.readString();
    }

    /**
     * Returns 0 because the parcel holds only ints, doubles and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the parcel layout; each write must stay matched one-to-one, by
     * type and position, with the read in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(driver_id);
        dest.writeInt(car_id);
        dest.writeString(driver_name);
        dest.writeString(contact);
        dest.writeString(secret_contact);
        dest.writeString(model_name);
        dest.writeString(brand_name);
        dest.writeString(car_no);
        dest.writeDouble(distance);
        dest.writeDouble(position_latitude);
        dest.writeDouble(position_longitude);
        dest.writeString(car_name);
        dest.writeInt(handle_status);
        dest.writeString(reject_reason);

        dest.writeInt(is_complaint);
        dest.writeInt(message_count);
        dest.writeString(color_name);

        dest.writeString(avatar);

        dest.writeInt(wait_start_time);
        dest.writeInt(origin_type_id);
        dest.writeDouble(direction);
        dest.writeInt(up_type_id);
        dest.writeInt(brand_id);
        dest.writeInt(color_id);
        dest.writeString(driver_img);
        dest.writeInt(model_id);
        dest.writeInt(type_id);
        dest.writeString(type_name);
        dest.writeInt(unread_msg_count);
        dest.writeInt(waited_seconds);
        dest.writeString(comment_star);
        dest.writeString(car_pic_url);
        dest.writeString(car_icon_url);
        dest.writeInt(wailt_seconds);
        dest.writeString(self_support_txt);
        dest.writeInt(self_support);
        dest.writeString(rank_name);

    }
    /**
     * Lets Android rebuild single beans and typed arrays of them from a Parcel through the
     * protected constructor.
     */
    public static  final Creator<DriversBean> CREATOR = new Creator<DriversBean>() {
        @Override
        public DriversBean createFromParcel(Parcel in) {
            return new DriversBean(in);
        }

        @Override
        public DriversBean[] newArray(int size) {
            return new DriversBean[size];
        }
    };

    /**
     * Below 1000, returns whole metres followed by "m"; otherwise returns kilometres with two
     * decimals followed by "Km".
     */
    public String distance2String(){

        if (getDistance()<1000){
            // Values under 1, including 0 and negatives, are raised to 1 and written back to the
            // field. The text therefore never shows "0m", and later getDistance calls return 1.
            if (getDistance()<1){
                setDistance(1);
            }
            // The int cast truncates rather than rounds, so 999.7 gives "999m".
            return (int)getDistance() + "m";
        }

        // Always prints two decimal places, rounding half-even by default; the decimal separator
        // follows the device's default locale.
        DecimalFormat fnum = new DecimalFormat("#.00");


        // For 1234.5 the quotient is 1.2345, formatted as "1.23" and returned as "1.23Km"; exactly
        // 1000 gives "1.00Km".
        String dd = fnum.format(getDistance()/1000);
        return dd+"Km";
    }

    /**
     * Returns the distance in metres between two latitude/longitude points using Android's
     * Location.distanceBetween, independent of any bean's fields.
     */
    public static double distanceBetween(double lat1, double lng1, double lat2, double lng2){

        // A one-element array receives only the distance; Location.distanceBetween writes bearings
        // only when the array is longer.
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);

        // The float result is widened to double.
        return results[0];
    }
}
