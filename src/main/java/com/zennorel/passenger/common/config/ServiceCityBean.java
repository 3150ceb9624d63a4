package com.zennorel.passenger.common.config;

import java.util.List;

/**
 * 开通服务的城市
 */
public class ServiceCityBean {
    //中文名称
    public String name;
    //服务器端id
    public int id;
    //时区
    public String timezone;
    /**
     * Used for searching; name holds the Chinese name shown to the user.
     */
    public String search_name;//搜索时用到的英文名
    //上一次，或者首页选择的城市
    public boolean check;
    //中心点 经度
    public double longitude;
    //中心点 纬度
    public double latitude;
    //国家代码
    public String country_code;
    //机场数据，没有的城市，就是null
    public List<AirportsBean> airports;
    //true 已经开通服务，false 即将开通
    public boolean support;

    /**
     * One airport of a city, with its own coordinates.
     */
    public static class AirportsBean {
        public String name;
        public double longitude;
        public double latitude;
    }
}
