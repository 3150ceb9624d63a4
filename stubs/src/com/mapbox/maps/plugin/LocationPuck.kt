// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.plugin

import android.graphics.drawable.Drawable

/** How the user's location is drawn. */
sealed class LocationPuck

/** A flat location puck made of images; scaleExpression is a style expression in JSON. */
data class LocationPuck2D(
    val topImage: Drawable? = null,
    val bearingImage: Drawable? = null,
    val shadowImage: Drawable? = null,
    val scaleExpression: String? = null,
    val opacity: Float = 1f
) : LocationPuck()
