/*
 * Plain model for a broadcast message: id, type and status codes, three title fields, content,
 * image and page URLs, merchant and coupon references, several int time fields and read and click
 * flags. Getters and setters only copy fields, except getTitle and getDisplay_create_time, which
 * turn null or empty into an empty string, and isClick and isRead, which derive booleans from the
 * stored ints.
 */
package com.zennorel.passenger.ui.home.model;

import android.text.TextUtils;

/**
 * 广播消息
 */
public class BroadBean {

    private int id;
    private int type;
    private String title;
    private String title_en;
    private String title_km;
    private String sub_title;
    private String content;
    private String img_url;
    private String h5_url;
    private String merchant_id;
    private String coupon_code;
    private String position;
    private int status;
    /**
     * The time fields are ints and are returned as stored; no conversion or range check happens in
     * this class.
     */
    private int create_time;
    private int valid_time_start;
    private int valid_time_end;
    private int update_time;

    /**
     * Any int is accepted here; isClick tests is_click for exactly 1 and isRead tests is_read for
     * exactly 0.
     */
    private int is_click;
    private int is_read;
    private String display_is_read;
    private String display_create_time;

    private int delete_time;

    public int getDelete_time() {
        return delete_time;
    }

    public void setDelete_time(int delete_time) {
        this.delete_time = delete_time;
    }

    public int getValid_time_end() {
        return valid_time_end;
    }

    public void setValid_time_end(int valid_time_end) {
        this.valid_time_end = valid_time_end;
    }

    public int getValid_time_start() {
        return valid_time_start;
    }

    public void setValid_time_start(int valid_time_start) {
        this.valid_time_start = valid_time_start;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getTitle_km() {
        return title_km;
    }

    public void setTitle_km(String title_km) {
        this.title_km = title_km;
    }

    public String getDisplay_create_time() {
        // TextUtils.isEmpty is true for null and for length zero, so callers never get null here;
        // a string of spaces is returned unchanged.
        return TextUtils.isEmpty(display_create_time) ? "" : display_create_time;
    }

    public void setDisplay_create_time(String display_create_time) {
        this.display_create_time = display_create_time;
    }

    public String getDisplay_is_read() {
        // Unlike getDisplay_create_time, this returns null when the field was never set.
        return display_is_read;
    }

    public void setDisplay_is_read(String display_is_read) {
        this.display_is_read = display_is_read;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getIs_click() {
        return is_click;
    }

    public void setIs_click(int is_click) {
        this.is_click = is_click;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        // Same null-to-empty rule as getDisplay_create_time, so callers of getTitle never receive
        // null.
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public boolean isClick(){
        // True only when title is non-null and non-empty and is_click is exactly 1; for example
        // is_click 1 with a null title gives false, and is_click 2 gives false for any title. It
        // reads the title field directly, not through getTitle.
        return !TextUtils.isEmpty(title)&&1==is_click;
    }
    public boolean isRead(){
        // True only when is_read is 0; is_read 1 gives false, as does any other nonzero value.
        return is_read==0;
    }
}
