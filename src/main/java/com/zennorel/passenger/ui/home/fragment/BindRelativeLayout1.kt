/*
 * Each call looks up resId in the fragment's view and requires a RelativeLayout, returning it
 * typed as View.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment

class BindRelativeLayout1(private val fragment: Fragment, private val resId: Int) : () -> View {
    override fun invoke(): View {
        return fragment.view?.findViewById<View>(resId) as RelativeLayout
    }
}
