/*
 * Builds styled spannable text for prices, discounts and tips. Most functions find a marker
 * character or substring in the receiver and set size, bold, horizontal-scale, superscript,
 * strikethrough or color spans on the ranges before or after it. Every textSize is in dp, because
 * each AbsoluteSizeSpan gets true as its second argument. The shrink paths use textSize minus 6
 * and a 0.8 horizontal scale. Colors come through getColorCompat, which reads from the application
 * instance. The functions share no state.
 */
package com.zennorel.core.ext

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ScaleXSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SuperscriptSpan
import com.zennorel.core.R
import com.zennorel.core.span.TopAlignSuperscriptSpan

fun String.formatDiscountText(textSize: Int, shrink: Boolean): SpannableString {
    val span = SpannableString(this)
    // If "折" is missing, indexOf gives -1, so loc is 0 and the large bold range is empty. For
    // example, "8折优惠" gives loc 2: "8折" is large and bold, and "优惠" is shrunk.
    val loc = indexOf("折") + 1
    span.setSpan(AbsoluteSizeSpan(textSize, true), 0, loc, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //font size
    span.setSpan(StyleSpan(Typeface.BOLD), 0, loc, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    if (shrink) {
        // The text after the marker gets 6 dp less and 80% width, so the discount figure stands
        // out.
        span.setSpan(AbsoluteSizeSpan(textSize - 6, true), loc, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //font size
        span.setSpan(ScaleXSpan(.8f), loc, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return span
}


fun String.formatAmountAfterDollar(textSize: Int = 18, shrink: Boolean = true): SpannableString {
    val span = SpannableString(this)
    // For "$12.50", loc is 1: "12.50" is large and bold, and "$" is shrunk. Without a "$", loc is
    // 0 and the whole string is large and bold.
    val loc = indexOf("\$") + 1
    span.setSpan(AbsoluteSizeSpan(textSize, true), loc, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //font size
    span.setSpan(StyleSpan(Typeface.BOLD), loc, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    if (shrink) {
        span.setSpan(AbsoluteSizeSpan(textSize - 6, true), 0, loc, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //font size
        span.setSpan(ScaleXSpan(.8f), 0, loc, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return span
}


fun String.formatPercentText(textSize: Int = 18, shrink: Boolean = true): SpannableString {
    val span = SpannableString(this)
    // loc points at the "%" itself, so the percent sign falls into the shrunk tail: "20%OFF" gives
    // a large "20" and a shrunk "%OFF". The receiver must contain "%", or setSpan gets the range
    // start -1, which is out of range.
    val loc = indexOf("%")
    span.setSpan(AbsoluteSizeSpan(textSize, true), 0, loc, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //font size
    span.setSpan(StyleSpan(Typeface.BOLD), 0, loc, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    if (shrink) {
        span.setSpan(AbsoluteSizeSpan(textSize - 6, true), loc, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //font size
        span.setSpan(ScaleXSpan(.8f), loc, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return span
}

fun String.formatAmountBeforeX(textSize: Int = 18, shrink: Boolean = true): SpannableString {
    val span = SpannableString(this)
    val loc = indexOf("\$") + 1
    // The amount runs from after the "$" to the first "x", or to the end if there is none. For
    // "$5x3", only "5" is large and bold. The shrink path only narrows the prefix and does not
    // resize it.
    val locTail = if (contains("x")) indexOf("x") else length
    span.setSpan(AbsoluteSizeSpan(textSize, true), loc, locTail, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //font size
    span.setSpan(StyleSpan(Typeface.BOLD), loc, locTail, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    if (shrink) {
        span.setSpan(ScaleXSpan(.8f), 0, loc, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return span
}


fun String.applySuperscriptPrefix(textSize: Int = 18, sizeTail: Boolean = true, withoutSuperscript: Boolean = false): SpannableString {
    val span = SpannableString(this)
    // If the receiver has a space, the first word is styled. Otherwise only the first character is
    // styled, so an empty receiver without a space fails on the range 0 to 1.
    val tails = split(" ")
    if (tails.size > 1) {
        if (!withoutSuperscript) {
            // For "¥ 99", tails[0] is "¥", so that one character is superscripted and sized.
            span.setSpan(SuperscriptSpan(), 0, tails[0].length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        span.setSpan(AbsoluteSizeSpan(textSize, true), 0, tails[0].length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) //font size
    } else {
        if (!withoutSuperscript) {
            span.setSpan(SuperscriptSpan(), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        span.setSpan(AbsoluteSizeSpan(textSize, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //font size
        if (sizeTail)
            // The last three characters are sized as well; for "$12.00" that is ".00". The
            // receiver therefore needs at least three characters here.
            span.setSpan(AbsoluteSizeSpan(textSize, true), span.length - 3, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //font size
    }
    return span
}


/**
 * Splits off the first character as a top-aligned prefix followed by a space. It then styles the
 * rest: a second space-separated group is struck through and shown in gray, or else the last three
 * characters are resized.
 */
fun String.buildPriceText(textSize: Int): SpannableStringBuilder {
    val builder = SpannableStringBuilder()
    // The receiver must be non-empty, or substring fails.
    val prefix = substring(0, 1)
    val prefixSpan = SpannableString("$prefix ")
    prefixSpan.setSpan(TopAlignSuperscriptSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    builder.append(prefixSpan)
    // replace removes every occurrence of the prefix character, not only the leading one.
    val price = replace(prefix, "")
    val priceSpan = SpannableString(price)
    val groups = price.split(" ")
    // "$10 $12" becomes price "10 12", with start 3, so "12" is struck through, gray and sized.
    // Three or more groups fall through to the else branch.
    if (groups.size == 2) {
        val start = groups[0].length + 1
        priceSpan.setSpan(StrikethroughSpan(), start, price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        priceSpan.setSpan(ForegroundColorSpan(getColorCompat(android.R.color.darker_gray)), start, price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        priceSpan.setSpan(AbsoluteSizeSpan(textSize, true), start, price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //font size
    } else {
        // maxOf keeps the start at 0 or above, so prices shorter than three characters are sized
        // whole.
        priceSpan.setSpan(AbsoluteSizeSpan(textSize, true), maxOf(0, priceSpan.length - 3), priceSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //font size
    }
    builder.append(priceSpan)

    return builder
}


/**
 * Colors the text from the first occurrence of [regex] to the end; without a match the text stays plain.
 */
fun String.applyColorFromMatch(regex: String): SpannableString {
    val span = SpannableString(this)
    // indexOf does a literal substring search; the argument is not compiled as a regular
    // expression.
    val startIndex = indexOf(regex)
    if (startIndex < 0) {
        return span
    }
    span.setSpan(ForegroundColorSpan(getColorCompat(R.color.color_f98546)), startIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return span
}


/**
 * Colors the first occurrence of level_name in tip. It also colors and bolds the first occurrence
 * of amount. Any exception is swallowed, and tip is returned with whatever spans were set before
 * the exception.
 */
fun highlightLevelAndAmount(tip: String, level_name: String, amount: String): SpannableString {
    val spanTip = SpannableString(tip)
    try {
        if (tip.trim().isNotEmpty()) {
            // If level_name is absent, levelStart is -1 and setSpan throws. The catch then returns
            // tip without spans.
            val levelStart = spanTip.indexOf(level_name)
            val levelEnd = levelStart + level_name.length
            spanTip.apply {
                setSpan(ForegroundColorSpan(getColorCompat(R.color.color_315395)),levelStart, levelEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The check is greater than 0, so an amount at index 0 is skipped in the same way
                // as a missing one.
                if (spanTip.indexOf(amount)>0){
                    val amountStart = spanTip.indexOf(amount)
                    val amountEnd = amountStart + amount.length
                    setSpan(ForegroundColorSpan(getColorCompat(R.color.color_315395)), amountStart, amountEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), amountStart, amountEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    } catch (e: Exception) {
    }
    return spanTip
}
