/*
 * Resolves a LottieAnimationView by id from the fragment's current view on each call, caching
 * nothing.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView

class BindLottieAnimationView18(
    private val fragment: Fragment,
    @IdRes private val resId: Int
) : () -> LottieAnimationView {

    /**
     * A null view, a missing id or a view of another type makes the cast throw.
     */
    override fun invoke(): LottieAnimationView = fragment.view?.findViewById<View>(resId) as LottieAnimationView
}
