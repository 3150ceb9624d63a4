/*
 * Declares the presenter and view pair for waiting on dispatch. The presenter requests service,
 * queries order status between startingQuery and stopingQuery, and can cancel the order. The view
 * shows nearby cars, acceptance, driver details or no service.
 */
package com.zennorel.passenger.ui.order.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.NearbyCarBean

class WaitDispatchContract private constructor() {

    interface Presenter : BaseMvpPresenter<View> {
        /**
         * The destination is nullable, so implementations must accept a missing value.
         */
        fun settingDestination(destination: String?)
        fun requestingService(cityId: String)
        fun cancelOrder(orderId: String)
        fun queryingOrderStatus(orderId: String, latitude: String?, longitude: String?)
        fun queryingOrder(orderId: String)
        fun startingQuery()
        fun stopingQuery()
    }

    interface View : BaseMvpView {
        fun showAcceptedOrder(passengerName: String)
        fun showCarNeabyMarker(list: List<NearbyCarBean>)
        fun showDriverPackage(passengerName: String)
        fun closeDialog()

        fun showWatinResponding()
        fun showNoService()
    }
}
