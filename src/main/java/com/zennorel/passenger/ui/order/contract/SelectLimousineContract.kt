/*
 * Declares the presenter and view pair for the vehicle selection page, nested in a class with a
 * private constructor so it serves only as a namespace. The presenter fetches real-time cars,
 * fares and supported payment methods and posts the order. The view shows loading, empty, list,
 * warning and error states, and is told when progress ends.
 */
package com.zennorel.passenger.ui.order.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.model.CarFareBean
import com.zennorel.passenger.ui.order.model.LimousineBean

/**
 * 选择用车页的 MVP 契约。
 */
class SelectLimousineContract private constructor() {

    interface Presenter : BaseMvpPresenter<View> {
        fun getCarFares(order: OrderInfoBean, model: LimousineBean, remindToken: String, cityCode: String)
        fun loadCarFares()
        fun loadSupportPays()
        fun cancelRequests()
        fun postOrder(order: OrderInfoBean, model: LimousineBean, remindToken: String, useCoupon: String = "")
        /**
         * Every parameter after itineraryId has a default (first load, page 1, total 0, no reload,
         * time 0), so a plain first load passes only four arguments and paging or reload are
         * opt-in.
         */
        fun getRealtimeCars(cityId: Int, pickupTime: String, credit: String, itineraryId: String, isFirst: Boolean = true, pageFlag: Int = 1, totalPage: Int = 0, reload: Boolean = false, orderTime: Int = 0)
    }

    interface View : BaseMvpView {
        fun showLoading()
        fun showEmpty()
        fun showLimousines(list: List<LimousineBean>)
        fun showCarFares(list: List<CarFareBean>)
        fun showWarning(msg: String, title: String?)
        fun showSupportPay(rental: SupportPayBean?)
        fun onSupportPaysSuccess(list: MutableList<SupportPayBean>)
        fun showOrderResult(response: OrderInfoBean, couponId: String)
        fun showOrderError(errorMsg: String, errorCode: Int)
        fun showToast(message: String)
        fun showFailure(errorMsg: String, errorCode: Int)
        fun hideProgress()
    }
}
