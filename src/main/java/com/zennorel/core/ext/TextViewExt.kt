package com.zennorel.core.ext

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.zennorel.core.commonext.KTextWatcher

/** Calls [onChanged] with the whole text after every change. */
fun TextView.addOnTextChangedListener(onChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            onChanged(s?.toString() ?: "")
        }
    })
}

/** Calls [onAfterChanged] with the editable from afterTextChanged. */
fun TextView.addAfterTextChangedListener(onAfterChanged: (Editable?) -> Unit) {
    addTextChangedListener(KTextWatcher().apply { setAfterTextChangedListener(onAfterChanged) })
}

/** Sets the text and selects all of it, so typing replaces it. */
fun EditText.setTextAndSelectAll(text: CharSequence?) {
    setText(text)
    selectAll()
}

/** Sets the text and puts the cursor after its last character. */
fun EditText.setTextWithCursor(text: CharSequence) {
    setText(text)
    setSelection(this.text.length)
}

fun TextView.clearText() {
    text = ""
}

fun TextView.clearDrawables() {
    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
}

/** Sets the start drawable from a resource and clears the others; 0 leaves the view without drawables. */
fun TextView.setLeftDrawableRes(@DrawableRes resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
}

/** Sets the end drawable from a resource and clears the others. */
fun TextView.setRightDrawableRes(@DrawableRes resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0)
}

fun TextView.setRightDrawable(drawable: Drawable?) {
    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
}

fun TextView.setDrawableTop(@DrawableRes resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0)
}

fun TextView.setDrawLeftRightIconInter(@DrawableRes leftResId: Int, @DrawableRes rightResId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(leftResId, 0, rightResId, 0)
}

fun TextView.setBoldTypeface() {
    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
}

fun TextView.setNormalTypeface() {
    typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
}

/** Tints every compound drawable of the view with the colour resource. */
fun TextView.tintDrawables(@ColorRes colorRes: Int) {
    val color = ContextCompat.getColor(context, colorRes)
    val tinted = compoundDrawables.map { d ->
        d?.let { DrawableCompat.wrap(it.mutate()).apply { DrawableCompat.setTint(this, color) } }
    }
    setCompoundDrawablesWithIntrinsicBounds(tinted[0], tinted[1], tinted[2], tinted[3])
}

/** A tinted copy of the drawable in the colour resource. */
fun Drawable.tintDrawable(@ColorRes colorRes: Int): Drawable {
    val color = ContextCompat.getColor(com.zennorel.core.AwesomeQlyApplication.getInstance(), colorRes)
    return DrawableCompat.wrap(mutate()).apply { DrawableCompat.setTint(this, color) }
}

/**
 * Shows [text] with the first occurrence of [keyword] drawn in [color] and clickable; a click on
 * it runs [onClick]. Without the keyword the text is shown plain.
 */
fun TextView.setClickableKeyword(text: String, keyword: String, @ColorInt color: Int, onClick: () -> Unit) {
    val span = SpannableString(text)
    val start = text.indexOf(keyword)
    if (start >= 0) {
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = false
            }
        }, start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        movementMethod = LinkMovementMethod.getInstance()
    }
    this.text = span
}

/** Shows [prefix] followed by [phone]; a click on the phone part runs [onClick] with the phone. */
fun TextView.appendClickablePhone(prefix: String, phone: String, onClick: (String) -> Unit) {
    val builder = SpannableStringBuilder(prefix)
    val start = builder.length
    builder.append(phone)
    builder.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) = onClick(phone)
    }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = builder
    movementMethod = LinkMovementMethod.getInstance()
}
