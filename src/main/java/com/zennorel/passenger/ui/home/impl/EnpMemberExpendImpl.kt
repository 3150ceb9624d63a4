/*
 * Loads a paged list of member expense entries after a 250 ms delay. It sends each page either to
 * the view's refresh path or to its append path. The type argument is used as the page number:
 * page 1 replaces the list and any other value appends. A next_page of 0 in the response marks the
 * end of the data. Failures go to the refresh or load-more error display, based on the same page
 * check.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.api.model.BaseListBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.EnpMemberExpendListContract
import com.zennorel.passenger.ui.home.model.EnpMemberExpendBean
import com.chad.library.adapter.base.entity.MultiItemEntity
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class EnpMemberExpendImpl : BaseRefreshImpl<MultiItemEntity>(), EnpMemberExpendListContract.Presenter<MultiItemEntity> {

    override fun requestList(type: Int): Observable<ResultBean<BaseListBean<MultiItemEntity>>> {
        return Observable.just(ResultBean<BaseListBean<MultiItemEntity>>())
    }


    override fun loadPage(type: Int) {
        // The request is issued only after the 250 ms timer fires. It passes type and a fixed 3 to
        // getEnpMemberExpendList.
        addSubscription(Observable.timer(250, TimeUnit.MILLISECONDS)
                .flatMap { ApiManager.awesomeService.getEnpMemberExpendList(type, 3) }
                .compose(applyNetworkSchedulers())
                .subscribe(
                        { result ->
                            if (result.isSuccess) {
                                // page 1 replaces the list, later pages are appended
                                if (type == 1) {
                                    // result.data is cast to EnpMemberExpendBean. A response whose
                                    // data is not that type makes the cast throw.
                                    mView?.showData((result.data as EnpMemberExpendBean).next_page, (result.data as EnpMemberExpendBean).lists)
                                } else {
                                    mView?.appendData((result.data as EnpMemberExpendBean).next_page, (result.data as EnpMemberExpendBean).lists)
                                }
                                // The end check runs after the data is shown. A final page still
                                // displays its items and then the no-more-data state.
                                if ((result.data as EnpMemberExpendBean).next_page == 0) {
                                    mView?.showNoMoreData()
                                }
                            } else {
                                // A response that arrives but is not successful shows its msg.
                                // Transport errors are handled separately below.
                                if (type == 1) {
                                    mView?.showRefreshError(result.msg)
                                } else {
                                    mView?.showLoadMoreError(result.msg)
                                }
                            }
                        }
                ) { error ->
                    error.handleHttpError {
                        // This uses the same page-1 split as the success path, with the message
                        // from handleHttpError.
                        if (type == 1) {
                            mView?.showRefreshError(it.message)
                        } else {
                            mView?.showLoadMoreError(it.message)
                        }
                    }
                })
    }


}
