/*
 * Service page contract: the presenter loads a service list or one service's detail, and the view
 * gets an order, a service URL or an error message.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

class MoreServiceContract {

    interface View: BaseMvpView {
        /**
         * 展示orderDetail
         * */
        fun showOrderDetail(orderBean: OrderInfoBean)

        fun showServiceUrl(url: String)
        fun showServiceError(msg: String)
    }

    /**
     * creator is the only nullable argument of loadServiceList.
     */
    interface Presenter: BaseMvpPresenter<View> {
        /**
         * 获取界面列表
         * */
        fun loadServiceList(model: String, creator: String?, name: String)

        /**
         * 获取详情
         * */
        fun loadServiceDetail(id: String)
    }
}
