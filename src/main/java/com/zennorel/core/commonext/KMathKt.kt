/*
 * Values above 9 are returned unchanged; smaller ones get a "0" prefixed and are parsed back.
 */
package com.zennorel.core.commonext

fun Int.changePrimary(): Int {
    return if (this > 9) {
        this
    } else {
        "0$this".toInt()
    }
}
