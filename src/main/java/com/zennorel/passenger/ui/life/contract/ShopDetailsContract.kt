/*
 * Defines the MVP pairing for shop details. The view shows shop info and discount data that may be
 * null, while the presenter loads nearby shops by page and coordinates and claims coupons.
 */
package com.zennorel.passenger.ui.life.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.life.model.DiscountDataBean
import com.zennorel.passenger.ui.life.model.ShopInfoBean

class ShopDetailsContract {

    interface View : BaseMvpView {

        fun showShopInfo(shopInfoBean: ShopInfoBean)

        fun showDiscountData(discountDataBean: DiscountDataBean?)

    }

    interface Presenter : BaseMvpPresenter<View> {

        fun loadNearbyShops(refresh: Boolean, pageNo: Int, latitude: Double, longitude: Double)

        /**
         * loadCache defaults to true and amount defaults to 1, so a call needs only trackId,
         * couponId and couponCode.
         */
        fun receiveCoupon(loadCache: Boolean = true, trackId: Int, couponId: Int, couponCode: String, amount: Int = 1)

    }
}
