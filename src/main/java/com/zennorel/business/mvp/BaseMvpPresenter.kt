/*
 * Presenter contract: attach a view, detach it, and rebuild subscriptions.
 */
package com.zennorel.business.mvp

interface BaseMvpPresenter<in V : BaseMvpView> {
    fun attachView(view: V)

    fun detachView()

    fun recreateSubscriptions()
}
