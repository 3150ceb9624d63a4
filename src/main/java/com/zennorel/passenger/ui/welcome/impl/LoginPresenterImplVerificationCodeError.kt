/*
 * Shows the ApiException message as an error on the presenter's view and then clears the loading
 * state; presenter must be set before invoke.
 */
package com.zennorel.passenger.ui.welcome.impl

import com.zennorel.core.error.ApiException

private class LoginPresenterImplVerificationCodeError : (ApiException) -> Unit {
    lateinit var presenter: LoginPresenterImpl

    override fun invoke(it: ApiException) {
        presenter.currentView()?.showError(it.message)
        presenter.currentView()?.unloading()


    }
}
