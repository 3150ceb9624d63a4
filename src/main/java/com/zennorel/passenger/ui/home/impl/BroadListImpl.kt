/*
 * Presenter for the paged broadcast list. loadPage fetches pages of ten after a short delay and
 * forwards the unread count. readBroad reports a broadcast as read with no view feedback, and
 * selectTab sends a read request for an id. Page 1 replaces the list while later pages append. The
 * server's next_page decides both the page the view asks for next and when the list ends.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.BroadListContract
import com.zennorel.passenger.ui.home.model.BroadBean
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class BroadListImpl : BaseRefreshImpl<BroadBean>(), BroadListContract.Presenter<BroadBean> {
    /**
     * Both success and error are ignored, so the view never learns whether the read was recorded.
     */
    fun readBroad(id: Int) {
        addSubscription(ApiManager.awesomeService
                .readBroadcast(hashMapOf("id" to id.toString()))
                .compose(applyNetworkSchedulers())
                .subscribe({
                    //ignore
                }, {
                    //ignore
                }))
    }

    override fun loadPage(pageNo: Int) {
        val params = linkedMapOf(
                "page" to pageNo.toString(),
                "page_size" to 10.toString()
        )

        var unreadNum = 0

        // The 250 ms timer runs first, and getBroadList is only called once it fires.
        val result = Observable.timer(250, TimeUnit.MILLISECONDS)
                .flatMap { ApiManager.awesomeService.getBroadList(params) }
                .map {
                    // unread_num is copied into the local var here so that the subscriber can pass
                    // it to onTabSelected.
                    unreadNum = it.data.unread_num
                    it
                }
                .compose(applyNetworkSchedulers())

        addSubscription(result.subscribe({
            if (it.isSuccess) {
                (mView as BroadListContract.View<*>?)?.onTabSelected(unreadNum)

                if (pageNo == 1) {
                    mView?.showData(it.data.next_page, it.data.data)
                } else {
                    mView?.appendData(it.data.next_page, it.data.data)
                }

                // A next_page of 0 marks the last page, so the no-more-data state is shown right
                // after that page's rows.
                if (it.data.next_page == 0) {
                    mView?.showNoMoreData()
                }
            } else {
                if (pageNo == 1) {
                    mView?.showRefreshError(it.msg)
                } else {
                    mView?.showLoadMoreError(it.msg)
                }
            }
        }, {
            it.handleHttpError {
                if (pageNo == 1) {
                    mView?.showRefreshError(it.message)
                } else {
                    mView?.showLoadMoreError(it.message)
                }
            }
        }))
    }

    /**
     * Sends the same page and page_size 10 as loadPage, but without the delay or the unread count.
     */
    override fun requestList(pageNo: Int): Observable<ResultBean<BaseListBean<BroadBean>>> {
        val params = linkedMapOf(
                "page" to pageNo.toString(),
                "page_size" to 10.toString()
        )

        return ApiManager.awesomeService.getBroadList(params)
    }

    override fun selectTab(id: Int) {
        // An id of -1 is the only case that shows loading and reports the outcome, either
        // onPageChanged or a message or error. For any other id, the response, success or error,
        // only calls unloading.
        val loading = id == -1

        if (loading) {
            mView?.loading()
        }

        val params = hashMapOf("id" to id.toString())

        addSubscription(ApiManager.awesomeService
                .readMessage(params)
                .compose(applyNetworkSchedulers())
                .subscribe({
                    if (loading) {
                        if (it.isSuccess) {
                            (mView as BroadListContract.View<*>?)?.onPageChanged(id)
                        } else {
                            mView?.showMessage(it.msg)
                        }
                    }

                    mView?.unloading()
                }, {
                    it.handleHttpError {
                        if (loading) {
                            mView?.showError(it.message)
                        }
                        mView?.unloading()
                    }
                }))
    }
}
