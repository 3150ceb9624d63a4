/*
 * Error callback that ignores any Throwable, with no logging or reaction.
 */
package com.zennorel.passenger.ui.home.fragment

/**
 * 错误回调，忽略异常
 */
internal object OrderErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
