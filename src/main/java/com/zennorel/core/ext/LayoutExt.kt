package com.zennorel.core.ext

import android.view.View
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout

/** Sets the weight of a view inside a LinearLayout; other layouts have no weight and are left alone. */
fun View.setLayoutWeight(weight: Float) {
    val params = layoutParams as? LinearLayout.LayoutParams ?: return
    params.weight = weight
    layoutParams = params
}

/** Runs [block] each time a drawer of this layout has closed. */
fun DrawerLayout.addCloseListener(block: () -> Unit) {
    addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerClosed(drawerView: View) = block()
    })
}

/** Runs [block] each time a drawer of this layout has opened. */
fun DrawerLayout.onDrawerOpened(block: () -> Unit) {
    addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerOpened(drawerView: View) = block()
    })
}
