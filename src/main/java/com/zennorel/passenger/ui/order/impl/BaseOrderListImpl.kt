/*
 * Loads filtered order lists and deletes orders for the order-list view, sending every result back
 * through mView. queryOrderList fetches a page after a short delay and either replaces or extends
 * the shown list. cancelOrder wraps a delete request between loading and unloading calls, so the
 * indicator is cleared on both success and failure.
 */
package com.zennorel.passenger.ui.order.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.order.contract.BaseOrderListContract
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class BaseOrderListImpl : BaseMvpPresenterImpl<BaseOrderListContract.View>(), BaseOrderListContract.Presenter  {
    override fun queryOrderList(type: Int,
        startTime: String?,
        endTime: String?,
        sort: String,
        sort_dir: String,
        orderCategory: String?,
        dispatchStatus: String?,
        statusFilter: String?,
        serviceType: String?,
        payType: String?,
        source: String?
    ) {

        // The request starts inside flatMap, so it is sent only after the 250 ms timer fires.
        addSubscription(Observable.timer(250,TimeUnit.MILLISECONDS)
            .flatMap {
                ApiManager.awesomeService.getFilteredOrders(
                    type,
                    startTime,
                    endTime,
                    sort,
                    sort_dir,
                    orderCategory,
                    dispatchStatus,
                    statusFilter,
                    serviceType,
                    payType,
                    source
                )
            }
            .compose(applyNetworkSchedulers())
                .subscribe({
                    // type goes to the server as the first argument, and when it is 1 the result
                    // replaces the list rather than being appended.
                    if (type==1) {
                        mView?.showOrderList(it.data.next_page,it.data.data)
                    } else {
                        mView?.appendOrderList(it.data.next_page,it.data.data)
                    }
                    // This runs after the rows are shown or appended, so a last page that still
                    // has items also triggers onListEmpty.
                    if (it.data.next_page==0) mView?.onListEmpty()
                }
                    ,{
                    it.handleHttpError {
                        // A failed first load shows an error state, while a failed later load only
                        // shows a toast and keeps the rows already shown.
                        if (type==1) {
                            mView?.showLoadError(it.message)
                        } else mView?.showToast(it.message)

                    }
                }
                    )
        )
    }

    override fun cancelOrder(order_id:String) {
        mView?.loading()
        addSubscription(ApiManager.awesomeService.deleteOrder(order_id)
            .compose(applyNetworkSchedulers())
            .subscribe({
                if (it.isSuccess){
                    mView?.onOrderDeleted(order_id)
                }
                // The server message is shown whether or not the delete worked, but onOrderDeleted
                // runs only when isSuccess is true.
                mView?.showMessage(it.msg)
                mView?.unloading()
            },{
                it.handleHttpError {
                    mView?.showError(it.message)
                }
                mView?.unloading()
            }
                )
        )
    }
}
