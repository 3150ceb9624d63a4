/*
 * Each call finds the TextView at resId in the fragment's view; nothing is cached between calls,
 * so lookups stay current.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment

class BindTextView3(private val fragment: Fragment, private val resId: Int) : () -> View {
    override fun invoke(): View {
        return fragment.view?.findViewById<View>(resId) as TextView
    }
}
