/*
 * Passes an ApiException's message and code to the failure display of impl's view; impl must be
 * set before any call.
 */
package com.zennorel.passenger.ui.order.impl

import com.zennorel.core.error.ApiException

internal class GetCarsErrorHandler : (ApiException)->Unit{
    lateinit var impl: SelectLimousineImpl
    override fun invoke(it: ApiException) {
        SelectLimousineImpl.currentViewOf(impl)?.showFailure(it.message, it.code)
    }
}
