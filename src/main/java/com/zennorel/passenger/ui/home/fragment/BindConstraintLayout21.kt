/*
 * Each call looks up resId in the fragment's current view and returns it cast to ConstraintLayout;
 * nothing is cached.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

class BindConstraintLayout21(private val fragment: Fragment, private val resId: Int) : () -> View {
    override fun invoke(): View {
        return fragment.view?.findViewById<View>(resId) as ConstraintLayout
    }
}
