/*
 * Function object that closes the given dialog by dismissing it.
 */
package com.zennorel.core.commonext

import android.content.DialogInterface

internal object KAlertDialogBuilderNeutralButton2 : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
