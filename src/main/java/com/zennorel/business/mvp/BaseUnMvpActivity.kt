/*
 * Gives activities with no presenter of their own a fixed UnMvpImpl presenter.
 */
package com.zennorel.business.mvp

abstract class BaseUnMvpActivity : BaseMvpActivity<UnMvpConstract.View, UnMvpConstract.Presenter>() {
    override var mPresenter: UnMvpConstract.Presenter = UnMvpImpl()
}
