package com.zennorel.core.crash

import android.util.Log

/**
 * Base of the app's uncaught-exception handlers: logs the exception with the thread it ended;
 * subclasses call it first and then do their own handling.
 */
open class BaseUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        Log.e("crash", "uncaught exception in thread " + thread.name, ex)
    }
}
