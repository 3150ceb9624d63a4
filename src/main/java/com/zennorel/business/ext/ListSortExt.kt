/*
 * Returns a new ArrayList holding the elements in natural ascending order, leaving the receiver
 * untouched.
 */
package com.zennorel.business.ext

fun <T : Comparable<T>> Iterable<T>.sortedList(): MutableList<T> {
    val items =
        this.toList()
    val result: MutableList<T> =
        java.util.ArrayList()
    for (m in items.sorted()) {
        result.add(m)
    }
    return result
}
