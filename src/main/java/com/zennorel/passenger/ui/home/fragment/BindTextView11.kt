/*
 * Each call returns the TextView at resId in the fragment's current view; before the view is
 * created, the cast throws.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

class BindTextView11(
    private val fragment: Fragment,
    @IdRes private val resId: Int
) : () -> TextView {

    override fun invoke(): TextView = fragment.view?.findViewById<View>(resId) as TextView
}
