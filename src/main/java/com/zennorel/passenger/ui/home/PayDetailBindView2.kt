/*
 * Each call looks up view id res in activity anew; null when missing.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.view.View

class PayDetailBindView2(
    private val activity: Activity,
    private val res: Int
  ) : () -> View? {
    override fun invoke(): View? {
        return activity.findViewById(res)
    }
}
