package com.zennorel.business.ui.transition

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zennorel.business.R

/**
 * Asks the user to confirm unbinding a third-party account; action runs only on confirm.
 */
class UnbindDialog(context: Context, private val action: () -> Unit) {

    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setMessage(R.string.unbind_third_account_hint)
        .setPositiveButton(R.string.confirm) { _, _ -> action() }
        .setNegativeButton(R.string.cancel, null)
        .create()

    fun show() {
        dialog.show()
    }
}
