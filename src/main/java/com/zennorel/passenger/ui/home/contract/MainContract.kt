/*
 * Splits the home map screen into a Presenter that takes requests (locating, reverse geocoding,
 * orders, banners, ads, coupons, message counts, nearby cars, map camera) and a View that receives
 * each result through a show or on callback. The Presenter is parameterized with this View through
 * BaseMvpPresenter<View>, so the callbacks below are the screen methods this contract gives it.
 * The private constructor keeps MainContract from being created; it only groups the two
 * interfaces.
 */
package com.zennorel.passenger.ui.home.contract

import android.location.Location
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.common.config.IndexDataBean
import com.zennorel.passenger.ui.home.model.BroadBean
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.HomeAdModel
import com.zennorel.passenger.ui.home.model.MainBottomBannerV2CollectBean
import com.zennorel.passenger.ui.home.model.MsgCountBean
import com.zennorel.passenger.ui.home.model.NearbyCarBean
import com.zennorel.passenger.ui.home.model.SecondBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.google.android.gms.maps.model.LatLng

/**
 * Description : MainActivity页面的契约类
 */
class MainContract private constructor() {

    /**
     * Results delivered to the home screen. The defaults on onQueryDepartureSuccess (isUser false,
     * canUse true) and clearDestinationInfo (sha true, sh false) are set only here, because Kotlin
     * forbids an overriding method from redeclaring them; a caller that omits those arguments gets
     * these values whichever class implements the View.
     */
    interface View : BaseMvpView {

        /**
         * 显示定位位置
         * */
        fun onQueryDepartureSuccess(lat: Double, lng: Double, address: CityIdBean, isUser: Boolean = false, canUse: Boolean = true)

        /**
         * The name is non-null, so a caller with no resolved city must choose a fallback before
         * calling.
         */
        fun showCityName(cityName: String)

        /**
         * Only status is nullable; an implementation has to cope with a known order number and a
         * null status.
         */
        fun showOrderStatus(orderNo: String, status: String?)

        /**
         * 查询首页配置
         * */
        fun showIndexConfig(config: IndexDataBean)

        /**
         * 显示优惠券详情内容
         * */
        fun showCouponDetail(detailData: DiscountCouponBean, cityName: String)

        /**
         * 获取次要消息
         * */
        fun showSecondInfo(secondBean: SecondBean)

        /**
         * 获取消息数量
         * */
        fun showMsgCount(msgCountBean: MsgCountBean)

        /**
         * 获取换行时长语句
         * */
        fun showBroadcasts(carList: List<BroadBean>, suc: Int, m: Int)

        /**
         * 添加目的地
         * */
        fun showDestination(lat: Double, lng: Double, address: CityIdBean)

        /**
         * 清除目的地信息
         * */
        fun clearDestinationInfo(sha: Boolean = true, sh: Boolean = false)

        /**
         * 显示广告
         * */
        fun showAd(adBean: HomeAdModel?)

        /**
         * 显示倒计时完消息
         * */
        fun dismissDialog()

        /**
         * 刷新首页
         * */
        fun refreshHome()

        /**
         * 显示Banner
         * */
        fun showBannerCollect(bannerBean: MainBottomBannerV2CollectBean)

        /**
         * 没有了Banner
         * */
        fun hideBanner()

        /**
         * 展示司机列表
         * */
        fun showNearbyCars(carList: List<NearbyCarBean>)

        /**
         * 账号已在异地登录
         * */
        fun loginOutSuccess(t: ResultBean<Any>)

        /**
         * Failure counterpart of loginOutSuccess; it gets only a message, not the ResultBean.
         */
        fun loginOutFail(msg: String)
        fun showToast(msg: String)

        /**
         * An unpaid order arrives with a message and a paid one (onOrderPaid) without;
         * PayDialogContract.View declares both methods with the same signatures.
         */
        fun onOrderUnPay(orderModel: OrderInfoBean, msg: String)

        fun onOrderPaid(orderModel: OrderInfoBean)

        /**
         * Takes the same IndexDataBean type as showIndexConfig.
         */
        fun showIndexData(indexData: IndexDataBean)

        /**
         * Carries no data; the view decides what the empty state shows.
         */
        fun showEmptyState()
    }

    /**
     * Requests the home screen makes. reverseGeocoding can be called with only fLat and fLng,
     * since every other parameter has a default declared here, and implementing classes cannot
     * change those defaults.
     */
    interface Presenter : BaseMvpPresenter<View> {
        fun setPickupAddress(ads: String)

        /**
         * 开始定位
         * */
        fun startLocating()

        /**
         * 初始化定位
         * */
        fun requestLocation()

        /**
         * 获取常用地址
         * */
        fun getCollectAddresses()

        /**
         * 删除常用地址，成功后重新获取常用地址
         * */
        fun deleteCollect(collectId: String)

        /**
         * 获取必须更新的订单
         * */
        fun refreshOrders()

        /**
         * 选中指定的tab页
         * */
        fun selectTab(pos: Int)

        /**
         * 地图定好位置
         * */
        fun onLocationChanged(location: Location)

        /**
         * 请求获取指定的Banner
         * */
        fun loadBanner(page: Int)

        /**
         * 获取广告
         * */
        fun loadAds()

        /**
         * 判断版本是否需要更新
         * */
        fun checkVersion()

        /**
         * 账号在异段登录
         * */
        fun loginOut()

        /**
         * 刷新消息数量
         * */
        fun loadMessageCount(type: Int)

        /**
         * 获取城市ID
         * */
        fun loadCityId(cityId: String)

        /**
         * 获取优惠券详情
         * */
        fun loadDiscountCoupon(couponId: String)

        /** The coupon the server granted, shown with the message that came with it. */
        fun getCouponDetail(couponId: String, msg: String)

        /**
         * 获取次要消息
         * */
        fun loadSecondInfo()

        /**
         * 逆向编码获取位置
         * */
        fun reverseGeocoding(fLat: Double, fLng: Double, address: String = "", cityId: String? = "", type: Int = 0, startAddress: String? = "", cityIds: Int = 1, chin: Boolean = false)

        /**
         * 获取订单详情
         * */
        fun loadOrderStatus(orderNo: String, location: Int)

        /**
         * 获取地图上的司机
         * */
        fun queryNearbyCars(lat: Double, sh: Double, car: Int)

        /**
         * 添加到定位点
         * */
        fun moveCamera(location: LatLng, curLevel: Int)

        /**
         * 设置地图缩放大小
         * */
        fun setMapZoom(level: Int)

        /**
         * 获取首页配置
         * */
        fun loadIndexData(type: Int)

        /**
         * 获取换行时长语句
         * */
        fun loadBroadcasts()

        /**
         * 登录状态检测
         * */
        fun checkLogin()

        /**
         * 获取用户信息
         */
        fun loadMemberInfo()

        /**
         * Returns nothing, so its results can reach the screen only through View callbacks rather
         * than a return value.
         */
        fun refreshData()
    }
}
