/*
 * Declares the view and presenter types for shop info by reusing the shared refresh contract, with
 * ShopInfoBean as the item type.
 */
package com.zennorel.passenger.ui.life.contract

import com.zennorel.business.mvp.BaseRefreshContract
import com.zennorel.passenger.ui.life.model.ShopInfoBean

class ShopInfoContract {
    interface View : BaseRefreshContract.View<ShopInfoBean>
    interface Presenter<M> : BaseRefreshContract.Presenter<M>

}
