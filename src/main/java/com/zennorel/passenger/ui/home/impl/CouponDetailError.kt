/*
 * Routes a coupon-detail API failure to the presenter's current view as an error message, then
 * clears the loading indicator.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.core.error.ApiException
import kotlin.jvm.functions.Function1

internal class CouponDetailError : Function1<ApiException, Unit> {
    lateinit var presenter: MainPresenterImpl

    override fun invoke(it: ApiException) {
        presenter.currentView()?.showError(it.message)
        presenter.currentView()?.unloading()
    }
}
