/*
 * Extension functions that change a View's margins and animate its translation. Every animation
 * lasts 250 ms and uses an overshoot interpolator. Reset helpers move by minus the current offset,
 * so they land on zero from wherever the view is. Slide helpers add to the current offset instead.
 * slideOutLeft and slideOutRight share one distance cached under the R.id.tag_top tag.
 */
package com.zennorel.core.ext

import android.animation.Animator
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator

import com.zennorel.core.R

/**
 * Runs block once, on the next layout pass. Block runs before the listener is removed, so if it
 * throws, the listener stays registered.
 */
fun View.doOnGlobalLayout(block: () -> Unit) {
    this.viewTreeObserver.addOnGlobalLayoutListener(object :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            block()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            } else {
                @Suppress("DEPRECATION")
                viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        }
    })
}

/**
 * Writing the params back makes the view request a new layout. Params without margins are left
 * unchanged, and the view is only redrawn.
 */
fun View.setBottomMargin(bottomMargin: Int) {
    val layoutParams = layoutParams
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        layoutParams.bottomMargin = bottomMargin
        this.layoutParams = layoutParams
    }
    invalidate()
}

fun View.setLeftMargin(leftMargin: Int) {
    val layoutParams = layoutParams
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        layoutParams.leftMargin = leftMargin
        this.layoutParams = layoutParams
    }
    invalidate()
}

fun View.setRightMargin(rightMargin: Int) {
    val layoutParams = layoutParams
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        layoutParams.rightMargin = rightMargin
        this.layoutParams = layoutParams
    }
    invalidate()
}

fun View.setTopMargin(topMargin: Int) {
    val layoutParams = layoutParams
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        layoutParams.topMargin = topMargin

        this.layoutParams = layoutParams
    }
    invalidate()
}

fun View.resetTranslationY() {
    if (translationY != 0f) {
        // Example: at translationY 120 this animates by -120, briefly passing zero because of the
        // overshoot.
        animate().translationYBy(-this.translationY).setInterpolator(OvershootInterpolator())
            .setDuration(250).start()
    }
}

fun View.resetTranslationX() {
    if (translationX != 0f) {
        animate().translationXBy(-this.translationX).setInterpolator(OvershootInterpolator())
            .setDuration(250).start()
    }
}


fun View.resetTranslationXSmooth() {
    if (translationX != 0f) {
        animate().translationXBy(-this.translationX).setInterpolator(OvershootInterpolator())
            .setDuration(250).start()
    }
}

fun View.slideOutDown() {
    // This is a relative move, so each call pushes the view down by another full height.
    animate().translationYBy(height.toFloat()).setInterpolator(OvershootInterpolator())
        .setDuration(250).start()
}

fun View.slideOutLeft() {
    // Throws if the tag holds a non-Int. Example: with right 300 and no tag, this stores -300 and
    // moves by -300, and later calls reuse -300.
    var value: Int? = getTag(R.id.tag_top) as Int?
    if (value == null) {
        value = -right
        setTag(R.id.tag_top, value)
    }
    animate().translationXBy(value.toFloat()).setInterpolator(OvershootInterpolator())
        .setDuration(250).start()
}

fun View.slideOutRight() {
    var value: Int? = getTag(R.id.tag_top) as Int?
    if (value == null) {
        value = width
        setTag(R.id.tag_top, value)
    }
    // abs lets a distance cached by slideOutLeft serve here: after slideOutLeft stored -300, this
    // moves by +300 rather than by width.
    animate().translationXBy(kotlin.math.abs(value).toFloat()).setInterpolator(OvershootInterpolator())
        .setDuration(250).start()
}

/**
 * block runs only when an animation starts and then ends. At zero offset, or on cancel, it never
 * runs.
 */
fun View.resetTranslationYThen(block: () -> Unit) {
    if (translationY != 0f) {
        animate().translationYBy(-this.translationY).setInterpolator(OvershootInterpolator())
            .setDuration(250)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Clears the listener from the view's shared animator, so later animate()
                    // calls do not run block again.
                    animate().setListener(null)
                    block()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
            .start()
    }
}

fun View.slideYIfAtRest(offset: Float) {
    if (translationY != 0f) {
        return
    }
    animate().translationYBy(offset).setInterpolator(OvershootInterpolator()).setDuration(250)
        .start()
}
