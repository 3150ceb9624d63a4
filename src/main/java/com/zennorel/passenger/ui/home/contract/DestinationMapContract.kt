package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.google.android.gms.maps.model.LatLng

/**
 * @Description：目的地地图契约类
 */
object DestinationMapContract {
    /**
     * 地图View
     */
    interface View : BaseMvpView {
        /**
         * Map加载完成
         */
        fun onMapLoaded2()

        /**
         * 成功获取到新的位置
         */
        fun onLocationSelected(bean: CacheLocationBean)

        /**
         * 清空数据
         */
        fun onLocationCleared()
    }

    /**
     * 地图Presenter
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 设置地图缩放
         */
        fun setMapZoom(zoom: Int)

        /**
         * 根据经纬度反向获取地址信息
         */
        fun loadAddressByLatLng(latLng: LatLng, isFromDrag: Boolean)
    }
}
