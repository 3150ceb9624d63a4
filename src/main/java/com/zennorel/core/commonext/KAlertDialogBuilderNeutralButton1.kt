/*
 * Function object that dismisses any dialog passed to it.
 */
package com.zennorel.core.commonext

import android.content.DialogInterface

internal object KAlertDialogBuilderNeutralButton1 : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
