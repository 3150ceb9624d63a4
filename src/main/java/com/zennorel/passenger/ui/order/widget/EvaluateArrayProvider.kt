/*
 * Function object that returns the evaluate string array from an activity's resources, so activity
 * must be assigned before invoke.
 */
package com.zennorel.passenger.ui.order.widget

import android.app.Activity
import com.zennorel.passenger.R

class EvaluateArrayProvider : () -> Array<String> {
    lateinit var activity: Activity

    override fun invoke(): Array<String> {
        return activity.resources.getStringArray(R.array.evaluate)
    }
}
