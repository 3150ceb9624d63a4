package com.zennorel.passenger.ui.welcome.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.common.UserBean

/**
 * 第三方登录契约，定义视图与 Presenter 行为。
 */
class LoginOtherContract private constructor() {
    /**
     * 第三方登录视图接口。
     */
    interface View : BaseMvpView {
        /** 展示第三方登录错误。 */
        fun showOtherLoginError(type: String, message: String)
        /** 第三方登录成功回调。 */
        fun onLoginSuccess(userInfo: UserBean)
    }

    /**
     * 第三方登录 Presenter 接口。
     */
    interface Presenter : BaseMvpPresenter<View> {
        /** 使用第三方登录。 */
        fun loginByOther(account: String, token: String)
    }
}
