/*
 * Declares the complaint view and presenter: the presenter loads an order, submits a complaint and
 * uploads image Uris with a complaint type, and the view shows orders, one order or the complaint
 * result.
 */
package com.zennorel.passenger.ui.order.contract

import android.net.Uri
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

/**
 * @Description：投诉
 */
class ComplaintContract private constructor() {
    interface View : BaseMvpView {
        fun showComplaintOrders(orders: List<OrderInfoBean>)
        fun showOrderInfo(order: OrderInfoBean)
        fun showComplaintResult(orderNo: String, images: String)
    }

    interface Presenter : BaseMvpPresenter<View> {
        fun loadComplaintOrder(orderNo: String)
        fun submitComplaint(orderNo: Int, orderId: String)
        fun uploadComplaintImages(orderNo: String, images: List<Uri>, complaintType: String)
    }
}
