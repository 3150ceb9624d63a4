/*
 * Holds one shared BooleanExt instance, built with the value true.
 */
package com.zennorel.core.ext

object Otherwise : BooleanExt<Nothing>(true)
