/*
 * Returns the RecyclerView at resId from the fragment's view, looked up again on every call rather
 * than stored.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

class BindRecyclerView14(private val fragment: Fragment, private val resId: Int): ()->View{
    override fun invoke(): View {
        return fragment.view?.findViewById<View>(resId) as RecyclerView
    }
}
