/*
 * Error callback that shows the exception message on the presenter's view and ends loading;
 * presenter must be assigned before invoke runs.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.core.error.ApiException

internal class UsedCouponErrorCallback : (ApiException) -> Unit {
    lateinit var presenter: CompanyUseCarImpl

    override fun invoke(it: ApiException) {
        CompanyUseCarImpl.getViewOf(presenter)?.showError(it.message)
        CompanyUseCarImpl.getViewOf(presenter)?.unloading()
    }
}
