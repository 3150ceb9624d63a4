/*
 * Loads a paged cost log for a list view. loadPage waits 250 ms, fetches one page of ten entries,
 * and passes the result to companion callbacks that either replace or append rows on the attached
 * view. Page 1 counts as a refresh and any other page as a load-more, and that split picks both
 * the display call and the error call.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.UseCarDesContract
import com.chad.library.adapter.base.entity.MultiItemEntity
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class UserCostLogImpl : BaseRefreshImpl<MultiItemEntity>(), UseCarDesContract.Presenter<MultiItemEntity> {
    override fun requestList(page: Int): Observable<ResultBean<BaseListBean<MultiItemEntity>>> {
        val result = ResultBean<BaseListBean<MultiItemEntity>>()
        return Observable.just(result)
    }

    override fun loadPage(page: Int) {
        // the page is requested after a short delay
        val params = mapOf("page" to page.toString(), "page_size" to "10")
        // The timer emits once, and flatMap swaps that tick for the cost-log request, so one call
        // to loadPage makes one request.
        addSubscription(Observable.timer(250, TimeUnit.MILLISECONDS)
            .flatMap { requestCostLog(params, it) }
            .compose(applyNetworkSchedulers())
            .subscribe({ onCostLogLoaded(page, this, it) }, { onCostLogError(page, this, it) }))

    }

    companion object {
        /**
         * A successful page with next_page 0 is shown and then marked as the end. For example,
         * page 3 with next_page 0 calls appendData and then showNoMoreData. A failed result passes
         * its msg to the error call that matches the page.
         */
        private fun onCostLogLoaded(page: Int, impl: UserCostLogImpl, result: ResultBean<out BaseListBean<out MultiItemEntity>>) {
            if (result.isSuccess()) {
                if (page == 1) {
                    impl.mView?.showData(result.data.next_page, result.data.data)
                } else {
                    impl.mView?.appendData(result.data.next_page, result.data.data)
                }
                if (result.data.next_page == 0) {
                    impl.mView?.showNoMoreData()
                }
            } else {
                if (page == 1) {
                    impl.mView?.showRefreshError(result.msg)
                } else {
                    impl.mView?.showLoadMoreError(result.msg)
                }
            }
        }

        private fun onCostLogError(page: Int, impl: UserCostLogImpl, throwable: Throwable) {
            throwable.handleHttpError {
                if (page == 1) {
                    impl.mView?.showRefreshError(it.message)
                } else {
                    impl.mView?.showLoadMoreError(it.message)
                }
            }
        }

        private fun requestCostLog(params: Map<String, String>, it: Long) = ApiManager.awesomeService.getCostLog(params)

    }
}
