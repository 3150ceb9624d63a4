/*
 * Namespace with a private constructor that groups the paged-list presenter, which loads a page by
 * number, and the view callbacks it drives.
 */
package com.zennorel.business.mvp

class BaseRefreshContract private constructor() {

    interface Presenter<T>
        : BaseMvpPresenter<View<T>> {

        fun loadPage(page: Int)
    }


    interface View<T> : BaseMvpView {

        fun showData(page: Int, list: List<T>)

        fun showRefreshError(msg: String)

        fun showNoMoreData()

        fun showLoadMoreError(msg: String)

        fun appendData(page: Int, list: List<T>)
    }


}
