package com.zennorel.passenger.ui.home.contract

import android.graphics.Bitmap
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.NearbyCarBean
import com.zennorel.passenger.ui.home.model.order.DriversBean

/**
 * @Description ：MapFragment Contract
 */
object HomeMapFragmentContract {
    /**
     * 创建View
     */
    interface View : BaseMvpView {

        /**
         * 更新司机标记
         */
        fun showDriverMarker(driver: DriversBean, icon: Bitmap)

        /**
         * 清除司机标记
         */
        fun removeDriverMarker(driver: DriversBean)

        /**
         * 更新车辆标记
         */
        fun showCarMarker(car: NearbyCarBean, bitmap: Bitmap)

        /**
         * 清除车辆标记
         */
        fun removeCarMarker(car: NearbyCarBean)
    }

    /**
     * 创建Presenter
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 司机点击
         */
        fun onDriverClick(driver: DriversBean)

        /**
         * 刷新车辆
         */
        fun startCarRefresh()

        /**
         * 点击车辆
         */
        fun onCarClick(car: NearbyCarBean)
    }
}
