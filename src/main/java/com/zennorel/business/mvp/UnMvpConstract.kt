/*
 * Pairs an empty presenter and view contract for screens that need no MVP logic.
 */
package com.zennorel.business.mvp

class UnMvpConstract private constructor() {
    interface Presenter : BaseMvpPresenter<View>

    interface View : BaseMvpView
}
