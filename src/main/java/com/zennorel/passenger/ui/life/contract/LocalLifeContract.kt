/*
 * Defines the MVP pairing for the local life screen. The presenter loads data and banners, and the
 * view receives one SelectDataBean and a banner list that may be null.
 */
package com.zennorel.passenger.ui.life.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.life.model.BannerBean
import com.zennorel.passenger.ui.life.model.SelectDataBean

class LocalLifeContract {

    interface View : BaseMvpView {

        fun showSelectData(selectDataBean: SelectDataBean)

        fun showBanners(homeBanners: List<BannerBean>?)

    }

    interface Presenter : BaseMvpPresenter<View> {

        fun loadData(boolean: Boolean)

        /**
         * loadCache defaults to true, so callers that omit it request banners with caching
         * allowed.
         */
        fun getBanner(loadCache: Boolean = true)

    }

}
