/*
 * Holds the home-screen response: the city list, contact numbers, a nested ConfigBean, wallet,
 * payment and cancel-reason data, and many integer feature flags. No field has an initializer, so
 * objects and lists are null and ints are 0 until set. Beyond plain getters and setters, three
 * methods add logic. getMapapi_key turns null or empty into an empty string, getSwitchCode keeps
 * only the low SWITCH_COUNT bits of menu_ctl_code, and isOpenLife turns the is_open_life flag into
 * a boolean.
 */
package com.zennorel.passenger.common.config;

import android.text.TextUtils;

import com.zennorel.passenger.ui.home.model.H5AppBean;
import com.zennorel.passenger.ui.home.model.WalletBean;
import com.zennorel.passenger.ui.setting.model.ConsumerHotlineBean;

import java.util.List;

/**
 * 首页请求接口，返回的数据类
 */
public class IndexDataBean {

    //目前只显示7个
    private static int SWITCH_COUNT = 7;

    //返回的可选城市列表
    private List<ServiceCityBean> service_cities;
    /**
     * A plain int, so it reads 0 when it was never set.
     */
    private int book_order_count;
    private String cdn_domain;
    /**
     * Read through getMapapi_key, which maps null to an empty string, while toString prints the
     * raw value, which can be null.
     */
    private String mapapi_key;
    private String consumer_hotline;
    private String business_hours;
    private String emergency_number;
    /**
     * Null until setConfigs is called, so callers reading its fields need a null check first.
     */
    private ConfigBean configs;
    //钱包余额数据
    private WalletBean wallet_data;
    //乘客是否开启实时订单功能
    private int is_open_real_order;
    //第三方支付回调页面
    private ReturnUrlsBean return_urls;
    //分享到第三方应用，返回的内容
    private ShareAppBean share_app_data;
    //取消订单，接客前的原因
    private List<String> cancel_order_options;
    //取消订单，接客后的原因
    private List<String> cancel_order_options_dispatching;
    //支持的支付类型
    private List<SupportPayBean> support_pays;
    //是否开启包车功能
    private int is_open_chartered_car;
    //是否开启省际包车
    private int is_open_provincial_charter;
    //是否开启增值服务
    private int is_open_enp;
    //是否开启买保服务
    private int is_open_life;

    //是否渠道客户开启独立支付接口--乘客端
    private int is_show_companypay_real_order;
    //是否渠道客户开启独立支付接口--司机端/企业服务
    private int is_show_companypay;
    //是否钱包2.0
    private int is_show_wallet_v2;
    //乘客端显示的h5页面数据
    private H5AppBean h5app_urls;
    //自定义的图标
    private List<CustomIconsBean> custom_icons;

    //乘客端服务热线，电话的数据列表
    private List<ConsumerHotlineBean> consumer_hotline_v2;


    //客户端框架控制  二进制码（int） 值 1 显示  0 隐藏
    private int menu_ctl_code;

    //需要展示优惠券红点的数量
    private int nearly_expired_coupon_count;

    //物品类型
    private List<GoodsTypeBean> goods_type_data;

    /**
     * The getters from here on return the stored reference or value unchanged, so object and list
     * results may be null and int flags read 0 when never set.
     */
    public ReturnUrlsBean getReturn_urls() {
        return return_urls;
    }

    public List<ServiceCityBean> getService_cities() {
        return service_cities;
    }

    public int getBook_order_count() {
        return book_order_count;
    }

    public String getCdn_domain() {
        return cdn_domain;
    }

    public String getMapapi_key() {
        // TextUtils.isEmpty is true for both null and zero-length strings, so this never returns
        // null, and a set key comes back unchanged.
        return TextUtils.isEmpty(mapapi_key)? "": mapapi_key;
    }

    public String getConsumer_hotline() {
        return consumer_hotline;
    }

    public String getBusiness_hours() {
        return business_hours;
    }

    public String getEmergency_number() {
        return emergency_number;
    }

    public ConfigBean getConfigs() {
        return configs;
    }

    public WalletBean getWallet_data() {
        return wallet_data;
    }

    public ShareAppBean getShare_app_data() {
        return share_app_data;
    }

    public List<String> getCancel_order_options() {
        return cancel_order_options;
    }

