package com.zennorel.passenger.ui.welcome.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.setting.model.AgreementBean
import com.zennorel.passenger.ui.welcome.model.AdvertiseModel
import com.zennorel.passenger.ui.welcome.model.StartUpInitModel

/**
 * 欢迎页契约，定义视图与 Presenter 行为。
 */
class WelcomeContract private constructor() {
    /**
     * 欢迎页视图接口。
     */
    interface View : BaseMvpView {
        /** 展示跳过倒计时。 */
        fun showSkipCountdown(seconds: Int)
        /** 展示广告数据。 */
        fun showAdvertise(data: List<AdvertiseModel>)
        /** 隐藏加载状态。 */
        fun hideLoading()
        /** 提示需要更新版本。 */
        fun onUpdateRequired()
        /** 展示启动初始化信息。 */
        fun showStartUpInit(data: StartUpInitModel)
        /** 展示协议弹窗。 */
        fun showAgreementDialog()
        /** 跳转到主页面。 */
        fun navigateToMain()
        /** 获取协议列表成功回调。 */
        fun getListAgreementsSuccess(data: List<AgreementBean>)
        /** 显示网络错误。 */
        fun showNetworkError()
        /** 跳转到登录页。 */
        fun navigateToLogin()
    }

    /**
     * 欢迎页 Presenter 接口。
     */
    interface Presenter : BaseMvpPresenter<View> {
        /** 更新协议版本号。 */
        fun updateAgreement(isChanged: Boolean)
        /** 初始化启动信息。 */
        fun initStartUp()
        /** 获取协议列表。 */
        fun getListAgreements()
        /** 加载广告数据。 */
        fun loadAdvertise()
        /** 启动倒计时。 */
        fun startCountdown(seconds: Int)
    }
}
