/*
 * Describes a map marker: a LatLng position, title, drawable integer and a description that
 * defaults to empty.
 */
package com.zennorel.passenger.ui.order.model

import com.google.android.gms.maps.model.LatLng

data class MarkerBean(
    var destination: LatLng,
    var title: String,
    var drawable: Int,
    var describe: String = ""
)
