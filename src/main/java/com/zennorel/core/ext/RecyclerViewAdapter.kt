package com.zennorel.core.ext

import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerViewAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    init {
        // The backing delegate throws on reads before assignment, so every adapter sets an empty
        // list up front.
        datas = arrayListOf()
    }
}
