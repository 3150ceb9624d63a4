package com.zennorel.core.commonext

import android.app.Activity
import android.view.View

/**
 * @param activity The this pointer from the calling class.
 * @param res The resource ID of the view you want.
 */
class KActivityKtBind1(private val activity: Activity, private val res: Int) :
    () -> View {
    /**
     * Looks the view up on every call, so a missing id yields null at that time rather than at
     * creation.
     */
    override fun invoke(): View {
        return activity.findViewById(res)
    }
}
