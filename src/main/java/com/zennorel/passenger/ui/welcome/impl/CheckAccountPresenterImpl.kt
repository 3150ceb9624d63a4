/*
 * Presenter for the phone-account screen: checkAccount asks the server about a phone number and
 * routes the reply to the View, while checkAccountLogin registers or logs in with a single
 * request. Both put the View in a loading state first, run the request through addSubscription
 * with applyNetworkSchedulers, and finish by calling unloading. Outcomes are told apart by numeric
 * codes. On the error path, handleHttpError hands over an error whose code picks the View
 * callback. In checkAccountLogin, the success bean's code also decides between saving the session
 * and showing a dialog. Every View call is null-safe, so a detached View receives nothing.
 */
package com.zennorel.passenger.ui.welcome.impl

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.welcome.contract.LoginAccountCheckContract
import com.blankj.utilcode.util.SPUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import io.reactivex.functions.Consumer

class CheckAccountPresenterImpl : BaseMvpPresenterImpl<LoginAccountCheckContract.View>(), LoginAccountCheckContract.Presenter {

    /**
     * 检测手机号是否存在
     */
    override fun checkAccount(phone: String) {
        mView?.loading()
        // A successful response only shows its msg, so every outcome that needs its own callback
        // arrives through the error branch below.
        addSubscription(
            ApiManager.commonService.checkAccountRegistered(phone)
            .compose(applyNetworkSchedulers()).subscribe(Consumer { bean ->
                mView?.showMessage(bean.msg)
                mView?.unloading()
            }, Consumer {
                it.handleHttpError { error ->
                    when (error.code) {
                        // Each listed code maps to one View callback, and any unlisted code falls
                        // through to showError with the server message.
                        4015 -> {
                            mView?.onAccountChecked()
                        }
                        4016 -> {
                            mView?.hideLoading()
                        }
                        4017 -> {
                            mView?.showErrorMessage(error.message)
                        }
                        4701 -> {
                            mView?.showMessageDialog(error.message)
                        }
                        else -> {
                            mView?.showError(error.message)
                        }
                    }
                }
                // This is called after handleHttpError returns, so it runs whichever branch was
                // taken.
                mView?.unloading()
            })
        )
    }

    /**
     * 登录或注册快速登录和注册统一
     */
    override fun checkAccountLogin(
        areaCode: String,
        phone: String,
        verifyCode: String,
        password: String,
        openid: String,
        third_type: String
    ) {
        mView?.loading(R.string.register_ing)
        // originType is null when there is no launch intent or no ORIGIN_TYPE extra, and it is
        // passed to register as is.
        var originType = PassengerApplication.getInstance().getLaunchIntent()?.getStringExtra("ORIGIN_TYPE")
        var inviteCode = ""
        // 从剪贴板读取邀请码
        val clipboard = UIUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val primaryClip = clipboard.primaryClip
        // Only the first clip item is examined, and inviteCode stays empty when the clipboard has
        // no clip, no text, or text without the prefix.
        if (primaryClip != null && primaryClip.itemCount > 0) {
            val text = primaryClip.getItemAt(0).text
            if (!TextUtils.isEmpty(text)) {
                val share = text.toString()
                if (!TextUtils.isEmpty(share) && share.startsWith("lemacar_invite_code=")) {
                    // Example: the text lemacar_invite_code=AB12 yields inviteCode AB12; replace
                    // removes every occurrence of the marker, not only the leading one.
                    inviteCode = share.replace("lemacar_invite_code=", "");
                }
                Log.d("ShareWebActivity", "getFromClipboard text=$share")
            } else {
                Log.d("ShareWebActivity", "获取黏贴版信息失败")
            }
        }
        addSubscription(
            ApiManager.awesomeService.register(areaCode, phone, verifyCode, password, openid, third_type, originType, inviteCode, SensorsDataAPI.sharedInstance().getDistinctId())
            .compose(applyNetworkSchedulers()).subscribe(Consumer { bean ->
                when (bean.code) {
                    0 -> {
                        // On code 0 the account is saved and set on the application first, then
                        // the login type, phone and area code are written to SPUtils, and the
                        // analytics identity is switched to the returned uid.
                        PassengerApplication.getInstance().setAccount(Account.saveAccount(bean.data))
                        SPUtils.getInstance().put("sp_login_type", "phone")
                        SPUtils.getInstance().put("sp_phone", bean.data.phone)
                        SPUtils.getInstance().put("sp_country_code", bean.data.phone_area_code)
                        SensorsDataAPI.sharedInstance().login(bean.data.uid)
                        mView?.showLoading()
                    }
                    // For any bean code other than 0 and 4705, the View gets no callback apart
                    // from unloading.
                    4705 -> mView?.showMessageDialog(bean.msg)
                }
                mView?.unloading()
            }, Consumer {
                it.handleHttpError { error ->
                    when (error.code) {
                        4705 -> mView?.showMessageDialog(error.message)
                        else -> mView?.showError(error.message)
                    }
                    // Here unloading sits inside the handler lambda, so it runs only when
                    // handleHttpError invokes that lambda.
                    mView?.unloading()
                }
            })
        )
    }
}
