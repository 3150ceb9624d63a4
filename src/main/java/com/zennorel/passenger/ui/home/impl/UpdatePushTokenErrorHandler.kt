/*
 * Provides one shared, stateless error callback whose invoke ignores the ApiException it receives.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.core.error.ApiException

internal class UpdatePushTokenErrorHandler : (ApiException) -> Unit {
    companion object {
        val INSTANCE = UpdatePushTokenErrorHandler()
    }

    override fun invoke(it: ApiException) { }
}
