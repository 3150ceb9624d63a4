/*
 * Types the enterprise member spending list; its Presenter binds to the base refresh View, not
 * this View.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseRefreshContract

/**
 * @Description：企业会员消费记录列表
 */
object EnpMemberExpendListContract {
    interface View<T> : BaseRefreshContract.View<T>
    interface Presenter<T> : BaseMvpPresenter<BaseRefreshContract.View<T>>
}
