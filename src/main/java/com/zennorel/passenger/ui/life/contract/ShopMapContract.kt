/*
 * Defines the MVP pairing for the shop map. It has the same view callbacks and nearby shop loading
 * as the details contract, but its coupon call differs.
 */
package com.zennorel.passenger.ui.life.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.life.model.DiscountDataBean
import com.zennorel.passenger.ui.life.model.ShopInfoBean

class ShopMapContract {

    interface View : BaseMvpView {

        fun showShopInfo(shopInfoBean: ShopInfoBean)

        fun showDiscountData(discountDataBean: DiscountDataBean?)

    }

    interface Presenter : BaseMvpPresenter<View> {

        fun loadNearbyShops(refresh: Boolean, pageNo: Int, latitude: Double, longitude: Double)

        /**
         * Unlike the details contract, this call takes a shopId and a collectType, passes couponId
         * as a String and has no default values.
         */
        fun receiveCoupon(
            refresh: Boolean,
            trackId:Int,
            shopId: Int,
            couponId: String,
            collectType: Int
        )

    }
}
