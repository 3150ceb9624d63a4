package com.zennorel.core.commonext

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.BarUtils
import com.jakewharton.rxbinding2.view.RxView
import android.widget.TextView
import java.util.concurrent.TimeUnit

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** VISIBLE when [visible] is true, GONE otherwise; the view is only touched when that changes. */
fun View.setVisible(visible: Boolean) {
    val target = if (visible) View.VISIBLE else View.GONE
    if (visibility != target) visibility = target
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/** Same as [visible]. */
fun View.show() = visible()

/** Same as [gone]. */
fun View.hide() = gone()

/** Same as [visible]. */
fun View.showView() = visible()

/** Same as [gone]. */
fun View.hideView() = gone()

/**
 * Click listener that takes the first click and drops further ones for the next 500 ms, so a
 * double tap doesn't open a screen twice.
 */
fun View.setOnRxClickListener(onClick: (View) -> Unit) {
    RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { onClick(this) }
}

/** Pushes the view below the status bar of a full-screen layout by adding its height to the top margin. */
fun View.adjustViewForStatusBar() {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin += BarUtils.getStatusBarHeight()
    layoutParams = params
}

/** Gives a view inflated without a parent layout params that fill the parent it is later added to. */
fun View.prepareView() {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}

/** Styles a hint line: small grey text whose links (from Html tips) can be tapped. */
fun TextView.applyTipStyle() {
    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
    setTextColor(Color.parseColor("#999999"))
    movementMethod = LinkMovementMethod.getInstance()
}
