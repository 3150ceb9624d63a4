package com.zennorel.passenger.ui.home.fragment

import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment

// Looks up the RelativeLayout with the given id in the fragment's view.
class RentalReservationBindRelativeLayout8(private val fragment: Fragment, private val resId: Int) : () -> View {
    /**
     * The cast only checks the type; callers still receive a plain View. Missing views throw
     * rather than return null.
     */
    override fun invoke(): View = fragment.view?.findViewById<View>(resId) as RelativeLayout
}
