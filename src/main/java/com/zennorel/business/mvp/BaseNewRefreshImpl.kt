/*
 * Paged-list presenter: a subclass supplies requestPage, and loadPage waits 250 ms, fetches that
 * page and routes the result to the refresh view, treating page 1 as a refresh and any later page
 * as a load-more.
 */
package com.zennorel.business.mvp

import com.zennorel.business.api.model.BaseNewListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

abstract class BaseNewRefreshImpl<T> :
    BaseMvpPresenterImpl<BaseRefreshContract.View<T>>(),
    BaseRefreshContract.Presenter<T> {

    abstract fun requestPage(page: Int): Observable<ResultBean<BaseNewListBean<T>>>

    override fun loadPage(page: Int) {
        // Adding the stream to mSubscriptions means detachView cancels a pending delay or request.
        addSubscription(
            Observable
                .timer(250, TimeUnit.MILLISECONDS)
                .flatMap {
                    requestPage(page)
                }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    if (it.isSuccess()) {
                        // A null list becomes empty, so views never receive null.
                        if (it.data.lists == null) {
                            it.data.lists = listOf()
                        }
                        if (page == 1) {
                            // Passes the next page to request: loading page 1 reports 2, which the
                            // fragment stores for its next load-more.
                            mView?.showData(page + 1, it.data.lists)
                        } else {
                            mView?.appendData(page + 1, it.data.lists)
                        }
                        if (!it.data.has_more_page) {
                            mView?.showNoMoreData()
                        }
                    } else {
                        if (page == 1) {
                            mView?.showRefreshError(it.msg)
                        } else {
                            mView?.showLoadMoreError(it.msg)
                        }
                    }
                }, { e ->
                    e.handleHttpError {
                        // Errors thrown by the stream take the same page split as a non-success
                        // result, using the message handed to the handleHttpError callback.
                        if (page == 1) {
                            mView?.showRefreshError(it.message)
                        } else {
                            mView?.showLoadMoreError(it.message)
                        }
                    }
                })
        )
    }

}
