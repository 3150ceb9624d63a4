/*
 * Share dialog contract: the presenter loads share info or shares an order, and the view gets a
 * possibly null URL or a success signal.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

class ShareDialogContract private constructor() {

    interface View : BaseMvpView {
        /**
         * shareUrl is nullable, so the view must handle a missing URL.
         */
        fun showShareUrl(shareUrl: String?)
        fun showShareSuccess()
    }

    interface Presenter : BaseMvpPresenter<View> {
        fun loadShareInfo()
        fun shareOrder(orderNo: String, index: Int, title: String)
    }
}
