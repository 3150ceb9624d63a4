/*
 * Defines the MVP pairing for a paged shop list. The presenter loads a page by number with a
 * refresh flag, and the view shows the returned shops.
 */
package com.zennorel.passenger.ui.life.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.life.model.ShopInfoBean

class ShopBranchContract {

    interface View : BaseMvpView {

        fun showShopList(shopInfoBeans: List<ShopInfoBean>)

    }

    interface Presenter : BaseMvpPresenter<View> {

        fun loadShops(refresh: Boolean, pageNo: Int)

    }

}
