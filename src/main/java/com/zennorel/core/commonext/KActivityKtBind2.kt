package com.zennorel.core.commonext

import android.app.Activity
import android.view.View

/**
 * @param activity The this pointer from the calling class.
 * @param res The resource ID of the view you want.
 * @param function A function for initializing the view.
 */
class KActivityKtBind2(
    private val activity: Activity, private val res: Int,
    private val function: (View) -> Unit
) : () -> View {
    /**
     * The init function runs on every invocation, not only on the first lookup.
     */
    override fun invoke(): View {
        return activity.findViewById<View>(res).also(function)
    }
}