    public List<String> getCancel_order_options_dispatching() {
        return cancel_order_options_dispatching;
    }

    public List<SupportPayBean> getSupport_pays() {
        return support_pays;
    }

    /**
     * The is_open_* and is_show_* getters return the raw int, and only is_open_life also has a
     * boolean form, isOpenLife.
     */
    public int getIs_open_chartered_car() {
        return is_open_chartered_car;
    }

    public int getIs_open_enp() {
        return is_open_enp;
    }

    public int getIs_open_life() {
        return is_open_life;
    }

    public int getIs_open_provincial_charter() {
        return is_open_provincial_charter;
    }

    public int getIs_open_real_order() {
        return is_open_real_order;
    }

    public int getIs_show_companypay() {
        return is_show_companypay;
    }

    public int getIs_show_companypay_real_order() {
        return is_show_companypay_real_order;
    }

    public int getIs_show_wallet_v2() {
        return is_show_wallet_v2;
    }

    public List<CustomIconsBean> getCustom_icons() {
        return custom_icons;
    }

    public List<ConsumerHotlineBean> getConsumer_hotline_v2() {
        return consumer_hotline_v2;
    }

    public H5AppBean getH5app_urls() {
        return h5app_urls;
    }

    //只保留二进制码的最后 SWITCH_COUNT 位
    public int getSwitchCode() {
        {
            // For a negative code, toBinaryString gives the full 32-character two's-complement
            // form, so the trim below still applies and the result lands in 0 to 127.
            String binaryString = Integer.toBinaryString(menu_ctl_code);
            // Codes from 0 to 127 need at most 7 binary digits and take the else branch unchanged.
            if (!TextUtils.isEmpty(binaryString) && binaryString.length() > SWITCH_COUNT) {
                // Example: 300 is "100101100", and its last 7 characters "0101100" parse back as
                // 44, the same as 300 mod 128.
                String lastBits = binaryString.substring(binaryString.length() - SWITCH_COUNT);
                return Integer.valueOf(lastBits, 2);
            } else {
                // Both branches give the same result as masking menu_ctl_code to its low 7 bits.
                return menu_ctl_code;
            }
        }
    }

    /**
     * Backed by the two fields declared below, which read 0 until their setters run.
     */
    public int getLimit_modify_addr_count() {
        return limit_modify_addr_count;
    }

    public int getLimit_modify_delivery_info_count() {
        return limit_modify_delivery_info_count;
    }

    private int limit_modify_addr_count;
    private int limit_modify_delivery_info_count;

    /**
     * Setters store the given reference itself, so a list passed in and later changed by the
     * caller shows that change through the matching getter.
     */
    public void setCancel_order_options_dispatching(List<String> cancel_order_options_dispatching) {
        this.cancel_order_options_dispatching = cancel_order_options_dispatching;
    }

    public void setReturn_urls(ReturnUrlsBean return_urls) {
        this.return_urls = return_urls;
    }

    public void setService_cities(List<ServiceCityBean> service_cities) {
        this.service_cities = service_cities;
    }

    public void setBook_order_count(int book_order_count) {
        this.book_order_count = book_order_count;
    }

    public void setCdn_domain(String cdn_domain) {
        this.cdn_domain = cdn_domain;
    }

    public void setMapapi_key(String mapapi_key) {
        this.mapapi_key = mapapi_key;
    }

    public void setConsumer_hotline(String consumer_hotline) {
        this.consumer_hotline = consumer_hotline;
    }

    public void setBusiness_hours(String business_hours) {
        this.business_hours = business_hours;
    }

    public void setEmergency_number(String emergency_number) {
        this.emergency_number = emergency_number;
    }

    public void setConfigs(ConfigBean configs) {
        this.configs = configs;
    }

    public void setWallet_data(WalletBean wallet_data) {
        this.wallet_data = wallet_data;
    }

    public void setIs_open_real_order(int is_open_real_order) {
        this.is_open_real_order = is_open_real_order;
    }

    public void setShare_app_data(ShareAppBean share_app_data) {
        this.share_app_data = share_app_data;
    }

    public void setCancel_order_options(List<String> cancel_order_options) {
        this.cancel_order_options = cancel_order_options;
    }

    public void setSupport_pays(List<SupportPayBean> support_pays) {
        this.support_pays = support_pays;
    }

