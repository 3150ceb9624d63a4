// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView

/** Whether the scale bar is shown. */
class ScaleBarPlugin internal constructor() {
    var enabled: Boolean = true
}

/** The scale bar of this map view. */
val MapView.scalebar: ScaleBarPlugin
    get() = scaleBarPlugin
