/*
 * Centres the map on the shop passed in the host activity's intent under shop_info and places a
 * destination marker there. The base map fragment drives this class: onMapLoaded and onMapReady
 * both call showShopLocation, so the same steps run whichever map callback arrives, and they can
 * run twice. Move gestures and clicks do nothing here.
 */
package com.zennorel.passenger.ui.life.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.zennorel.business.mvp.BaseMapFragment
import com.zennorel.business.mvp.UnMvpConstract
import com.zennorel.business.mvp.UnMvpImpl
import com.zennorel.business.util.BitmapUtils
import com.zennorel.core.ext.inflateLayout
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.life.model.ShopInfoBean
import com.google.android.gms.maps.GoogleMap
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData

class ShopMapFragment : BaseMapFragment<UnMvpConstract.View, UnMvpConstract.Presenter>(),
    View.OnClickListener {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onMapLoaded(eventData: MapLoadedEventData) {
        super.onMapLoaded(eventData)
        showShopLocation()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        showShopLocation()
    }

    private fun showShopLocation() {
        // If there is no activity, or its intent has no shop_info, nothing happens.
        val shopInfoBean: ShopInfoBean? = activity?.intent?.getParcelableExtra("shop_info")
        shopInfoBean?.let {
            // A null lat or lng returns before the camera moves or any marker is added. When both
            // are present, the camera goes to the shop at zoom 16.
            val latitude = it.lat?.toDouble() ?: return
            val longitude = it.lng?.toDouble() ?: return
            setCameraPosition(
                latitude,
                longitude, 16f
            )
            // The marker is removed by its key before it is added again, because this method can
            // run from both map callbacks.
            removeMarkerView("current_location")
            // 当前位置图标
            val currentLocationView = R.layout.view_location_icon.inflateLayout(activity!!)
            val ivMarkerIcon = currentLocationView.findViewById<ImageView>(R.id.iv_icon)
            ivMarkerIcon?.setImageResource(R.drawable.icon_slider_destination_location)
            // The drawable shown in the inflated view is also loaded as a bitmap and passed as the
            // marker icon.
            val drawable =
                BitmapUtils.getBitmap(context, R.drawable.icon_slider_destination_location)!!
            addMarkerView(
                "current_location",
                latitude,
                longitude, currentLocationView,
                timeInMills = 600L,
                icon = drawable
            )
        }
    }

    override var mPresenter: UnMvpConstract.Presenter = UnMvpImpl()

    override fun onMove(detector: MoveGestureDetector): Boolean {
        return false
    }

    override fun onMoveEnd(detector: MoveGestureDetector) {
    }

    override fun onMoveBegin(detector: MoveGestureDetector) {
    }

    override fun onClick(v: View?) {
    }

}
