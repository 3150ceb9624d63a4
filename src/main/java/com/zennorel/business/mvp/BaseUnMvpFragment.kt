/*
 * Gives fragments with no presenter of their own a fixed UnMvpImpl presenter.
 */
package com.zennorel.business.mvp

abstract class BaseUnMvpFragment : BaseMvpFragment<UnMvpConstract.View, UnMvpConstract.Presenter>() {
    override var mPresenter: UnMvpConstract.Presenter = UnMvpImpl()
}
