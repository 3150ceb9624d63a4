/*
 * Each invoke looks up the view with resId in the activity through findViewById.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.view.View

internal class MainActivityViewLookup5(private val activity: Activity,
    private val resId: Int) : Function0<View> {
  override fun invoke(): View = activity.findViewById(resId)
}