    public void setIs_open_chartered_car(int is_open_chartered_car) {
        this.is_open_chartered_car = is_open_chartered_car;
    }

    public void setIs_open_provincial_charter(int is_open_provincial_charter) {
        this.is_open_provincial_charter = is_open_provincial_charter;
    }

    public void setIs_open_enp(int is_open_enp) {
        this.is_open_enp = is_open_enp;
    }

    public void setIs_open_life(int is_open_life) {
        this.is_open_life = is_open_life;
    }

    public void setIs_show_companypay_real_order(int is_show_companypay_real_order) {
        this.is_show_companypay_real_order = is_show_companypay_real_order;
    }

    public void setIs_show_companypay(int is_show_companypay) {
        this.is_show_companypay = is_show_companypay;
    }

    public void setIs_show_wallet_v2(int is_show_wallet_v2) {
        this.is_show_wallet_v2 = is_show_wallet_v2;
    }

    public void setH5app_urls(H5AppBean h5app_urls) {
        this.h5app_urls = h5app_urls;
    }

    public void setCustom_icons(List<CustomIconsBean> custom_icons) {
        this.custom_icons = custom_icons;
    }

    public void setConsumer_hotline_v2(List<ConsumerHotlineBean> consumer_hotline_v2) {
        this.consumer_hotline_v2 = consumer_hotline_v2;
    }

    /**
     * Stores the full code, which getSwitchCode trims on read while getMenu_ctl_code returns it
     * untrimmed.
     */
    public void setMenu_ctl_code(int menu_ctl_code) {
        this.menu_ctl_code = menu_ctl_code;
    }

    public void setLimit_modify_addr_count(int limit_modify_addr_count) {
        this.limit_modify_addr_count = limit_modify_addr_count;
    }

    public void setLimit_modify_delivery_info_count(int limit_modify_delivery_info_count) {
        this.limit_modify_delivery_info_count = limit_modify_delivery_info_count;
    }

    public int getMenu_ctl_code() {
        return menu_ctl_code;
    }

    public int getNearly_expired_coupon_count() {
        return nearly_expired_coupon_count;
    }

    public void setNearly_expired_coupon_count(int nearly_expired_coupon_count) {
        this.nearly_expired_coupon_count = nearly_expired_coupon_count;
    }

    /**
     * True only when the flag is exactly 1, so 0, 2 or any other value gives false.
     */
    public boolean isOpenLife(){
        return is_open_life == 1;
    }

    @Override
    public String toString() {
        // Prints fields from service_cities through is_show_wallet_v2 but leaves out
        // share_app_data, h5app_urls, custom_icons, consumer_hotline_v2, menu_ctl_code,
        // nearly_expired_coupon_count, goods_type_data and both limit_modify counts; nested
        // objects print through their own toString.
        return "IndexDataBean{" +
                ", service_cities=" + service_cities +
                ", book_order_count=" + book_order_count +
                ", cdn_domain='" + cdn_domain + '\'' +
                ", mapapi_key='" + mapapi_key + '\'' +
                ", consumer_hotline='" + consumer_hotline + '\'' +
                ", business_hours='" + business_hours + '\'' +
                ", emergency_number='" + emergency_number + '\'' +
                ", configs=" + configs +
                ", wallet_data=" + wallet_data +
                ", is_open_real_order=" + is_open_real_order +
                ", return_urls=" + return_urls +
                ", cancel_order_options=" + cancel_order_options +
                ", cancel_order_options_dispatching=" + cancel_order_options_dispatching +
                ", support_pays=" + support_pays +
                ", is_open_chartered_car=" + is_open_chartered_car +
                ", is_open_provincial_charter=" + is_open_provincial_charter +
                ", is_open_enp=" + is_open_enp +
                ", is_open_life=" + is_open_life +
                ", is_show_companypay_real_order=" + is_show_companypay_real_order +
                ", is_show_companypay=" + is_show_companypay +
                ", is_show_wallet_v2=" + is_show_wallet_v2 +
                '}';
    }

    /**
     * Null until set, like the other list fields.
     */
    public List<GoodsTypeBean> getGoods_type_data() {
        return goods_type_data;
    }

    public void setGoods_type_data(List<GoodsTypeBean> goods_type_data) {
        this.goods_type_data = goods_type_data;
    }
}
