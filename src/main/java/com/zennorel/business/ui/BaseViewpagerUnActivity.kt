/*
 * Ties the pager base to the UnMvp view and presenter types, and provides an UnMvpImpl presenter.
 */
package com.zennorel.business.ui

import com.zennorel.business.mvp.UnMvpConstract
import com.zennorel.business.mvp.UnMvpImpl

abstract class BaseViewpagerUnActivity
    : BaseViewpagerActivity<UnMvpConstract.View, UnMvpConstract.Presenter>() {

    override var mPresenter: UnMvpConstract.Presenter = UnMvpImpl()
}
