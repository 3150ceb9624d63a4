/*
 * Holds the two tab views, the selected index and the listener that the tab-click consumers read
 * and write, and hides itself with an animation once a choice is made.
 */
package com.zennorel.passenger.ui.order.widget

import android.widget.FrameLayout
import android.widget.TextView
import com.zennorel.passenger.util.AnimationUtils

class OrderTypeView protected constructor() : FrameLayout(null) {
    internal var firstTab: TextView? = null
    internal var secondTab: TextView? = null
    internal var listener: OnOrderTypeSelectListener? = null

    /**
     * select index
     */
    internal var selectedIndex = 0


    interface OnOrderTypeSelectListener {
        fun onTypeSelected(typeValue: Int, typeName: String)
        fun dismiss()
    }


    /**
     * Calls the listener's dismiss, if a listener is set, before starting the hide-down animation
     * on this view.
     */
    fun hideWithAnimation() {
        if (listener != null) {
            listener!!.dismiss()
        }

        AnimationUtils.startAnimation(this, AnimationUtils.AnimationState.STATE_HIDDEN_DOWN, 350)
    }

}
