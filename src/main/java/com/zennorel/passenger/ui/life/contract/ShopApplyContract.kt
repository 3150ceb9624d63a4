/*
 * Defines the MVP pairing for a shop application. The presenter loads the selectable options and
 * submits a ShopApplyBean, and the view shows the options or success.
 */
package com.zennorel.passenger.ui.life.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.life.model.SelectContentBean
import com.zennorel.passenger.ui.life.model.ShopApplyBean

class ShopApplyContract {

    interface View : BaseMvpView {

        fun showSelectContent(selectContentBean: List<SelectContentBean>?)

        fun showApplySuccess()

    }

    interface Presenter : BaseMvpPresenter<View> {

        fun loadSelectContent()

        fun submitApply(shopApplyBean: ShopApplyBean)

    }

}
