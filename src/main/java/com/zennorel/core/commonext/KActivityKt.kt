package com.zennorel.core.commonext

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes

/**
 * Looks the view up on first access, so it must not be read before setContentView.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> Activity.bind(@IdRes res: Int): Lazy<T> = lazy { KActivityKtBind1(this, res).invoke() as T }

/**
 * Like bind, and runs [function] once on the view when it is first looked up.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> Activity.bind(@IdRes res: Int, function: (T) -> Unit): Lazy<T> =
    lazy { KActivityKtBind2(this, res) { function(it as T) }.invoke() as T }
