/*
 * Presenter for the welcome screens that turns sign-up, SMS-code, password-reset and login actions
 * into ApiManager requests and reports the results to the attached LoginContract.View. Each action
 * first puts the view into a loading state, subscribes through addSubscription with
 * applyNetworkSchedulers, and calls unloading in both its success and error handlers. A response
 * with code 0 makes the returned UserBean the application account, stores the login type, phone
 * and country code in SPUtils, and logs the uid into SensorsDataAPI. Every view call goes through
 * the nullable mView, so results that arrive after the view is gone are dropped.
 */
package com.zennorel.passenger.ui.welcome.impl

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.common.UserBean
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.welcome.contract.LoginContract
import com.zennorel.push.util.PushUtil
import com.blankj.utilcode.util.SPUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import io.reactivex.Observable
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.TimeUnit

class LoginPresenterImpl : BaseMvpPresenterImpl<LoginContract.View>(), LoginContract.Presenter {

    /**
     * Gives the standalone error handlers of this package access to the attached view.
     */
    internal fun currentView(): LoginContract.View? = mView

    /**
     * Sends a registration request built from the form fields plus three values gathered here: the
     * ORIGIN_TYPE extra of the launch intent, an invite code read from the clipboard, and the
     * current SensorsDataAPI distinctId.
     */
    override fun loginByAccount(
        areaCode: String,
        phone: String,
        verifyCode: String,
        password: String,
        openid: String,
        third_type: String
    ) {

        mView?.loading(R.string.register_ing)
        // This is null when there is no launch intent or the intent lacks the extra, and the null
        // is passed to register unchanged.
        val originType = PassengerApplication.getInstance().getLaunchIntent()?.getStringExtra("ORIGIN_TYPE");

        // 自定义变量：邀请码
        var inviteCode: String = ""
        // 获取粘贴板的邀请码
        val cm = UIUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // When primaryClip is null or has no items, inviteCode stays an empty string.
        val cd = cm.primaryClip
        if (cd != null && cd.itemCount > 0) {

            val text = cd.getItemAt(0).text

            if (!TextUtils.isEmpty(text)) {

                val shareContent = text.toString()
                // Only text that starts with the fixed prefix counts as an invite code; any other
                // clipboard text is ignored and an empty code is sent.
                if (!TextUtils.isEmpty(shareContent) && shareContent.startsWith("lemacar_invite_code=")) {
                    // replace removes every occurrence of the prefix, not only the leading one, so
                    // the prefix followed by AB12 yields AB12.
                    inviteCode = shareContent.replace("lemacar_invite_code=", "")
                }
                // The whole clipboard text is logged under the ShareWebActivity tag, whether or
                // not it matched the prefix.
                Log.d("ShareWebActivity", "getFromClipboard text=$shareContent")
            } else {

                Log.d("ShareWebActivity", "获取黏贴版信息失败")
            }

        }


        addSubscription(
            ApiManager.awesomeService.register(
                areaCode,
                phone,
                verifyCode,
                password,
                openid,
                third_type,
                originType,
                inviteCode,
                SensorsDataAPI.sharedInstance().distinctId
            )
                .compose(applyNetworkSchedulers())
                .subscribe({ bean ->

                    when (bean.code) {

                        // On code 0 the returned user becomes the application account and the
                        // phone login details are persisted.
                        0 -> {
                            PassengerApplication.getInstance().setAccount(Account.saveAccount(bean.data))

                            // registerWithCode and loginByPhone write the same three SPUtils keys,
                            // so a change to any key has to be made in all three places.
                            SPUtils.getInstance().put("sp_login_type", "phone")
                            SPUtils.getInstance().put("sp_phone", bean.data.phone)
                            SPUtils.getInstance().put("sp_country_code", bean.data.phone_area_code)

                            // Links later analytics events to the returned uid.
                            SensorsDataAPI.sharedInstance().login(bean.data.uid)

                            mView?.hideLoading()
                        }


                        // 4705 is shown as a dialog; any other nonzero code falls through without
                        // a message and only unloading runs.
                        4705 -> mView?.showMessageDialog(bean.msg)

                    }
                    // This runs for every response code, after hideLoading in the success case.
                    mView?.unloading()

                }, {

                    // The error lambda receives an exception that exposes code and message; 4705
                    // again gets a dialog and every other code gets the generic error display.
                    it.handleHttpError(false) {

                        when(it.code){

                            4705->mView?.showMessageDialog(it.message)
                            else -> mView?.showError(it.message)

                        }

                        mView?.unloading()
                    }

                })
        )
    }

