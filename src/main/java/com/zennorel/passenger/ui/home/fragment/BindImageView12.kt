/*
 * Each call finds resId in the fragment's current view as an ImageView; if it is called before the
 * view exists, the cast throws.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

class BindImageView12(
    private val fragment: Fragment,
    @IdRes private val resId: Int
) : () -> ImageView {

    override fun invoke(): ImageView = fragment.view?.findViewById<View>(resId) as ImageView
}
