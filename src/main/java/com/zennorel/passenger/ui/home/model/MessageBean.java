/*
 * Holds one in-app message as a mutable data object, with a getter and setter for each field and
 * no parceling. The only logic is isRead, which turns the numeric is_read flag into a boolean;
 * everything else, including action, jump_id and the three url variants, is stored as given for
 * callers to act on.
 */
package com.zennorel.passenger.ui.home.model;

public class MessageBean {


    /**
     * id : 110 # id
     * message : 您已成功领取一张20元优惠券，快去试试吧！ #消息内容
     * create_time : 1581410591 # 消息创建时间
     * create_time_format : 2020/1/11 17:49:51 # 格式化消息创建日期
     * is_read : 1 # 是否已读
     * object_id : 1 # 订单id
     * object_type : 25 # 25表示消息是系统消息，17表示消息是订单相关信息
     * action : "" # 跳转模块 11：打开网页 12：跳转到消息中心 13：到预约单详情 14：跳钱包界面 15：跳到产品界面 16：营销优惠券，关注优惠券
     * url: ""//跳转链接 17：包车协议
     * url_en: ""//跳转链接（英文） 17：包车协议
     * url_km: ""//跳转链接（高棉文） 17：包车协议
     */

    private int id;
    private String message;
    /**
     * A long, unlike the int id, so it is not limited to the int range.
     */
    private long create_time;
    private String create_time_format;
    /**
     * Only the exact value 1 counts as read in isRead.
     */
    private int is_read;
    private String object_id;
    /**
     * Kept as text even though the sample values are numbers, so callers compare it as a string,
     * not numerically.
     */
    private String object_type;
    /**
     * Stored as a String; no mapping from action to a screen happens in this class.
     */
    private String action;
    /**
     * url, url_en and url_km are three separate values; nothing here picks one or falls back to
     * another when one is null or empty.
     */
    private String url;
    private String url_en;
    private String url_km;

    /**
     * An int, so it reads 0 when the value was never set.
     */
    private int jump_id;    //跳转id
    private String display_create_time;//		格式化消息创建日期	通用时间格式，比如：2021/1/17 10:08:00	同消息列表接口
    private String exchange_code;

    public String getAction() {
        return action;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getCreate_time_format() {
        return create_time_format;
    }

    public String getDisplay_create_time() {
        return display_create_time;
    }

    public String getExchange_code() {
        return exchange_code;
    }

    public int getId() {
        return id;
    }

    public int getIs_read() {
        return is_read;
    }

    public int getJump_id() {
        return jump_id;
    }

    public String getMessage() {
        return message;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getObject_type() {
        return object_type;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_en() {
        return url_en;
    }

    public String getUrl_km() {
        return url_km;
    }

    /**
     * True only when is_read is exactly 1; 0, a negative number or 2 all count as unread.
     */
    public boolean isRead() {
        return 1 == is_read;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setCreate_time_format(String create_time_format) {
        this.create_time_format = create_time_format;
    }

    public void setDisplay_create_time(String display_create_time) {
        this.display_create_time = display_create_time;
    }

    public void setExchange_code(String exchange_code) {
        this.exchange_code = exchange_code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setJump_id(int jump_id) {
        this.jump_id = jump_id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_en(String url_en) {
        this.url_en = url_en;
    }

    public void setUrl_km(String url_km) {
        this.url_km = url_km;
    }
}
