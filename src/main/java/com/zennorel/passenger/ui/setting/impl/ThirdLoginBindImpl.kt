/*
 * Presenter that sends third-party account bind, unbind and lookup requests through the common
 * service and reports the results to the attached view. Each request goes through
 * applyNetworkSchedulers and is registered with addSubscription. Every view call uses a safe call,
 * so a callback does nothing once mView is null. Bind and unbind show a loading state first and
 * clear it in both the success and error branches, while the lookup shows none.
 */
package com.zennorel.passenger.ui.setting.impl

import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.business.ui.model.UserInfoModel
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.setting.contract.ThirdLoginBindContract

/**
 * 第三方账号绑定、解绑及绑定信息查询
 */
class ThirdLoginBindImpl : BaseMvpPresenterImpl<ThirdLoginBindContract.View>(), ThirdLoginBindContract.Presenter {

    /**
     * The response body is ignored, so success only means the call finished without error, and the
     * view gets back the same third_type.
     */
    override fun bindThird(third_type: String, code: String) {
        mView?.loading()
        addSubscription(ApiManager.commonService.bindThird(third_type, code)
                .compose(applyNetworkSchedulers())
                .subscribe({ resultBean ->
                    mView?.bindThirdSuccess(third_type)
                    mView?.unloading()
                }, { e ->
                    mView?.showError(e.message)
                    mView?.unloading()
                })
        )
    }

    /**
     * Errors here go through handleHttpError rather than straight to showError.
     */
    override fun getPlatformInfo() {
        addSubscription(ApiManager.commonService.getUserInfo()
                .compose(applyNetworkSchedulers())
                .subscribe({ resultBean: ResultBean<UserInfoModel> ->
                    mView?.onPlatformInfoSuccess(resultBean.data.thirds)
                }, { t: Throwable ->
                    t.handleHttpError {
                        mView?.showError(it.message)
                    }
                })
        )
    }

    /**
     * The server's msg is shown before the view is told which third_type was unbound.
     */
    override fun untiedThird(third_type: String) {
        mView?.loading()
        addSubscription(ApiManager.commonService.unbindThirdParty(third_type)
                .compose(applyNetworkSchedulers())
                .subscribe({ resultBean ->
                    mView?.showMessage(resultBean.msg)
                    mView?.untiedThirdSuccess(third_type)
                    mView?.unloading()
                }, { e ->
                    mView?.showError(e.message)
                    mView?.unloading()
                })
        )
    }
}
