/*
 * Defers a fragment's lazyLoad until its view exists and it is visible to the user, running it
 * once until onDestroy resets the pending flag. Visibility comes either through onViewCreated,
 * when the hint is already true, or later through setUserVisibleHint. Both paths also report
 * onUserVisibilityChanged.
 */
package com.zennorel.business.mvp

import android.os.Bundle
import android.view.View

abstract class BaseLazyMvpFragment<V : BaseMvpView, T : BaseMvpPresenter<V>> :
    BaseMvpFragment<V, T>() {
    private var rootView: View? = null
    private var superViewCreatePending: Boolean = true
    private var lazyLoadPending: Boolean = true
    private var isUserVisible: Boolean = false

    private fun resetLazyState() {
        lazyLoadPending = true
        superViewCreatePending = true
        isUserVisible = false
    }

    override fun onDestroy() {
        super.onDestroy()
        resetLazyState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the first view is handled; a later view keeps the stored rootView and skips this
        // block.
        if (rootView == null) {
            rootView=view
            if (userVisibleHint) {
                if (lazyLoadPending) {
                    lazyLoad()
                    beforeLazyLoad()
                    lazyLoadPending = false
                }
                onUserVisibilityChanged(true)
                isUserVisible = true
            }
        }
        if (!superViewCreatePending) {
            super.onViewCreated(view, savedInstanceState)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints that arrive before the view exists are dropped; onViewCreated reads
        // userVisibleHint instead.
        if (rootView == null) return
        if (lazyLoadPending && isVisibleToUser) {
            beforeLazyLoad()
            lazyLoad()
            lazyLoadPending = false
        }
        if (isVisibleToUser) {
            isUserVisible = true
            onUserVisibilityChanged(true)
        } else {
            // A hide is reported only after a show, so repeated false hints produce no duplicate
            // callbacks.
            if (isUserVisible) {
                isUserVisible = false
                onUserVisibilityChanged(false)
            }
        }
    }

    protected open fun beforeLazyLoad() {}

    protected open fun onUserVisibilityChanged(visible: Boolean) {}

    override fun lazyLoad() {}
}
