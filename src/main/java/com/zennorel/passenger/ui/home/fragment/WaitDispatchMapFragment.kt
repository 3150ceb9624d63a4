package com.zennorel.passenger.ui.home.fragment

import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.util.UIUtil
import com.google.android.gms.maps.UiSettings
import com.mapbox.maps.MapView

/**
 * Home map variant with nearby cars hidden and gestures off, so the user cannot pan or zoom the
 * map.
 */
class WaitDispatchMapFragment : HomeMapFragment() {

    override fun isNearbyCarVisible(): Boolean {
        return false
    }

    override fun initMapSettings(mapView: MapView) {
        super.initMapSettings(mapView)
        gesturesPlugin.apply {
            setScrollEnabled(false)

            setDoubleTouchToZoomOutEnabled(false)
            setDoubleTapToZoomInEnabled(false)
            setPinchToZoomEnabled(false)
            setQuickZoomEnabled(false)
        }
    }

    override fun configureUiSettings(uiSettings: UiSettings) {
        super.configureUiSettings(uiSettings)
        uiSettings.f(false)
        uiSettings.i(false)

        uiSettings.h(false)
    }

    override fun getBoundsWidth(): Int {
        // Bounds are 100 dp wider than the screen and half its height, which sets the area the
        // camera fits.
        return UIUtil.getScreenWidth() + 100.intDimenToPx()
    }

    override fun getBoundsHeight(): Int {
        return UIUtil.getScreenHeight()/2
    }

    override fun getBoundsPadding(): Int {
        return 50.intDimenToPx()
    }

    override fun getAnimationDuration(): Int {
        // The duration is 100, a short value for camera fitting.
        return 100
    }
}
