/*
 * Deferred view lookup: each invoke searches the activity for the id, returning null when absent.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.view.View

class BindView16(private val activity: Activity, private val id:Int): Function0<View?> {
    override fun invoke(): View? {
        return activity.findViewById(id)
    }
}
