/*
 * Bottom dialog base for screens without their own contract, returning one UnMvpImpl presenter
 * created per fragment instance.
 */
package com.zennorel.business.mvp

abstract class BaseBottomDialogFragment :
  BaseMvpBottomDialogFragment<UnMvpConstract.View, UnMvpConstract.Presenter>() {

  private var presenter: UnMvpConstract.Presenter = UnMvpImpl()
  override fun getMPresenter(): UnMvpConstract.Presenter {
    return presenter
  }
}
