/*
 * Declares the trip path view and presenter: the presenter queries a path for a whole order bean,
 * and the view takes a flat list of map points or a list of path beans, or is told there is no
 * path.
 */
package com.zennorel.passenger.ui.order.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.DriverPathBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.google.android.gms.maps.model.LatLng

/**
 * @Description：运动轨迹
 */
class DrivingPathContract private constructor() {

    interface View : BaseMvpView {
        fun showDrivingPath(driverPath: MutableList<LatLng>)
        fun showDriverPaths(paths: List<DriverPathBean>)
        fun showNoPath()
    }

    interface Presenter : BaseMvpPresenter<View> {
        fun queryDrivingPath(orderNo: OrderInfoBean)
    }
}
