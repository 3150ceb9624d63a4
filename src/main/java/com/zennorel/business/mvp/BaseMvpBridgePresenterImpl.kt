/*
 * Adds bridgeSubscribe to Flowable, Observable and Single so presenters subscribe in one call. The
 * subscription is stored in the inherited mSubscriptions. The view's loading indicator is hidden
 * before the caller's callbacks run, and errors go through handleHttpError with the
 * showErrorMessage flag.
 */
package com.zennorel.business.mvp

import com.zennorel.business.ext.handleHttpError
import com.zennorel.core.error.ApiException
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

open class BaseMvpBridgePresenterImpl<V : BaseMvpView> : BaseMvpPresenterImpl<V>() {
    protected fun <T> Flowable<T>.bridgeSubscribe(
            onNext: (T) -> Unit,
            onError: (ApiException) -> Unit,
            showErrorMessage: Boolean = true
    ) {
        // For a Flowable this runs for each item, so unloading is called on every emission, not
        // once.
        mSubscriptions.add(subscribe({
            mView?.unloading()
            onNext(it)
        }, {
            // Hiding the loader and calling onError happen only if handleHttpError invokes this
            // lambda with an ApiException.
            it.handleHttpError(showErrorMessage) {
                mView?.unloading()
                onError(it)
            }
        }))
    }

    protected fun <T> Observable<T>.bridgeSubscribe(
            onNext: (T) -> Unit,
            onError: (ApiException) -> Unit,
            showErrorMessage: Boolean = true
    ) {
        mSubscriptions.add(subscribe({
            mView?.unloading()
            onNext(it)
        }, {
            it.handleHttpError(showErrorMessage) {
                mView?.unloading()
                onError(it)
            }
        }))
    }

    protected fun <T> Single<T>.bridgeSubscribe(
            onNext: (T) -> Unit,
            onError: (ApiException) -> Unit,
            showErrorMessage: Boolean = true
    ) {
        mSubscriptions.add(subscribe({
            mView?.unloading()
            onNext(it)
        }, {
            it.handleHttpError(showErrorMessage) {
                mView?.unloading()
                onError(it)
            }
        }))
    }
}
