/*
 * Defines the MVP pairing for shop search. The presenter loads history and searches by name, and
 * the view receives lists that may be null for history and results.
 */
package com.zennorel.passenger.ui.life.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.life.model.SearchFoundContentBean

class ShopSearchContract {

    interface View : BaseMvpView {

        fun showSearchHistory(searchFoundContentBean: List<SearchFoundContentBean>?)

        fun showSearchResults(searchFoundContentBean: List<SearchFoundContentBean>?)

    }

    interface Presenter : BaseMvpPresenter<View> {

        fun loadSearchHistory(refresh: Boolean)

        fun searchShops(refresh: Boolean, name: String)

    }

}
