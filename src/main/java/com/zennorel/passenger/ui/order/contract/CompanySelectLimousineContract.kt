/*
 * The private constructor leaves only the nested view and presenter interfaces, both empty beyond
 * their MVP bases, for use.
 */
package com.zennorel.passenger.ui.order.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

/**
 * @Description：商务预定-公司选择专车
 */
class CompanySelectLimousineContract private constructor() {
    interface View : BaseMvpView {
    }

    interface Presenter : BaseMvpPresenter<View> {
    }
}
