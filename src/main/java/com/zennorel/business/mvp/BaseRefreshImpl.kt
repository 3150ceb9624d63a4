/*
 * Loads one page of a paged list for a refresh view. loadPage waits 250 ms, subscribes to the
 * subclass's requestList and passes the result to the view. Page 1 counts as a refresh: success
 * replaces the list and failure reports a refresh error. Any other page appends rows or reports a
 * load-more error. The next_page from each response goes to the view, which uses it for the next
 * request.
 */
package com.zennorel.business.mvp

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

abstract class BaseRefreshImpl<T> : BaseMvpPresenterImpl<BaseRefreshContract.View<T>>(), BaseRefreshContract.Presenter<T> {

    /**
     * Subclasses build the request for the given page; it is subscribed only after the 250 ms
     * timer fires.
     */
    abstract fun requestList(page: Int): Observable<ResultBean<BaseListBean<T>>>

    override fun loadPage(page: Int) {
        addSubscription(Observable.timer(250, TimeUnit.MILLISECONDS)
            .flatMap { requestList(page) }.compose(applyNetworkSchedulers())
            .subscribe({

                if (it.isSuccess && it.data.data != null) {
                    if (page == 1) {
                        mView?.showData(it.data.next_page, it.data.data)
                    } else {
                        mView?.appendData(it.data.next_page, it.data.data)
                    }
                    // a next_page of 0 means there is no further page
                    if (it.data.next_page == 0) {
                        mView?.showNoMoreData()
                    }
                } else {
                    if (page == 1) {
                        mView?.showRefreshError(it.msg)
                    } else {
                        mView?.showLoadMoreError(it.msg)
                    }
                }

            }, {
                it.handleHttpError {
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
