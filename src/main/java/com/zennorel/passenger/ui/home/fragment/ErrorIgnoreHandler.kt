/*
 * Error callback that swallows any throwable, so a failed stream produces no visible effect.
 */
package com.zennorel.passenger.ui.home.fragment

object ErrorIgnoreHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = handleError(throwable)

    fun handleError(throwable: Throwable) {
        // 忽略错误
    }
}
