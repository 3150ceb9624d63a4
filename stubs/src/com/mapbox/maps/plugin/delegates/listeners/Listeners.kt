// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.plugin.delegates.listeners

import com.mapbox.maps.extension.observable.eventdata.MapIdleEventData
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData

fun interface OnMapLoadedListener {
    fun onMapLoaded(eventData: MapLoadedEventData)
}

fun interface OnMapIdleListener {
    fun onMapIdle(eventData: MapIdleEventData)
}
