/*
 * Connects a presenter that loads the country-code list with a view that shows either the list or
 * an empty state. Which of the two is shown, and when, is decided by the presenter implementation.
 */
package com.zennorel.business.ui.contract

import com.zennorel.business.api.CountriesCodeBean
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

class CountriesCodeContract private constructor() {

    /**
     * View 接口 - 国家区号页面
     */
    interface View : BaseMvpView {
        /**
         * 显示国家区号列表
         * @param countries 国家区号列表
         */
        fun showCountriesCodes(countries: List<CountriesCodeBean>)

        /**
         * 显示空状态
         */
        fun showEmptyState()
    }

    /**
     * Presenter 接口 - 国家区号
     */
    interface Presenter : BaseMvpPresenter<View> {

        /**
         * 获取国家区号列表
         */
        fun loadCountriesCodes()
    }
}
