/*
 * Integer flags for location, scene and car-type limits, where 1 means limited and 0 means not
 * limited, plus codes that tell departure from destination.
 */
package com.zennorel.passenger.ui.home.model

/**
 * 用户使用规则、地点、场景限制
 */
//地点限制
const val LOCATION_LIMIT_TRUE = 1
const val LOCATION_LIMIT_FALSE = 0

const val SCENE_LIMIT_TRUE = 1
const val SCENE_LIMIT_FALSE = 0

const val CAR_TYPE_LIMIT_TRUE = 1
const val CAR_TYPE_LIMIT_FALSE = 0

const val LOCATION_TYPE_DEPARTURE = 0
const val LOCATION_TYPE_DESTINATION = 1
