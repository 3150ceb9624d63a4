/*
 * Reports share events to the server. loadShareInfo confirms a share, guarded against repeat calls
 * within one second, and shareOrder logs a share by key, type and order.
 */
package com.zennorel.passenger.ui.home.impl

import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.contract.ShareDialogContract
import io.reactivex.Observable

class SharePresenterImpl : BaseMvpPresenterImpl<ShareDialogContract.View>(), ShareDialogContract.Presenter {


    /**
     * Starts at 0, so the first call always passes. With calls at 5000 ms and 5800 ms only the
     * first is sent, a call at 6001 ms is sent again, and a gap of exactly 1000 ms is still
     * skipped.
     */
    private var lastCallTime = 0L
    override fun loadShareInfo() {
        //if within 1 second, don't call repeatedly
        if (System.currentTimeMillis() - lastCallTime > 1000) {
            lastCallTime = System.currentTimeMillis()
            addSubscription(
                ApiManager.awesomeService.confirmShareSuccess()
                    .compose(applyNetworkSchedulers())
                    .subscribe({
                        mView?.showShareSuccess()
                    }){
                        mView?.showShareUrl(it.message)
                    }
            )
        }
    }

    override fun shareOrder(key: String, shareType: Int, orderId: String) {
        // filter drops type 0, so no log request is made for it. The log call's result and errors
        // never reach the view.
        addSubscription(
            Observable.just(shareType)
                .filter { it != 0 }
                .flatMap { ApiManager.awesomeService.addShareLog(key,  shareType, orderId)    }
                .compose(applyNetworkSchedulers())
                .subscribe({
                }){
                }
        )
    }


}
