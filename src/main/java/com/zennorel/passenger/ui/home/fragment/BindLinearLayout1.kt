/*
 * Resolves a LinearLayout by id from the fragment's current view on each call; a null view or
 * missing id makes the cast throw.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

class BindLinearLayout1(
    private val fragment: Fragment,
    @IdRes private val resId: Int
) : () -> LinearLayout {

    override fun invoke(): LinearLayout = fragment.view?.findViewById<View>(resId) as LinearLayout
}
