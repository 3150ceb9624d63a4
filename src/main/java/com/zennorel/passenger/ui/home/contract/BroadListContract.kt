package com.zennorel.passenger.ui.home.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseRefreshContract

/**
 * @Description：消息推荐——列表弹窗契约类
 */
object BroadListContract {
    /**
     * View
     */
    interface View<T> : BaseRefreshContract.View<T> {

        /**
         * tab改变
         */
        fun onTabSelected(tab: Int)

        /**
         * 页面改变
         */
        fun onPageChanged(page: Int)
    }

    /**
     * Presenter
     */
    interface Presenter<T> : BaseMvpPresenter<BaseRefreshContract.View<T>> {
        /**
         * 选择tab
         */
        fun selectTab(tab: Int)

        /**
         * 分页加载
         */
        fun loadPage(page: Int)
    }
}
