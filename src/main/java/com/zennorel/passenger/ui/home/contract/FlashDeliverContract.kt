package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.DeliveryInfoBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

/**
 * @Description：闪送服务契约类
 */
object FlashDeliverContract {
    /**
     * 闪送服务View
     */
    interface View : BaseMvpView {
        /**
         * 地址反查
         */
        fun onQueryCityIdSuccess(bean: CityIdBean)

        /**
         * 闪送发单，查询订单信息成功
         */
        fun onQueryOrderSuccess(bean: OrderInfoBean)
    }

    /**
     * 闪送服务Presenter
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 地址反查
         */
        fun reverseGeocoding(lat: Double, lng: Double, keyword: String, region: String?, type: Int, tag: String?)

        /**
         * 提交闪送发单信息
         */
        fun submitDeliveryInfo(bean: DeliveryInfoBean)
    }
}
