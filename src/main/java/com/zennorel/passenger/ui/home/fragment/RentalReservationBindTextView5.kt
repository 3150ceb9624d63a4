package com.zennorel.passenger.ui.home.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment

// Looks up the TextView with the given id in the fragment's view.
class RentalReservationBindTextView5(private val fragment: Fragment, private val resId: Int) : () -> View {
    /**
     * Throws if the fragment has no view yet or the id is missing; the cast also rejects
     * non-TextViews.
     */
    override fun invoke(): View = fragment.view?.findViewById<View>(resId) as TextView
}
