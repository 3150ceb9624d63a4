package com.zennorel.passenger.ui.home.widget

import android.text.InputFilter
import android.text.Spanned

class PassengerNumFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dStart: Int, dEnd: Int): CharSequence {
        // A zero at the start is turned into 1 when the field holds a single character, otherwise dropped
        if (source == "0") {
            if (dStart == 0) {
                if (dest.length == 1) {
                    return "1"
                } else {
                    return ""
                }
            }
        }
        return source
    }
}
