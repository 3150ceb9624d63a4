package com.zennorel.core.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the visible height of an activity's window and reports the soft keyboard opening and
 * closing: a shrink of more than 200 px counts as the keyboard shown, growing back as hidden.
 */
class SoftKeyBoardListener private constructor(activity: Activity, private val listener: OnSoftKeyBoardChangeListener) {
    private val rootView: View = activity.window.decorView
    private var visibleHeight = 0

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val height = rect.height()
        when {
            visibleHeight == 0 -> visibleHeight = height
            visibleHeight - height > 200 -> {
                listener.onKeyboardShown(visibleHeight - height)
                visibleHeight = height
            }
            height - visibleHeight > 200 -> {
                listener.onKeyboardHidden(height - visibleHeight)
                visibleHeight = height
            }
        }
    }

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /** Stops watching; call it when the activity is destroyed. */
    fun release() {
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    interface OnSoftKeyBoardChangeListener {
        fun onKeyboardShown(keyBoardHeight: Int)
        fun onKeyboardHidden(keyBoardHeight: Int)
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity, listener: OnSoftKeyBoardChangeListener) = SoftKeyBoardListener(activity, listener)
    }
}
