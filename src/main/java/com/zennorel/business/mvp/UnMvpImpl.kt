/*
 * Presenter for the empty contract, inheriting all of its behaviour from the base implementation.
 */
package com.zennorel.business.mvp

class UnMvpImpl : BaseMvpPresenterImpl<UnMvpConstract.View>(), UnMvpConstract.Presenter
