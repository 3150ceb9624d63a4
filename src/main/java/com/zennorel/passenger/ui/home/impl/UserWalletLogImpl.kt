/*
 * Loads a paged wallet log the same way. Each loadPage call waits 250 ms, requests one page of ten
 * entries, and hands the outcome to companion callbacks that act on the view held by the base
 * presenter. Page 1 replaces the shown rows and reports failures as refresh errors, while later
 * pages append rows and report load-more errors.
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

class UserWalletLogImpl : BaseRefreshImpl<MultiItemEntity>(), UseCarDesContract.Presenter<MultiItemEntity> {
    override fun requestList(page: Int): Observable<ResultBean<BaseListBean<MultiItemEntity>>> {
        val result = ResultBean<BaseListBean<MultiItemEntity>>()
        return Observable.just(result)
    }

    override fun loadPage(page: Int) {
        // the page is requested after a short delay
        val params = mapOf("page" to page.toString(), "page_size" to "10")
        // Each call adds its own subscription, so two quick calls to loadPage make two requests,
        // and each result is handled with the page number its call started with.
        addSubscription(Observable.timer(250, TimeUnit.MILLISECONDS)
            .flatMap { requestWalletLog(params, it) }
            .compose(applyNetworkSchedulers())
            .subscribe({ onWalletLogLoaded(page, this, it) }, { onWalletLogError(page, this, it) }))

    }

    companion object {
        /**
         * A next_page of 0 marks the last page. After page 1 with next_page 0, showData runs and
         * then showNoMoreData. Every view call goes through mView?, so nothing happens if no view
         * is attached.
         */
        private fun onWalletLogLoaded(page: Int, impl: UserWalletLogImpl, result: ResultBean<out BaseListBean<out MultiItemEntity>>) {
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

        private fun onWalletLogError(page: Int, impl: UserWalletLogImpl, throwable: Throwable) {
            throwable.handleHttpError {
                if (page == 1) {
                    impl.mView?.showRefreshError(it.message)
                } else {
                    impl.mView?.showLoadMoreError(it.message)
                }
            }
        }

        private fun requestWalletLog(params: Map<String, String>, it: Long) = ApiManager.awesomeService.getUserWalletLog(params)

    }
}
