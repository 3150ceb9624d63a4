/*
 * Presenter for the paged coupon package list. loadPage waits 250 ms, fetches a page through
 * requestList and feeds it to the refresh view, replacing the list on page 1 and appending
 * otherwise. The sort filter comes from the shared WelfareCouponListManager.selectedId. It is read
 * only when the timer fires, so each request uses whatever is selected at that moment.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.CouponPackageContract
import com.zennorel.passenger.ui.home.manager.WelfareCouponListManager
import com.zennorel.passenger.ui.home.model.CouponPackageBean
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class CouponPackageImpl : BaseRefreshImpl<CouponPackageBean>(), CouponPackageContract.Presenter<CouponPackageBean> {

    override fun loadPage(pageNo: Int) {
        val result = Observable.timer(250, TimeUnit.MILLISECONDS)
                .flatMap { requestList(pageNo) }
                .compose(applyNetworkSchedulers())

        addSubscription(result.subscribe({
            if (it.isSuccess) {
                if (pageNo == 1) {
                    // The next page number is derived locally as pageNo + 1 rather than taken from
                    // the response.
                    mView?.showData(pageNo + 1, it.data.data)
                } else {
                    mView?.appendData(pageNo + 1, it.data.data)
                }

                // Only an exact match ends the list. For example, with total_page 3, loading page
                // 3 calls showNoMoreData.
                if (it.data.total_page == pageNo) {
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

    override fun requestList(pageNo: Int): Observable<ResultBean<BaseListBean<CouponPackageBean>>> {
        // A selectedId of -1 sends a null orderBy, and any other id is sent as its string. The
        // page size is always 10.
        val orderBy = if (WelfareCouponListManager.selectedId == -1) null else WelfareCouponListManager.selectedId.toString()

        return ApiManager.awesomeService.getCouponPackageList(orderBy, pageNo.toString(), 10.toString())
    }
}
