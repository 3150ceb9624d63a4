/*
 * Exposes a ViewGroup's children as an Iterable whose iterator reads childCount on each hasNext,
 * so adding or removing children mid-loop shifts what it visits.
 */
package com.zennorel.core.commonext

import android.view.View
import android.view.ViewGroup

inline val ViewGroup.children: Iterable<View>
    get() = object : Iterable<View> {
        override fun iterator() = object : Iterator<View> {

            private var index = 0

            override fun hasNext(): Boolean {
                return index < childCount
            }

            override fun next(): View {
                return getChildAt(index++)
            }
        }
    }
