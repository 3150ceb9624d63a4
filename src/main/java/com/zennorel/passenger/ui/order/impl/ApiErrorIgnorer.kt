/*
 * Error handler that takes an ApiException and does nothing with it.
 */
package com.zennorel.passenger.ui.order.impl

import com.zennorel.core.error.ApiException

internal class ApiErrorIgnorer : (ApiException) -> Unit {
    override fun invoke(error: ApiException) {}
}
