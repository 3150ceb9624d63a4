// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView

/** Whether the compass is shown. */
class CompassPlugin internal constructor() {
    var enabled: Boolean = true
}

/** The compass of this map view. */
val MapView.compass: CompassPlugin
    get() = compassPlugin
