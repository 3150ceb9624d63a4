package com.zennorel.core.ext

import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.Delegates

abstract class RecyclerViewAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /** Each adapter's own list; the extension property of this name has one delegate for all adapters. */
    var datas: MutableList<T> by Delegates.notNull()

    init {
        // The backing delegate throws on reads before assignment, so every adapter sets an empty
        // list up front.
        datas = arrayListOf()
    }
}
