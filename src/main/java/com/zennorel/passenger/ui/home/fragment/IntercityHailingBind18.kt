/*
 * Finds view res in the fragment's view, and the cast throws if the fragment has no view or res
 * isn't found.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import androidx.fragment.app.Fragment

class IntercityHailingBind18(
    private val fragment: Fragment,
    private val res: Int
) : ()  -> View {
    override fun invoke(): View {
        return  fragment.view?.findViewById<View>(res) as View
    }
}
