package com.zennorel.core.commonext

import android.widget.TextView
import androidx.annotation.ColorRes

inline fun TextView.setStartColorString(text: String, @ColorRes colorId: Int) {
    setText(text.setStartColor(context.getColor(colorId)))
}

inline fun TextView.setInnerColorString(atText: String, @ColorRes colorId: Int,
    vararg texts: Pair<CharSequence, CharSequence?>) {
    // Each pair is added to the text in colour, with "、" between the two items of a pair and "，"
    // after each pair.
    this.text = atText.setColors(atText, spannableStringBuilder {
        texts.forEach {
            append(it.first.setStartColor(context.getColor(colorId)))
            it.second?.let{ t ->
                append("、")
                append(t.setStartColor(context.getColor(colorId)))
            }
            append("，")
        }
        // This removes the trailing "，" and ends the text with "。". With zero pairs, the builder
        // is empty and nothing is removed.
        StringBuilder((if (this.length > 0) deleteCharAt(this.length - 1) else this).toString()).append("。")
    }.toString().setColors())
}
