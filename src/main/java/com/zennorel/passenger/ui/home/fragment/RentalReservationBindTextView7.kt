package com.zennorel.passenger.ui.home.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment

// Looks up the TextView with the given id in the fragment's view.
class RentalReservationBindTextView7(private val fragment: Fragment, private val resId: Int) : () -> View {
    /**
     * Looks the view up again on each call, so it must run between view creation and destruction.
     */
    override fun invoke(): View = fragment.view?.findViewById<View>(resId) as TextView
}
