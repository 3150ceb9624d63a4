// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.extension.style.layers.properties.generated

/** How line ends are drawn. */
enum class LineCap(val value: String) { BUTT("butt"), ROUND("round"), SQUARE("square") }

/** How line corners are drawn. */
enum class LineJoin(val value: String) { BEVEL("bevel"), ROUND("round"), MITER("miter") }
