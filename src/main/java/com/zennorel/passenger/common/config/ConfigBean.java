/*
 * Holds client configuration values, each starting from its field initializer until a setter or a
 * direct field write replaces it. Some values are private behind getter and setter pairs, while
 * others are public and used directly. book_hours is the only field with no initializer, so it
 * reads 0.0 until setBook_hours is called.
 */
package com.zennorel.passenger.common.config;

/**
 * description: 接口返回data.configs 的类
 */
public class ConfigBean {
    /**
     * Getters and setters here do no range checks, so any value written, including zero or a
     * negative, is returned as is.
     */
    private int max_book_days = 15;
    private int book_seconds = 600;

    /**
     * 填写订单备注的最大字数
     */
    private int max_order_remark = 20;

    private double book_hours;

    public int client_is_show_car = 0;//是否显示车辆
    public int client_show_car_max = 10;//车辆最多显示多少辆
    public int client_show_car_range = 10;//获取显示车辆的半径
    public int client_map_refresh_frequency = 10;//地图刷新频率
    public int mapapi_directions_freq = 60;//计算乘客移动距离频率
    public int btn_keep_seconds=30;
    /**
     * The only fractional value among the public fields, starting at 0.5.
     */
    public double dispatch_wait_min=0.5;

    public double getBook_hours() {
        return book_hours;
    }

    public int getBook_seconds() {
        return book_seconds;
    }

    public int getMax_book_days() {
        return max_book_days;
    }

    public int getMax_order_remark() {
        return max_order_remark;
    }

    public void setBook_hours(double book_hours) {
        this.book_hours = book_hours;
    }

    public void setBook_seconds(int book_seconds) {
        this.book_seconds = book_seconds;
    }

    public void setMax_book_days(int max_book_days) {
        this.max_book_days = max_book_days;
    }

    public void setMax_order_remark(int max_order_remark) {
        this.max_order_remark = max_order_remark;
    }

    /**
     * Public with no accessor, so it is read and written directly.
     */
    public int finished_is_can_use_coupon = 0;

    public int package_banner_is_show = 0;
    public String package_banner_url = "";

    public int getPackage_banner_is_show() {
        return package_banner_is_show;
    }
    public String getPackage_banner_url() {
        return package_banner_url;
    }

    public void setPackage_banner_is_show(int package_banner_is_show) {
        this.package_banner_is_show = package_banner_is_show;
    }

    public void setPackage_banner_url(String package_banner_url) {
        this.package_banner_url = package_banner_url;
    }
}
