/*
 * Each call returns whatever view sits at resId in the fragment's view; no subtype is required,
 * but a null result still throws.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

class BindView15(
    private val fragment: Fragment,
    @IdRes private val resId: Int
) : () -> View {

    override fun invoke(): View = fragment.view?.findViewById<View>(resId) as View
}
