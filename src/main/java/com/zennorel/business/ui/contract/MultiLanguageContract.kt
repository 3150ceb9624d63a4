package com.zennorel.business.ui.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

/**
 * Language contract: switching the language and saving it locally are separate calls.
 */
class MultiLanguageContract private constructor() {

    /**
     * View 接口 - 多语言设置页面
     */
    interface View : BaseMvpView {
        /**
         * 显示语言切换成功
         */
        fun showLanguageChanged()
    }

    /**
     * Presenter 接口 - 多语言设置
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 切换语言
         * @param locale 语言标识
         */
        fun changeLanguage(locale: String)

        /**
         * 保存语言到本地设置
         * @param languageCode 语言代码
         */
        fun saveLanguage(languageCode: String)
    }
}
