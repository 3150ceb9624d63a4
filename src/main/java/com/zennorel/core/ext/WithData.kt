/*
 * Holds a value as data on a BooleanExt built with false.
 */
package com.zennorel.core.ext

class WithData<T>(val data: T) : BooleanExt<T>(false)
