package com.zennorel.passenger.ui.home.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment

// Looks up the TextView with the given id in the fragment's view.
class RentalReservationBindTextView9(private val fragment: Fragment, private val resId: Int) : () -> View {
    /**
     * A null view or missing id throws, and another widget type with this id throws too.
     */
    override fun invoke(): View = fragment.view?.findViewById<View>(resId) as TextView
}
