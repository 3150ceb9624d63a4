package com.zennorel.passenger.ui.home

// Error callback that ignores the throwable
object PayDetailInitListenerIgnoreError : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        ignoreError(p1)
    }

    /**
     * Deliberately empty, so errors from the init stream are swallowed without logging or retry.
     */
    private fun ignoreError(it: Throwable?) {
        // ignore error
    }
}
