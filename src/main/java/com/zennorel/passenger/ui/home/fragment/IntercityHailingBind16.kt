/*
 * Finds view res in the fragment's view as an ImageView, and throws if either is missing or of
 * another type.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment

class IntercityHailingBind16(
    private val fragment: Fragment,
    private val res: Int
) : ()  -> View {
    override fun invoke(): View {
        return  fragment.view?.findViewById<View>(res) as ImageView
    }
}
