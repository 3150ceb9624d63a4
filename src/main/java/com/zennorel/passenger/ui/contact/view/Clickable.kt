/*
 * Turns a View.OnClickListener into a ClickableSpan, so a tapped text range calls it and is drawn
 * grey without an underline.
 */
package com.zennorel.passenger.ui.contact.view

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class Clickable(mListener: View.OnClickListener): ClickableSpan(), View.OnClickListener {

    private val listener: View.OnClickListener = mListener

    override fun onClick(widget: View) {
        listener.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Runs the base setup first, so the two lines below override its link colour and
        // underline.
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = Color.parseColor("#999999")
    }

}
