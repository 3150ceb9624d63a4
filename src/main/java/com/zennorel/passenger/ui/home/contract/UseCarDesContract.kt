/*
 * Both interfaces are empty, so every method comes from the shared refresh-list view and
 * BaseMvpPresenter.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseRefreshContract

class UseCarDesContract private constructor() {

    interface View<T> : BaseRefreshContract.View<T> {

    }

    /**
     * Bound to BaseRefreshContract.View<T>, not the View<T> above.
     */
    interface Presenter<T> : BaseMvpPresenter<BaseRefreshContract.View<T>> {

    }
}
