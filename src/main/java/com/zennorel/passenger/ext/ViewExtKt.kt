/*
 * Declares one module-internal, insertion-ordered map from any key to any value.
 */
package com.zennorel.passenger.ext

import java.util.LinkedHashMap

internal val viewExtMap = LinkedHashMap<Any,Any>()
