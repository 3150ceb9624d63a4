/*
 * Defers a view lookup: each invoke call runs findViewById on the stored activity with the stored
 * id.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.view.View
import kotlin.jvm.functions.Function0

class InquiryActivityViewLookup17(
    private val activity: Activity,
    private val resId: Int
) : Function0<View> {

    override fun invoke(): View {
        return activity.findViewById(resId)
    }
}
