package com.zennorel.core.ext

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorInt

/** The text with the first occurrence of [keyword] drawn in [color]; without it the text stays plain. */
fun String.colorKeyword(keyword: String?, @ColorInt color: Int): SpannableString {
    val span = SpannableString(this)
    if (keyword.isNullOrEmpty()) return span
    val start = indexOf(keyword)
    if (start >= 0) {
        span.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return span
}

/** The text with the first occurrence of [keyword] in bold; without it the text stays plain. */
fun String.boldKeyword(keyword: String?): SpannableString {
    val span = SpannableString(this)
    if (keyword.isNullOrEmpty()) return span
    val start = indexOf(keyword)
    if (start >= 0) {
        span.setSpan(StyleSpan(Typeface.BOLD), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return span
}
