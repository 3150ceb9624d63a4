/*
 * Base for vlayout section adapters that show a fixed number of rows from one layout id supplied
 * by the subclass. The constructor fixes the LayoutHelper and the row count, which
 * onCreateLayoutHelper and getItemCount return unchanged. Each bound row is stretched to full
 * width and wired to call the optional click listener with its position, then report the click to
 * Sensors Analytics.
 */
package com.zennorel.business.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.zennorel.business.ui.holder.HomeViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

abstract class SimpleVLayoutAdapter(
    private var context:Context,
    private var itemCount:Int,
    private var layoutHelper: LayoutHelper
) : DelegateAdapter.Adapter<HomeViewHolder>() {

    /**
     * Gets the row position and the row view; while it is null, a click is only tracked.
     */
    private var itemClickListener:((Int,View) -> Unit)? = null

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    abstract fun getLayoutId():Int

    fun getItemClickListener():((Int,View) -> Unit)? {
        return this.itemClickListener
    }

    fun getContext():Context {
        return context
    }

    override fun onBindViewHolder(holder:HomeViewHolder, position:Int) {
        // Replaces the inflated view's params with match-parent width and wrap-content height,
        // built by copying a fresh params object.
        holder.itemView.layoutParams = VirtualLayoutManager.LayoutParams(
            VirtualLayoutManager.LayoutParams(
                VirtualLayoutManager.LayoutParams.MATCH_PARENT,
                VirtualLayoutManager.LayoutParams.WRAP_CONTENT
            )
        )
    }

    override fun onBindViewHolderWithOffset(holder:HomeViewHolder?, position:Int, offsetTotal:Int) {
        super.onBindViewHolderWithOffset(holder, position, offsetTotal)
        // The listener is set again on every offset bind, so a recycled view reports the position
        // from its latest bind.
        holder?.itemView?.setOnClickListener {
            itemClickListener?.invoke(position,holder.itemView)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int):HomeViewHolder {
        // Inflates with attachToRoot false so the RecyclerView attaches the view; every viewType
        // uses the same layout.
        val childView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false)
        return HomeViewHolder(childView)
    }
}
