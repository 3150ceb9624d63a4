package com.zennorel.core.commonext

import android.view.View

// Forms that take the view as an argument; the receiver forms of the same names are in KViewKt.kt.

fun show(view: View) = view.visible()

fun hide(view: View) = view.gone()

fun showView(view: View) = view.visible()

fun hideView(view: View) = view.gone()
