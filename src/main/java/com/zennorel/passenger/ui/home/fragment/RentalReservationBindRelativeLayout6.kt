package com.zennorel.passenger.ui.home.fragment

import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment

// Looks up the RelativeLayout with the given id in the fragment's view.
class RentalReservationBindRelativeLayout6(private val fragment: Fragment, private val resId: Int) : () -> View {
    /**
     * Call only while the fragment's view exists; a null view, missing id or non-RelativeLayout
     * makes the cast throw.
     */
    override fun invoke(): View = fragment.view?.findViewById<View>(resId) as RelativeLayout
}
