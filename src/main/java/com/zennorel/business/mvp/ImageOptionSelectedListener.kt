/*
 * Handles a tap in an image-source AlertDialog list. Index 0 takes a new photo, and index 1 opens
 * the local picker capped at maxCount. Any other index does nothing, and the dialog is always
 * dismissed afterwards.
 */
package com.zennorel.business.mvp

import androidx.appcompat.app.AlertDialog

class ImageOptionSelectedListener(
    private val fragment: BaseMvpDialogFragment<*, *>,
    private val maxCount: Int
) : (Int, String, AlertDialog) -> Unit {
    override fun invoke(which: Int, text: String, dialog: AlertDialog) {
        onImageOptionSelected(which, text, dialog)
    }

    private fun onImageOptionSelected(which: Int, text: String, dialog: AlertDialog) {
        when (which) {
            0 -> {
                fragment.captureNewImages()
            }
            1 -> {
                fragment.openLocalPics(maxCount = maxCount)
            }
        }
        dialog.dismiss()
    }
}
