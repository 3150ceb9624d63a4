/*
 * Defines the MVP pairing for search results. The presenter loads results with a refresh flag, and
 * the view shows one SelectDataBean.
 */
package com.zennorel.passenger.ui.life.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.life.model.SelectDataBean

class ShopSearchResultContract {

    interface View : BaseMvpView {

        fun showSelectData(selectDataBean: SelectDataBean)

    }

    interface Presenter : BaseMvpPresenter<View> {

        fun loadResults(refresh: Boolean)

    }

}
