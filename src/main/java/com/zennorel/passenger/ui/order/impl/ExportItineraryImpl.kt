/*
 * Presenter that asks the server to export an order's itinerary to a given mailbox. It reports
 * success or failure through different view methods.
 */
package com.zennorel.passenger.ui.order.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.order.contract.ExportItineraryContract

class ExportItineraryImpl : BaseMvpPresenterImpl<ExportItineraryContract.View>(),
    ExportItineraryContract.Presenter {

    override fun exportItinerary(order_id: String, mailbox: String) {
        mView?.loading()
        addSubscription(
            ApiManager.awesomeService
                .exportOrders(order_id, mailbox)
                .compose(applyNetworkSchedulers())
                .subscribe({ result ->
                    if (result.isSuccess) {
                        // Only a result flagged as success reaches showExportResult. Any other
                        // reply shows its message through showMessage, and the loader is hidden in
                        // both cases.
                        mView?.showExportResult(result.msg)
                    } else {
                        mView?.showMessage(result.msg)
                    }
                    mView?.unloading()
                }) { exception ->
                    exception.handleHttpError {
                        // On a request error, unloading is called only from inside the
                        // handleHttpError handler.
                        mView?.showError(it.message)
                        mView?.unloading()
                    }
                })
    }
}
