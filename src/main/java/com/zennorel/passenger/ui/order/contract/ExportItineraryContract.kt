/*
 * Declares a presenter that exports one order's itinerary under a given email title, and a view
 * that shows the resulting message.
 */
package com.zennorel.passenger.ui.order.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

/**
 * 导出行程
 */
class ExportItineraryContract private constructor() {
    interface View : BaseMvpView {
        fun showExportResult(msg: String)

    }

    interface Presenter : BaseMvpPresenter<View> {
        fun exportItinerary(orderNo: String, emailTitle: String)
    }
}
