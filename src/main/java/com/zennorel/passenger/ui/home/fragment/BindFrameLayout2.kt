/*
 * Resolves a FrameLayout by id from the fragment's current view on each call; a null view or
 * missing id makes the cast throw.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

class BindFrameLayout2(
    private val fragment: Fragment,
    @IdRes private val resId: Int
) : () -> FrameLayout {

    override fun invoke(): FrameLayout = fragment.view?.findViewById<View>(resId) as FrameLayout
}
