/*
 * Defines the MVP pairing for calling a shop. The presenter stores a location and sends the call
 * request, and the view reacts with loading, error or location updates.
 */
package com.zennorel.passenger.ui.life.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.google.android.gms.maps.model.LatLng

class ShopNowCallContract {

    interface View : BaseMvpView {

        fun showLoading()

        fun showError4(errorMsg: String)

        /**
         * Receives the coordinates together with a CityIdBean for that position.
         */
        fun showLocation(latitude: Double, longitude: Double, cityBean: CityIdBean)

    }

    interface Presenter : BaseMvpPresenter<View> {

        fun setLocation(latLng: LatLng)

        fun callShop(
            shopId: Double,
            reserveDate: Double,
            reserveNum: String,
            tips: String?,
            shopName: Int,
            shopType: String?
        )

    }

}
