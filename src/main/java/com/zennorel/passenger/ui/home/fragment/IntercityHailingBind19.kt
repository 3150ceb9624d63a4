/*
 * Finds view res in the fragment's view as a RoundedButton, and throws if either is missing or of
 * another type.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.zennorel.business.view.RoundedButton

class IntercityHailingBind19(
    private val fragment: Fragment,
    private val res: Int
) : ()  -> View {
    override fun invoke(): View {
        return  fragment.view?.findViewById<View>(res) as RoundedButton
    }
}
