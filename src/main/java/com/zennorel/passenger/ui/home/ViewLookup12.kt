/*
 * Finds the view with the stored resource id in the given activity on each call, or returns null
 * if the layout has none.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.view.View

class ViewLookup12(
        private val activity: Activity,
        private val resId: Int
) : () -> View? {

    override fun invoke(): View? {
        return activity.findViewById<View?>(resId)
    }

}
