/*
 * Defines the MVP contract for the rental home screen. The presenter loads banners and select
 * data, and each result goes to the matching view callback. The banner list may arrive null.
 */
package com.zennorel.passenger.ui.rent.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.rent.model.RentCarBannerBean
import com.zennorel.passenger.ui.rent.model.RentCarSelectDataBean

class RentCarContract {

    interface View : BaseMvpView{
        fun showBanners(banners: List<RentCarBannerBean>?)
        fun showSelectData(selectData: RentCarSelectDataBean)
    }

    interface Presenter : BaseMvpPresenter<View>{
        fun loadBanners()
        fun loadSelectData()
    }

}
