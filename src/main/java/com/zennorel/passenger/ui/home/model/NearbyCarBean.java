package com.zennorel.passenger.ui.home.model;

public class NearbyCarBean {

    /**
     * direction : 70.02925
     * icon_img : /historical_record/380a3de5ec6b11ea9fbe02425edd3f7a/9ac84cd0ec6b11ea9a4202425edd3f78
     * id : 15
     * latitude : -12.02182504751756
     * longitude : -77.05146974227167
     */

    public float direction;
    public String icon_img;
    public int id;
    public double latitude;
    public double longitude;
    /**
     * Distance in metres.
     */
    public double distance;     //单位米

    /**
     * 司机处理用车中订单状态（直接处理订单和扫描处理订单）：
     * 0：待处理，
     * 1：处理中（仅扫码处理，司机扫码获取到验证码，但乘客还未告知司机），
     * 2：已处理（用车中，用车结束前都是已处理状态）
     */
    public int handle_status;

    public int type_id; //司机车型id 车型id，关联car_type的id字段
    public String car_icon_url; //车型图标


}
