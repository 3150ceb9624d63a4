/*
 * Adds a single divider row to a vlayout list, using a LinearLayoutHelper with an item count of
 * one. On each bind it can override the divider's height, adjust its margins and set its color
 * from the constructor values.
 */
package com.zennorel.business.ui.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.zennorel.business.R
import com.zennorel.business.ui.adapter.SimpleVLayoutAdapter
import com.zennorel.core.ext.getColorCompat

class SimpleDividerAdapter(
    context: Context,
    private var dividerColorRes: Int = R.color.list_divider,
    private val dp: Int = -1,
    private val marginLeft: Int = 0,
    private val marginTop: Int = 0,
    private val marginRight: Int = 0,
    private val marginBottom: Int = 0
) : SimpleVLayoutAdapter(context, 1, LinearLayoutHelper()) {

    override fun getLayoutId() = R.layout.simple_divider_layout

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val divider = holder.itemView.findViewById<View>(R.id.divider)
        // A dp of -1 keeps the height defined in the layout file.
        if (dp != -1 && divider != null) {
            divider.layoutParams.height = dp
        }

        // Margins are applied only when the left or right margin is positive; top or bottom alone
        // is ignored. Non-positive values become 0, e.g. left 16 and top -4 give (16, 0, 0, 0).
        if ((marginRight > 0 || marginLeft > 0) && divider != null) {
            // This cast requires the divider's parent to be a LinearLayout.
            val lp = divider.layoutParams as LinearLayout.LayoutParams
            lp.setMargins(
                if (marginLeft <= 0) 0 else marginLeft,
                if (marginTop <= 0) 0 else marginTop,
                if (marginRight <= 0) 0 else marginRight,
                if (marginBottom <= 0) 0 else marginBottom,
            )
            divider.layoutParams = lp
        }

        divider?.setBackgroundColor(getColorCompat(dividerColorRes))
    }

    /**
     * Every divider row reports the fixed view type 999.
     */
    override fun getItemViewType(position: Int) = 999

}
