/*
 * Declares an empty View and Presenter for the destination input page, inheriting only base MVP
 * members.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

object DestinationInputContract {
    /**
     * 填写目的地页面View
     */
    interface View : BaseMvpView

    /**
     * 填写目的地页面Presenter
     */
    interface Presenter : BaseMvpPresenter<View>
}