    override fun registerAccount(
        areaCode: String,
        phone: String,
        verifyCode: String,
        page_from: String
    ) {
        mView?.loading()
        // The plus sign is stripped before the SMS-code request, so +44 becomes 44.
        val phone_area_code = areaCode.replace("+", "")
        addSubscription(
            ApiManager.awesomeService.sendSmsCode(phone_area_code, phone, verifyCode, page_from)
                .compose(applyNetworkSchedulers())
                .subscribe({ bean ->

                    when (bean.code) {

                        // Codes 0 and 4019 both report success to the view, so the screen carries
                        // on as if a code was sent; every other code reports failure.
                        0 -> mView?.onPasswordLoginResult(true, bean.msg)

                        4019 -> {
                            mView?.onPasswordLoginResult(true, bean.msg)

                        }
                        else -> mView?.onPasswordLoginResult(false, bean.msg)
                    }
                    // The server message is shown for every code, on top of the result callback.
                    mView?.showMessage(bean.msg)
                    mView?.unloading()

                }, {
                    it.handleHttpError(false) {

                        when {

                            // For 4019 the string form of the error's param is parsed as JSON, and
                            // its countdown integer, such as 60, goes to showCountdown; nothing is
                            // shown when param is null.
                            it.code == 4019 -> {

                                // 发送短信倒计时
                                it.param?.apply {

                                    val countdown = JSONObject(this.toString()).getInt("countdown")


                                    mView?.showCountdown(countdown)


                                }
                            }

                            // 4015 and 4203 call showLoading instead of reporting a failure
                            // result.
                            it.code == 4015 || it.code == 4203 -> mView?.showLoading()

                            else -> {

                                // Any other error reports failure and also displays the message.
                                mView?.onPasswordLoginResult(false, it.message)
                                mView?.showError(it.message)
                            }
                        }
                        // unloading follows every branch, the countdown branch included.
                        mView?.unloading()
                    }


                })
        )
    }

    /**
     * Sends a forgotPassword request with the phone and email verification fields as given, and on
     * success signs the user in the same way loginByAccount does.
     */
    override fun registerWithCode(
        by: String,
        phone_area_code: String,
        phone: String,
        sms_verify_code: String,
        email: String,
        email_verify_code: String,
        password: String,
        flag: Boolean
    ) {
        mView?.loading(R.string.reset_password)
        // The response is delayed 200 ms before the schedulers are applied, so the loading state
        // lasts at least that long even when the server replies quickly.
        addSubscription(
            ApiManager.awesomeService.forgotPassword(
                by,
                phone_area_code,
                phone,
                sms_verify_code,
                email,
                email_verify_code,
                password
            )
                .delay(200, TimeUnit.MILLISECONDS)
                .compose(applyNetworkSchedulers<ResultBean<UserBean>>())
                .subscribe({

                    // The account is saved only for code 0 with data; the server message is shown
                    // either way.
                    if (it.code == 0 && it.data != null) {
                        PassengerApplication.getInstance().setAccount(Account.saveAccount(it.data))

                        SPUtils.getInstance().put("sp_login_type", "phone")
                        SPUtils.getInstance().put("sp_phone", it.data.phone)
                        SPUtils.getInstance().put("sp_country_code", it.data.phone_area_code)

                        SensorsDataAPI.sharedInstance().login(it.data.uid)

                        mView?.hideLoading()
                    }
                    mView?.showMessage(it.msg)
                    mView?.unloading()

                }, {
                    it.handleHttpError(false) {

                        mView?.showError(it.message)

                        mView?.unloading()
                    }
                })

        )
    }


