/*
 * Extends the shared refresh-list view with unread-count, read-all, order-message and text
 * callbacks, and gives the presenter a read-all request.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseRefreshContract
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

class MessageCenterFragmentContract private constructor(){

    interface View <T>: BaseRefreshContract.View<T> {
        /**
         * 显示消息数量
         * */
        fun showUnreadCount(bean: Int)

        /**
         * 显示已读消息
         * */
        fun showReadAllSuccess()

        /**
         * 展示订单详情
         * */
        fun showOrderMessage(order: OrderInfoBean)

        fun showMessageText(msg: String)

    }

    /**
     * Bound to BaseRefreshContract.View<T>, not the View<T> above, so that bound excludes the
     * extra callbacks; readAllMessage defaults type to 0.
     */
    interface Presenter <T>: BaseMvpPresenter<BaseRefreshContract.View<T>>{
        /**
         * 全部消息已读
         * */
        fun readAllMessage(type: Int = 0)
    }
}
