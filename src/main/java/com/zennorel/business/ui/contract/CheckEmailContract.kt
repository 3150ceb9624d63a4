/*
 * Pairs a presenter that checks whether an email already exists with a view that receives the
 * whole ResultBean of that check.
 */
package com.zennorel.business.ui.contract

import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

/**
 * The private constructor leaves this class as a namespace only.
 */
class CheckEmailContract private constructor() {

    /**
     * View 接口 - 绑定邮箱页面
     */
    interface View : BaseMvpView {
        /**
         * 校验邮箱是否存在的回调
         */
        fun setCheckEmailExistSuccess(result: ResultBean<Any>)
    }

    /**
     * Presenter 接口 - 绑定邮箱
     */
    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 获取校验邮箱是否存在
         */
        fun checkEmailExist(email: String)
    }
}
