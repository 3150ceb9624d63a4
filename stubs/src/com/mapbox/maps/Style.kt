// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps

/** A loaded map style, known by its URI. */
class Style internal constructor(private var styleUri: String) {

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    fun getStyleURI(): String = styleUri

    fun setStyleURI(uri: String) {
        styleUri = uri
    }

    companion object {
        const val MAPBOX_STREETS = "mapbox://styles/mapbox/streets-v11"
    }
}
