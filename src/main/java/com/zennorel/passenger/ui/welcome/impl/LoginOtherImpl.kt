/*
 * Presenter for third-party login: loginByOther builds a parameter map from the third-party code
 * and type, sends it through loginAlt and routes the outcome to the View. When the success bean
 * has code 0, the account is saved, set on the application and tied to the analytics identity
 * before onLoginSuccess is called. Codes 4701 and 4705 show a dialog, whether they arrive in the
 * bean or in the error. Error code 4018 instead carries a param holding JSON, from which an openid
 * is read and passed to showOtherLoginError together with the third-party type.
 */
package com.zennorel.passenger.ui.welcome.impl

import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.welcome.contract.LoginOtherContract
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import io.reactivex.functions.Consumer
import org.json.JSONObject

class LoginOtherImpl : BaseMvpPresenterImpl<LoginOtherContract.View>(), LoginOtherContract.Presenter {

    /**
     * 其他方式登录
     */
    override fun loginByOther(code: String, third_type: String) {
        mView?.loading()
        val params = HashMap<String, String>()
        // The by value is the fixed string 4 on every call made here.
        params["by"] = "4"
        params["code"] = code
        params["third_type"] = third_type
        val originType =
            PassengerApplication.getInstance().getLaunchIntent()?.getStringExtra("ORIGIN_TYPE")
        // origin_type is left out of the map entirely when the launch intent or its ORIGIN_TYPE
        // extra is missing.
        if (null != originType) {
            params["origin_type"] = originType
        }
        addSubscription(
            ApiManager.awesomeService.loginAlt(params)
            .compose(applyNetworkSchedulers()).subscribe(Consumer { bean ->
                when (bean.code) {
                    0 -> {
                        PassengerApplication.getInstance().setAccount(Account.saveAccount(bean.data))
                        SensorsDataAPI.sharedInstance().login(bean.data.uid)
                        mView?.onLoginSuccess(bean.data)
                    }
                    4701, 4705 -> {
                        mView?.showMessageDialog(bean.msg)
                    }
                }
                mView?.unloading()
            }, Consumer {
                it.handleHttpError { error ->
                    when (error.code) {
                        4018 -> {
                            // If param is null, or its JSON has no openid string, no View callback
                            // fires; the exception is only printed, and loading still ends below.
                            if (null != error.param) {
                                try {
                                    val openid = JSONObject(error.param.toString()).getString("openid")
                                    mView?.showOtherLoginError(openid, third_type)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        4701, 4705 -> {
                            mView?.showMessageDialog(error.message)
                        }
                        else -> mView?.showError(error.message)
                    }
                }
                mView?.unloading()
            })
        )
    }
}
