/*
 * Shows an ApiException on the presenter's view: codes 4701 and 4705 open a message dialog, and
 * any other code shows the error.
 */
package com.zennorel.passenger.ui.welcome.impl

import com.zennorel.core.error.ApiException

private class LoginPresenterImplLoginByThirdError : (ApiException) -> Unit {

    /**
     * This must be assigned before invoke is called.
     */
    lateinit var presenter: LoginPresenterImpl

    override fun invoke(it: ApiException) {
        when (it.code) {


            4701 -> presenter.currentView()?.showMessageDialog(it.message)
            4705 -> presenter.currentView()?.showMessageDialog(it.message)
            else -> presenter.currentView()?.showError(it.message)
        }


    }
}
