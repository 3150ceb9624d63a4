/*
 * Pairs a history-address view, which receives CacheLocationBean entries, with a presenter that
 * loads history by an Int type and a keyword and deletes single entries.
 */
package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean

/**
 * @Description：历史地址契约类
 */
object AddressHistoryContract {
    /**
     * 历史地址View
     */
    interface View : BaseMvpView {
        /**
         * Gets the whole result as one list, with no paging parameters.
         */
        fun onQueryHistoryResult(list: List<CacheLocationBean>)
    }

    /**
     * 历史地址Presenter
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 获取历史地址数据
         * @param keyword 关键字
         */
        fun loadHistory(type: Int, keyword: String)

        /**
         * 删除历史地址
         */
        fun deleteHistoryAddress(bean: CacheLocationBean)
    }
}
