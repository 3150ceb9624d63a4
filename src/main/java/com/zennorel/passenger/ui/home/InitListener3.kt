/*
 * Stateless error callback shared through one companion instance; invoking it hands the Throwable
 * to handleError.
 */
package com.zennorel.passenger.ui.home

class InitListener3: (Throwable) -> Unit {
    companion object {
        val INSTANCE = InitListener3()
    }

    override fun invoke(throwable: Throwable) {
        handleError(throwable)
    }

    fun handleError(throwable: Throwable) {
    }
}
