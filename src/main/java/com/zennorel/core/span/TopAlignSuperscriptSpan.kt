package com.zennorel.core.span

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** Draws its text at [ratio] of the size, raised so that its top lines up with the full-size text's top. */
class TopAlignSuperscriptSpan(private val ratio: Float) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) = shift(paint)

    override fun updateMeasureState(paint: TextPaint) = shift(paint)

    private fun shift(paint: TextPaint) {
        val ascent = paint.ascent()
        paint.textSize = paint.textSize * ratio
        paint.baselineShift += (ascent - paint.ascent()).toInt()
    }
}
