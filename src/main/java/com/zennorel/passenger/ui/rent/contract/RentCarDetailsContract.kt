/*
 * Defines the MVP contract for rental details. It pairs three presenter requests with three view
 * callbacks, and both loads are keyed by an integer id.
 */
package com.zennorel.passenger.ui.rent.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.rent.model.RentCarDetailsInfoBean
import com.zennorel.passenger.ui.rent.model.RentCarDetailsInitInfoBean

class RentCarDetailsContract {

    interface View : BaseMvpView{
        fun showDetailsInfo(detailsInfo: RentCarDetailsInfoBean)
        fun showInitInfo(initInfo: RentCarDetailsInitInfoBean)
        fun showSubmitResult(result: Any)
    }

    interface Presenter : BaseMvpPresenter<View>{
        fun loadDetailsInfo(id: Int)
        fun loadInitInfo(id: Int)
        /**
         * The map is passed through unchanged as the request parameters for creating the order.
         */
        fun submitOrder(map: Map<String, String>)
    }

}
