/*
 * Rx click consumer that ignores the emitted item: in top-up or package-purchase mode it sets
 * RESULT_OK and finishes the activity, and otherwise it does nothing.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.view.View
import io.reactivex.functions.Consumer

// Kotlin class for rx clicks
class PayDetailRxClickListener<T> (private val view: View?, private val activity: PayDetailActivity) : Consumer<T> {
    override fun accept(t: T) {
        if (activity.isTopUpWallet || activity.isBuyPackage) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
