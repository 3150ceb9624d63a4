/*
 * Main-thread helpers run the action immediately when already on the main looper and otherwise
 * post it there; postDelayed2 uses the caller's looper.
 */
package com.zennorel.core.commonext

import android.os.Handler
import android.os.Looper

fun runOnMainThread(action: () -> Unit) {
    if (isMainThread()) action()
    else Handler(Looper.getMainLooper()).post { action() }
}

private fun isMainThread(): Boolean {
    return Looper.myLooper() == Looper.getMainLooper()
}

fun postDelayed2(delay:Long,action:() -> Unit): Boolean = Handler().postDelayed({action()}, delay)
