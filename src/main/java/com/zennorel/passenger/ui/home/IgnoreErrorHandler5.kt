/*
 * Error callback that drops every throwable it receives without logging or rethrowing it.
 */
package com.zennorel.passenger.ui.home

object IgnoreErrorHandler5 : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
    }

}
