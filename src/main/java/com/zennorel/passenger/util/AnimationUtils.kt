package com.zennorel.passenger.util

import android.view.View

/**
 * Show/hide animations for panels and their background masks.
 */
object AnimationUtils {

    enum class AnimationState {
        /** Fades the view in. */
        STATE_SHOW,
        /** Fades the view out, then makes it GONE. */
        STATE_HIDDEN,
        /** Makes the view visible and drops it down from above its place. */
        STATE_SHOW_DOWN,
        /** Slides the view back up out of its place, then makes it GONE. */
        STATE_HIDDEN_DOWN
    }

    /**
     * Runs the animation for [state] over [duration] ms. A running animation on the view is
     * cancelled first; a hidden view ends GONE with its alpha and translation reset.
     */
    fun startAnimation(view: View, state: AnimationState, duration: Long) {
        view.animate().cancel()
        when (state) {
            AnimationState.STATE_SHOW -> {
                view.alpha = 0f
                view.visibility = View.VISIBLE
                view.animate().alpha(1f).setDuration(duration).start()
            }
            AnimationState.STATE_HIDDEN -> {
                view.animate().alpha(0f).setDuration(duration).withEndAction {
                    view.visibility = View.GONE
                    view.alpha = 1f
                }.start()
            }
            AnimationState.STATE_SHOW_DOWN -> {
                // The height is known only after layout, so the view stays transparent until then.
                view.alpha = 0f
                view.visibility = View.VISIBLE
                view.post {
                    view.translationY = -view.height.toFloat()
                    view.alpha = 1f
                    view.animate().translationY(0f).setDuration(duration).start()
                }
            }
            AnimationState.STATE_HIDDEN_DOWN -> {
                view.animate().translationY(-view.height.toFloat()).setDuration(duration).withEndAction {
                    view.visibility = View.GONE
                    view.translationY = 0f
                }.start()
            }
        }
    }
}
