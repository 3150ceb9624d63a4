/*
 * Sets up a RecyclerView with a linear, flexbox or grid layout manager. Each call replaces the
 * current layout manager. The grid and linear helpers can also add an item decoration, and because
 * the decoration is added on every call, calling them twice stacks the spacing or the dividers.
 * The file also declares the datas extension property for RecyclerViewAdapter.
 */
package com.zennorel.core.ext

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.core.R
import com.zennorel.core.util.MyGridSpacingItemDecoration
import com.blankj.utilcode.util.SizeUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlin.properties.Delegates

/**
 * An extension property backed by one Delegates.notNull for all receivers; RecyclerViewAdapter's
 * member of the same name shadows it, so each adapter keeps its own list.
 */
var <E, VH : RecyclerView.ViewHolder> RecyclerViewAdapter<E, VH>.datas: MutableList<E> by Delegates.notNull()

fun RecyclerView.setHorizontalLayoutManager(context: Context) {
    layoutManager = LinearLayoutManager(context).apply {
        orientation = LinearLayoutManager.HORIZONTAL
    }
}

fun RecyclerView.setFlexboxLayoutManager(context: Context, spanCount:Int = 2){
    layoutManager = FlexboxLayoutManager(context,FlexDirection.ROW).apply {
        // maxLine caps the number of flex lines at spanCount, which is 2 by default.
        maxLine = spanCount
        justifyContent = 2
    }
}


fun RecyclerView.setGridLayoutManager(context: Context, spanCount: Int, reserveMargin: Boolean = false) {
    layoutManager = GridLayoutManager(context, spanCount)
    // The spacing is 10 dp, converted to pixels by SizeUtils, and is added only when reserveMargin
    // is set.
    if (reserveMargin) addItemDecoration(MyGridSpacingItemDecoration(spanCount, SizeUtils.dp2px(10f), false))
}

fun RecyclerView.setLinearLayoutWithDivider(context: Context, withDivider: Boolean = false, leftMargin: Int = 0, rightMargin: Int = 0, dividerWidth: Int = 2) {
    layoutManager = LinearLayoutManager(context)
    if (withDivider) {
        // The margins and dividerWidth go to the builder without dp conversion. The divider color
        // is read from list_divider through the application instance.
        addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context).color(getColorCompat(R.color.list_divider))
                        .margin(leftMargin, rightMargin)
                        .size(dividerWidth).build()
        )
    }
}
