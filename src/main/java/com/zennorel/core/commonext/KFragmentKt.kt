/*
 * Fragment extensions for resolving a color and for lazily finding views; each view lookup runs
 * once, on first access, and its result is then cached.
 */
package com.zennorel.core.commonext

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun Fragment.getFragmentColor(@ColorRes resId: Int): Int {
    return ContextCompat.getColor(context!!,resId)
}

/**
 * The first access must come after the fragment's view exists, because a null view makes the cast
 * fail.
 */
inline fun <reified T : View> android.app.Fragment.bind(@IdRes res: Int): Lazy<T> = lazy {
    view?.findViewById<View>(res) as T
}

inline fun <reified T : View> Fragment.bind(@IdRes res: Int): Lazy<T> = lazy {
    view?.findViewById<View>(res) as T
}

/**
 * v runs once, with the found view, on first access.
 */
inline fun <reified T : View> Fragment.bind(@IdRes res: Int, noinline v: (T) -> Unit): Lazy<T> = lazy {
    (view?.findViewById<View>(res) as T).also(v)
}
