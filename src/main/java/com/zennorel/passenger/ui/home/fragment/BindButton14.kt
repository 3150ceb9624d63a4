/*
 * Resolves a Button by id from the fragment's current view on each call; a null view or missing id
 * makes the cast throw.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import android.widget.Button
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

class BindButton14(
    private val fragment: Fragment,
    @IdRes private val resId: Int
) : () -> Button {

    override fun invoke(): Button = fragment.view?.findViewById<View>(resId) as Button
}
