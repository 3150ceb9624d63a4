/*
 * Error callback that accepts any Throwable and discards it, returning Unit.
 */
package com.zennorel.passenger.ui.home.fragment

internal object IgnoreErrorHandler4 : Function1<Throwable, Unit> {
    private fun ignoreError(it: Throwable) {
    }

    override fun invoke(p1: Throwable) = ignoreError(p1)
}
