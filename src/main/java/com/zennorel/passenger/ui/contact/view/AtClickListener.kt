/*
 * Handles a tap on a text span by treating the view as a TextView and clearing any selection in
 * its Spannable text.
 */
package com.zennorel.passenger.ui.contact.view

import android.text.Selection
import android.text.Spannable
import android.view.View
import android.widget.TextView

class AtClickListener(userID: String, userName: String): View.OnClickListener {
    override fun onClick(v: View) {
        val spannable = (v as TextView).text as Spannable
        Selection.removeSelection(spannable)
    }
}
