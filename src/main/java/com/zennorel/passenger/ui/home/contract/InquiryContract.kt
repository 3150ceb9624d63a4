/*
 * Connects the order inquiry and trip page to its presenter. The presenter finds and refreshes the
 * current order, plans routes through calculateDepartureTime and calculateDestinationTime with
 * times defaulting to 0, handles car type, coupons, members, cancellation fees and payment, and
 * takes location updates. The view gets each outcome on its own callback, from drawn routes and
 * dispatch start or end to paid or unpaid states. Every presenter method returns Unit, so results
 * reach the view only that way. Cancel-fee and member or coupon payment callbacks carry a tag or
 * type string, which matches a request only if the presenter passes the same value through.
 */
package com.zennorel.passenger.ui.home.contract

import android.location.Location
import com.zennorel.business.api.model.DirectionsBean
import com.zennorel.passenger.ui.home.model.NearbyCarBean
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.BroadBean
import com.zennorel.passenger.ui.home.model.CancelOrderModel
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.UsableCouponCount
import com.zennorel.passenger.ui.home.model.order.UseCouponBean
import com.zennorel.passenger.ui.life.model.DiscountDataBean
import com.google.android.gms.maps.model.LatLng

/**
 * @Description：订单询价契约类
 */
object InquiryContract {

    /**
     * 询价页面View
     */
    interface View : BaseMvpView {
        /**
         * 弹窗显示loading
         */
        fun showLoading()

        /**
         * 弹窗隐藏loading
         */
        fun dismissLoading()


        /**
         * 查询目的地数据
         */
        fun onQueryArrivalSuccess(lat: Double, lng: Double, city: CityIdBean)

        /**
         * 显示吐司
         */
        fun showToast(message: String)

        /**
         * 路径规划完成
         */
        fun onRouteDrawn(orderInfo: OrderInfoBean, routes: List<LatLng>, bean: DirectionsBean?)

        /**
         * 取消订单查询费用
         */
        fun getCancelOrderFeeSuccess(type: String, cancelOrderModel: CancelOrderModel)

        /**
         * 查询优惠劵数量
         */
        fun getUsableCouponCountSuccess(couponCount: UsableCouponCount)

        /**
         * 选择优惠劵
         */
        fun onCouponSelected(coupon: DiscountCouponBean, tag: String)


        /**
         * 订单未支付，找零足够，使用会员支付的接口的返回值
         */
        fun getUseMemberSuccess(tag: String, useCouponBean: UseCouponBean, member: MemberBean?)

        /**
         * 订单未支付，找零不够，使用优惠劵支付，找零生成的订单支付成功的回调
         */
        fun getUsedCouponPriceSuccess(tag: String, useCouponBean: UseCouponBean)

        /**
         * 订单未支付状态展示
         */
        fun onOrderUnPay(orderInfo: OrderInfoBean, msg: String)

        /**
         * 订单已支付状态展示跳到首页
         */
        fun onOrderPaid(orderInfo: OrderInfoBean)

        /**
         * 查询公告成功
         */
        fun onQueryBroadListSuccess(list: List<BroadBean>, page: Int, totalPages: Int)

        /**
         * 查询用户取消订单理由接口
         */

        fun onUserCancelOrderSuccess(type: String, orderInfo: OrderInfoBean)

        /**
         * 查询车型成功
         */
        fun onQueryCarTypeSuccess(msg: String)

        /**
         * 开始派单
         */
        fun onDispatchStart()

        /**
         * 结束派单
         */
        fun onDispatchEnd()

        /**
         * 订单状态改变
         */
        fun onOrderStatusChanged(status: String)

        /**
         * 订单信息更新
         */
        fun onOrderInfoChanged(orderInfo: OrderInfoBean)

        /**
         * 叫车成功后重新查询订单信息返回
         */
        fun onQueryOrderInfoSuccess(orderId: String)

        /**
         * 首页出现小喇叭
         */
        fun returnShopCoupon(result: DiscountDataBean?)

        /**
         * 查询路径规划成功
         */
        fun onQueryDirectionsSuccess(bean: DirectionsBean)

        /**
         * 展示附近车辆
         */
        fun showNearbyCars(cars: List<NearbyCarBean>)
    }

    /**
     * 询价页面Presenter
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 查询用车中的订单信息及查询Order ID
         */
        fun queryOrderInfo(type: String)


        /**
         * 路径规划
         */
        fun calculateDepartureTime(orderInfo: OrderInfoBean, carTime: Long = 0L)

        /**
         * 进行中状态判断
         */
        fun checkOrderStatus()


        /**
         * 路径规划及实时位置信息刷新
         */
        fun calculateDestinationTime(orderInfo: OrderInfoBean, time: Long = 0L)


        /**
         * 查询订单优惠劵
         */
        fun queryUsableCoupon(code: String, minAmount: String)

        /**
         * 调起使用优惠劵
         */
        fun useCoupon(type: String, prepayAmount: Int)

        /**
         * 取消订单
         */
        fun cancelOrder(type: String)

        /**
         * 查询取消订单理由
         */
        fun loadCancelReasons()

        /**
         * 刷新
         */
        fun onRefresh()

        /**
         * 更新定位信息
         */
        fun updateLocation(location: Location)

        /*根据地址获得地区编号*/
        fun queryArrival(address: String)

        /**
         * Returns nothing, so its result reaches the view only through a callback;
         * onQueryArrivalSuccess is the View method that carries a coordinate with a CityIdBean.
         */
        fun loadCityByLatLng(latLng: LatLng)


        /**
         * 使用会员
         */
        fun queryUseMember(tag: String, memberId: Int)

        /**
         * 询问取消订单费用
         */
        fun queryCancelOrderFee(tag: String)

        /**
         * 询问取消订单费用
         */
        fun getCancelOrderFee(orderId: String, date: String?)

        /**
         * 使用优惠劵支付
         */
        fun getUsedCouponPrice(tag: String, id: Int = 0, member: MemberBean? = null)

        /**
         * Takes an Int with no declared range; loadCoupon takes nothing, so the presenter must
         * keep this type if loadCoupon is to use it.
         */
        fun selectCouponType(type: Int)

        /**
         * 选择车型
         */
        fun selectCarType(type: Int)
        /**
         * Separate from queryUsableCoupon, which takes an explicit code and minimum amount as
         * strings.
         */
        fun loadCoupon()

        /**
         * payOrder receives only the order, so if it is to use a chosen pay type, this must be
         * called first.
         */
        fun setPayType(type: Int)
        /**
         * Takes no order id, unlike getCancelOrderFee, so it works from order state the presenter
         * already holds.
         */
        fun loadOrderDetail()

        /**
         * onOrderPaid and onOrderUnPay are the View callbacks that report payment state.
         */
        fun payOrder(orderInfo: OrderInfoBean)

        /**
         * Like payOrder, takes the whole OrderInfoBean rather than an id, so callers must hold a
         * loaded order.
         */
        fun reviewOrder(orderInfo: OrderInfoBean)

        /**
         * Loads the cars around the order's departure once, for the departure city.
         */
        fun loadNearbyDrivers()
    }
}
