/*
 * Positive-button dialog callback that takes no action when it is invoked.
 */
package com.zennorel.passenger.ui.home.fragment

import android.content.DialogInterface

object OrderExpiredPositiveListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // No-op
    }
}
