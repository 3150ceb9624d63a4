// Stand-in for the Mapbox Maps SDK (com.mapbox.maps), written from the app's calls.
package com.mapbox.maps.extension.style.expressions.dsl.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression

/** Builds an interpolate expression. */
fun interpolate(block: Expression.InterpolatorBuilder.() -> Unit): Expression =
    Expression.InterpolatorBuilder().apply(block).build()