    /**
     * Logs in with an account plus whichever credentials the caller supplies (password,
     * verification codes, a third-party code or an openid), chosen through by and the nullable
     * arguments.
     */
    override fun loginByPhone(
        account: String,
        by: String,
        password: String?,
        verifyCode: String?,
        smsVerifyCode: String?,
        code: String?,
        codeType: String?,
        openid: String?,
        third_type: String?
    ) {
        mView?.loading()

        // The request uses the account without its plus sign, but analytics tracking below
        // receives the original account string.
        addSubscription(
            requestLogin(
                account.replace("+", ""),
                by,
                password,
                verifyCode,
                smsVerifyCode,
                code,
                codeType,
                openid,
                third_type
            )
                .compose(applyNetworkSchedulers())
                .subscribe(
                    { bean ->
                        when (bean.code) {
                            0 -> {
                                PassengerApplication.getInstance().setAccount(Account.saveAccount(bean.data))

                                SPUtils.getInstance().put("sp_login_type", "phone")
                                SPUtils.getInstance().put("sp_phone", bean.data.phone)
                                SPUtils.getInstance().put("sp_country_code", bean.data.phone_area_code)

                                SensorsDataAPI.sharedInstance().login(bean.data.uid)
                                // Successful logins are tracked with an empty message.
                                SensorsManager.trackLoginResult(
                                    account, third_type, true, ""
                                )

                                mView?.hideLoading()
                            }

                            // 4701 and 4705 open a dialog and, unlike other failure codes on this
                            // path, are not tracked.
                            4701,4705 -> {
                                mView?.showMessageDialog(bean.msg)

                            }
                            else -> {
                                SensorsManager.trackLoginResult(
                                    account, third_type, false, bean.msg
                                )
                                mView?.showMessage(bean.msg)
                            }
                        }
                        mView?.unloading()

                    },
                    {
                        // On error, every code is tracked as a failure before the code decides how
                        // it is shown.
                        it.handleHttpError(false) {

                            SensorsManager.trackLoginResult(
                                account, third_type, false, it.message
                            )


                            when(it.code){


                                // 4013 gets only a toast.
                                4013 ->{
                                    mView?.showToast(it.message)
                                }
                                4701,4705 -> {
                                    mView?.showMessageDialog(it.message)

                                }
                                else -> {
                                    mView?.showError(it.message)
                                    // Any other error code is also passed to showRetryCount.
                                    mView?.showRetryCount(it.code)
                                }
                            }


                        }
                        // Unlike in the other methods, unloading sits outside the handleHttpError
                        // lambda, so it runs whenever the error callback fires.
                        mView?.unloading()

                    })
        )
    }

    /**
     * Builds the login form as a map, adding each nullable argument only when it is non-null: an
     * empty string is still sent, while null leaves the key out.
     */
    private fun requestLogin(
        account: String,
        by: String,
        password: String?,
        verifyCode: String? = "",
        smsVerifyCode: String? = "",
        code: String? = "",
        codeType: String? = "",
        openid: String? = "",
        third_type: String? = "",
        origin_type: String? = ""
    ): Observable<ResultBean<UserBean>> {
        val params = HashMap<String, String>()
        params["account"] = account
        password?.apply { params.put("password", this) }
        params["by"] = by
        verifyCode?.apply { params.put("verify_code", this) }
        smsVerifyCode?.apply { params.put("sms_verify_code", this) }
        code?.apply { params.put("code", this) }
        codeType?.apply { params.put("code_type", this) }
        openid?.apply { params.put("openid", this) }
        third_type?.apply { params.put("third_type", this) }
        // loginByPhone never passes origin_type, so the empty-string default is put here.
        origin_type?.apply { params.put("origin_type", this) }
        // push_token is included only when PushUtil returns a token.
        PushUtil.getToken()?.apply { params.put("push_token", this) }

        // This step comes after the origin_type argument was added, so an ORIGIN_TYPE from the
        // launch intent overwrites that entry in the HashMap.
        PassengerApplication.getInstance().getLaunchIntent()?.getStringExtra("ORIGIN_TYPE")?.let {
            params.put("origin_type", it)
        }
        return ApiManager.awesomeService.login(params)
    }
}
