// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.extension.observable.eventdata

/** The map finished loading; times in milliseconds. */
data class MapLoadedEventData(val begin: Long, val end: Long?)

/** The map became idle: no camera change is running. */
data class MapIdleEventData(val begin: Long, val end: Long?)
