/*
 * Loads paged coupon package order records into a refreshable list view. loadPage waits 250 ms,
 * requests the page through requestList, then routes the result by page number. Page 1 replaces
 * the list or reports a refresh error, and later pages append to it or report a load-more error.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.CouponRecordContract
import com.zennorel.passenger.ui.home.model.CouponRecordBean
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class CouponRecordImpl: BaseRefreshImpl<CouponRecordBean>(), CouponRecordContract.Presenter<CouponRecordBean> {

    override fun loadPage(page: Int) {
        addSubscription(
            Observable.timer(250, TimeUnit.MILLISECONDS)
                .flatMap { requestList(page) }
                .compose(applyNetworkSchedulers())
                .subscribe({
                    if (it.isSuccess) {
                        if (page == 1) {
                            // The view receives the number of the next page to load, so loading
                            // page 1 hands it 2 along with the rows.
                            mView?.showData(page + 1, it.data.data)
                        } else {
                            mView?.appendData(page + 1, it.data.data)
                        }
                        // This fires only when the loaded page equals total_page exactly. With
                        // total_page 3, loading page 3 appends its rows and then shows
                        // no-more-data.
                        if (it.data.total_page == page) {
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
                        if (page == 1) {
                            mView?.showRefreshError(it.message)
                        } else {
                            mView?.showLoadMoreError(it.message)
                        }
                    }
                })
        )
    }

    override fun requestList(page: Int): Observable<ResultBean<BaseListBean<CouponRecordBean>>> {
        // The page number and a page size of 10 are both sent as strings.
        return ApiManager.awesomeService.getCouponPackageOrders(page.toString(), "10")
    }
}
