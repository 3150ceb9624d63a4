/*
 * Defines the settings screen's MVP pair: the presenter checks the version, reads the cache size
 * and logs out, and the view receives each result.
 */
package com.zennorel.business.ui.contract

import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.business.ui.model.VersionModel

class SettingContract private constructor() {

    /**
     * View 接口 - 设置页面
     */
    interface View : BaseMvpView {
        /**
         * 显示版本检测成功
         */
        fun checkVersionSuccess(versionModel: VersionModel)

        /**
         * The size arrives as a String, not a number.
         */
        fun getCacheSizeSuccess(size:String)

        fun clearCacheSuccess()

        fun loginOutSuccess(result: ResultBean<Any>)
        /**
         * A logout failure carries only a message, while success gets the full ResultBean.
         */
        fun loginOutFail(message:String)
    }

    /**
     * Presenter 接口 - 设置
     */
    interface Presenter : BaseMvpPresenter<View> {

        fun checkVersion()

        fun getCacheSize()

        fun loginOut()
    }
}
