package com.zennorel.passenger.ui.home.fragment

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Accepts any view class; only a null view or missing id fails.
 */
class BindView15(private val fragment: Fragment, private val resId: Int) : () -> View {
    override fun invoke(): View {
        // Casting null to non-null View throws.
        return fragment.view?.findViewById<View>(resId) as View
    }
}
