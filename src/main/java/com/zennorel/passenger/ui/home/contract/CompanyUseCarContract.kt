/*
 * Connects the company car-use home view to a presenter that loads order state, user rules, index
 * data, message counts, notices, nearby cars, coupons and members, and resolves addresses and
 * coordinates to cities. Every presenter method returns Unit, so each result reaches the view only
 * through its callbacks, failures such as onCreateOrderFail and onCarCallTimeout included. Default
 * arguments declared here are inherited by implementations, which Kotlin does not let them
 * redeclare; for example onQueryDepartureSuccess defaults isFromCache to false and needRefresh to
 * true, and clearDestinationInfo clears pickup but not arrival unless told otherwise.
 */
package com.zennorel.passenger.ui.home.contract

import android.location.Location
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.common.config.IndexDataBean
import com.zennorel.passenger.ui.home.model.BroadBean
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.MsgCountBean
import com.zennorel.passenger.ui.home.model.NearbyCarBean
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.UseCouponBean
import com.google.android.gms.maps.model.LatLng

/**
 * Groups View and Presenter as nested types, referenced as CompanyUseCarContract.View and
 * CompanyUseCarContract.Presenter; the object holds no state.
 */
object CompanyUseCarContract {
    /**
     * 首页View
     */
    interface View : BaseMvpView {
        /**
         * 地址反查——出发地
         * @param isFromCache 是否来自缓存
         */
        fun onQueryDepartureSuccess(
            lat: Double,
            lng: Double,
            city: CityIdBean,
            isFromCache: Boolean = false,
            needRefresh: Boolean = true
        )

        /**
         * 弹窗显示loading
         */
        fun showLoading()

        /**
         * 弹窗隐藏loading
         */
        fun dismissLoading()

        /**
         * 显示吐司
         */
        fun showToast(message: String)

        /**
         * 清空目的地信息
         * @param clearPickup 是否清空出发地信息
         * @param clearArrival 是否清空目的地信息
         */
        fun clearDestinationInfo(clearPickup: Boolean = true, clearArrival: Boolean = false)

        /**
         * 查询index数据
         */
        fun onQueryIndexDataSuccess(bean: IndexDataBean)

        /**
         * 查询消息数量
         */
        fun onQueryMsgCountSuccess(bean: MsgCountBean)

        /**
         * 查询公告成功
         */
        fun onQueryBroadListSuccess(list: List<BroadBean>, page: Int, totalPages: Int)

        /**
         * 查询用车规则
         */
        fun onQueryUserRuleSuccess(bean: UserRuleInfoBean)

        /**
         * 查询附近车辆成功
         */
        fun onQueryNearbyCarsSuccess(list: List<NearbyCarBean>)

        /**
         * 叫车超时
         */
        fun onCarCallTimeout()

        /**
         * 创建订单失败
         */
        fun onCreateOrderFail(msg: String)

        /**
         * 未支付状态展示
         */
        fun onOrderUnPay(orderInfo: OrderInfoBean, msg: String)

        /**
         * 已支付状态展示返回到首页
         */
        fun onOrderPaid(orderInfo: OrderInfoBean)

        /**
         * 订单未支付，找零足够，使用会员支付的接口的返回值
         */
        fun getUseMemberSuccess(tag: String, useCouponBean: UseCouponBean, member: MemberBean?)

        /**
         * 订单未支付，找零不够，使用优惠劵支付，找零生成的订单支付成功的回调
         */
        fun getUsedCouponPriceSuccess(tag: String, useCouponBean: UseCouponBean)
    }

    /**
     * 首页Presenter
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 查询订单信息,并进行相应的状态判断
         */
        fun queryOrderInfo()

        /**
         * 查询用车规则
         */
        fun loadUserRule()

        /**
         * 查询index数据
         */
        fun loadIndexData()

        /**
         * 取消叫车
         */
        fun cancelCarCall()

        /**
         * 查询消息数量
         */
        fun loadMsgCount()

        /**
         * 查询公告
         */
        fun loadBroadPage()

        /**
         * 拉取附近车辆
         */
        fun loadNearbyCars()

        /**
         * 选择车型
         */
        fun selectCarType(type: Int)

        /**
         * 刷新
         */
        fun onRefresh()

        /**
         * 更新定位信息
         */
        fun updateLocation(location: Location)

        /*根据地址获得地区编号*/
        fun queryCityId(address: String)

        /*反向地理编码*/
        fun reverseGeocoding(
            lat: Double,
            lng: Double,
            keyword: String = "",
            region: String? = "",
            type: Int = 0,
            place_id: String? = ""
        )

        /**
         * Returns nothing; unlike reverseGeocoding it takes only a LatLng, with no keyword,
         * region, type or place_id, so any city it resolves reaches the view through a callback.
         */
        fun loadCityByLatLng(latLng: LatLng)

        /**
         * Has no parameters, so the presenter must take whatever scope it needs from its own
         * state.
         */
        fun getCollectAddresses()

        /**
         * 使用会员
         */
        fun getUseMember(tag: String, memberId: Int)

        /**
         * 查询+选择卡券
         */
        fun selectCouponType(type: Int)
        /**
         * Also parameterless, so a type set through selectCouponType must be kept by the presenter
         * if this load is to use it.
         */
        fun loadCoupon()
    }
}
