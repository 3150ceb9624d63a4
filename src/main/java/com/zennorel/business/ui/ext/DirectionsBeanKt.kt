/*
 * Reads a directions response in two ways: one extension gives an arrival timestamp, and the other
 * turns every step's encoded polyline into LatLng points through LocationHelper. Both return 0 or
 * an empty list when routes is null or empty.
 */
package com.zennorel.business.ui.ext

import com.zennorel.business.api.model.DirectionsBean
import com.zennorel.business.manager.LocationHelper
import com.google.android.gms.maps.model.LatLng

fun DirectionsBean.getArrivalTimestamp(): Long {
    val timestamp = 0L
    if (routes == null || routes.isNullOrEmpty()) {
        return timestamp
    }
    // Arrival time of the first leg found in any route
    routes.forEach {
        it.legs.forEach {
            // This returns from the whole function, so if every route has no legs the result stays
            // 0.
            return it.duration.arrive_timestamp
        }
    }
    return timestamp
}

fun DirectionsBean.decodeRoutePoints(): ArrayList<LatLng> {
    val points = arrayListOf<LatLng>()
    if (routes == null || routes.isNullOrEmpty()) {
        return points
    }
    routes.forEach {
        it.legs.forEach {
            it.steps.forEach {
                val polyPoints: String = it.polyline.points
                // Points are appended in route, then leg, then step order into one flat list.
                points.addAll(LocationHelper.instance.decodePolyline(polyPoints))
            }
        }
    }
    return points
}
