package com.zennorel.passenger.ui.welcome.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView

/**
 * 登录账号校验契约，定义视图与 Presenter 行为。
 */
class LoginAccountCheckContract private constructor() {
    /**
     * 登录账号校验视图接口。
     */
    interface View : BaseMvpView {
        /** 展示加载状态。 */
        fun showLoading()
        /** 隐藏加载状态。 */
        fun hideLoading()
        /** 校验账号成功回调。 */
        fun onAccountChecked()
        /** 展示错误提示。 */
        fun showErrorMessage(message: String)
    }

    /**
     * 登录账号校验 Presenter 接口。
     */
    interface Presenter : BaseMvpPresenter<View> {
        /** 校验账号并登录。 */
        fun checkAccountLogin(
            areaCode: String,
            phone: String,
            sms: String,
            token: String,
            deviceId: String,
            token2: String
        )

        /** 校验账号是否存在。 */
        fun checkAccount(phone: String)
    }
}
