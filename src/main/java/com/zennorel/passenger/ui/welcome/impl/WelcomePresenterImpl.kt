/*
 * Runs the welcome screen's startup and login routing. initStartUp fetches startup data, which
 * decides between a version-update prompt, a cached advertisement or going straight to the login
 * flow, and then refreshes the cached ad and app-icon preferences for the next launch.
 * updateAgreement runs the login flow at most once while loginInitDone stays set: it waits on a
 * timer or refreshes the token, then routes the view to main, the agreement dialog or login.
 * startCountdown drives the ad's skip countdown and starts that flow on its last tick, while
 * loadAdvertise stops the countdown.
 */
package com.zennorel.passenger.ui.welcome.impl

import android.text.TextUtils
import android.util.Log
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.core.http.RetrofitClient
import com.zennorel.core.util.DateTimeUtil
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.common.UserBean
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.welcome.contract.WelcomeContract
import com.zennorel.passenger.ui.welcome.model.AdvertiseModel
import com.zennorel.passenger.ui.welcome.model.StartUpInitModel
import com.zennorel.push.util.PushUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 *@Description 欢迎页 Presenter 实现类
 *
 */
class WelcomePresenterImpl : BaseMvpPresenterImpl<WelcomeContract.View>(), WelcomeContract.Presenter {
    /**
     * Holds only the countdown stream from startCountdown, so loadAdvertise can dispose it without
     * touching the other subscriptions.
     */
    private var subscription: Disposable? = null
    /**
     * Guards updateAgreement; only handleLoginInitError's non-4001 branch sets it back to false,
     * which allows the flow to run again.
     */
    var loginInitDone = false

    /**
     * welcome picks the timer delay in both timer branches: false gives 0 seconds, true gives 2.
     * In this file it is called with true from handleStartupData and from the countdown's last
     * tick.
     */
    override fun updateAgreement(welcome: Boolean) {
        Log.d("login_trace", "login init")
        // The flag is set before any async work, so a second call made while the first request is
        // still pending also returns here.
        if (loginInitDone) return // 防,请勿重发
        loginInitDone = true

        // 检查是否显示欢迎页
        val isWelcome = SPUtils.getInstance().getBoolean("sp_welcome", true)
        // sp_welcome defaults to true when it has never been stored, so with no stored value this
        // timer branch runs and ends in onWelcomeTimeout.
        if (isWelcome) {
            addSubscription(Observable.timer(if (!welcome) 0L else 2L, TimeUnit.SECONDS)
                .compose(applyNetworkSchedulers())
                .subscribe({ onWelcomeTimeout(it) }, { ignoreWelcomeError(it) })
            )
        } else {
            // 检查账户登录状态
            if (UserManeger.instance.isLoggedIn) {
                UserManeger.instance.account?.let {
                    // Passes the stored token as both arguments; when account is null, no token is
                    // added, but the refresh request is still sent.
                    RetrofitClient.addToken2(it.token, it.token)
                }
                // A missing push token becomes an empty string, so refreshToken always receives a
                // non-null value.
                val gcmPushToken = PushUtil.getToken() ?: ""
                Log.d("login_trace", "gcmPushToken = $gcmPushToken")
                addSubscription(ApiManager.awesomeService.refreshToken(gcmPushToken)
                    .compose(applyNetworkSchedulers())
                    .subscribe({ handleLoginResult(it) }, { handleLoginInitError(it) })
                )
            } else {
                // Logged-out path: after the delay, onLoginFallbackTimeout clears the cached
                // account from disk.
                addSubscription(Observable.timer(if (!welcome) 0L else 2L, TimeUnit.SECONDS)
                    .compose(applyNetworkSchedulers())
                    .subscribe({ onLoginFallbackTimeout(it) }, { ignoreFallbackError(it) })
                )
            }
        }
    }

    /**
     * Code 0 is success: data is saved as the account, its uid is sent to analytics login, and a
     * non-empty phone goes to main while an empty one shows the agreement dialog. Any other code
     * shows msg and hides loading.
     */
    private fun handleLoginResult(it: ResultBean<*>) {
        if (it.code == 0) {
            // update account info
            PassengerApplication.getInstance().setAccount(Account.saveAccount(it.data as UserBean?))
            SensorsDataAPI.sharedInstance().login((it.data as UserBean).uid)
            val phone = (it.data as UserBean).phone
            if (!phone.isEmpty()) {
                mView?.navigateToMain()
            } else {
                mView?.showAgreementDialog()
            }
        } else {
            mView?.showMessage(it.msg)
            mView?.hideLoading()
        }
    }

    private fun ignoreWelcomeError(ig: Throwable) {
        // ignore
    }

    private fun onWelcomeTimeout(time: Long) {
        // The flag stays set until the terms are agreed, so each launch till then shows them.
        mView?.showNetworkError()
    }

    /**
     * Within the handleHttpError block, code 4001 only hides loading and leaves loginInitDone set,
     * so later updateAgreement calls return early. Any other code clears the guard and sends the
     * view to login. The message is shown in both cases.
     */
    private fun handleLoginInitError(it: Throwable) {
        it.handleHttpError {
            if (it.code == 4001) {
                mView?.hideLoading()
            } else {
                loginInitDone = false
                mView?.navigateToLogin()
            }
            mView?.showError(it.message)
        }
    }

    private fun ignoreFallbackError(ig: Throwable) {
        // ignore
    }

    /**
     * Only hides loading and clears the disk cache; this method itself does no navigation.
     */
    private fun onLoginFallbackTimeout(time: Long) {
        mView?.hideLoading()
        Account.clearDiskCache()
    }

    /**
     * Success goes to handleStartupData and failure to handleStartupError.
     */
    override fun initStartUp() {
        addSubscription(ApiManager.awesomeService.getStartupData()
            .compose(applyNetworkSchedulers())
            .subscribe({ handleStartupData(it) }, { handleStartupError(it) })
        )
    }

    /**
     * Steps run in order: the update prompt, which returns early and skips the ad and icon
     * caching, then the ad-or-login decision, then the ad cache refresh, then the icon flag.
     */
    private fun handleStartupData(it: ResultBean<*>) {
        val startUpInitModel = it?.data as StartUpInitModel
        // With update_type above 0, a mandatory update always shows. show-once shows until the
        // stored id equals version_id, and first-today compares a date-plus-version key. When
        // neither flag is set, the prompt always shows. A show-once prompt already seen, with
        // first-today off, falls through to the ad.
        if (startUpInitModel.check_version.update_type > 0) {
            if (startUpInitModel.check_version.isMust()) {
                mView?.showStartUpInit(it?.data as StartUpInitModel)
                return
            }

            if (startUpInitModel.check_version.isShowOne()) {
                val updateIsShowStr = SPUtils.getInstance()
                    .getString("update_is_show_once", "")
                if (!TextUtils.equals(updateIsShowStr, startUpInitModel.check_version.version_id)) {
                    mView?.showStartUpInit(it.data as StartUpInitModel)
                    return
                }
            }
            if (startUpInitModel.check_version.isShowOpenFirstToday()) {
                val updateIsShowStr = SPUtils.getInstance()
                    .getString("update_is_show_open_first_today", "")
                // The key is formatCompactDate's output for now followed by version_id, so either
                // a new day or a new version gives a different key and the prompt shows again.
                var chekc = DateTimeUtil.formatCompactDate(System.currentTimeMillis()) +
                        startUpInitModel.check_version.version_id
                if (!TextUtils.equals(updateIsShowStr, chekc)) {
                    mView?.showStartUpInit(it.data as StartUpInitModel)
                    return
                }
            } else if (!startUpInitModel.check_version.isShowOne() && !startUpInitModel.check_version.isShowOpenFirstToday()) {
                mView?.showStartUpInit(it?.data as StartUpInitModel)
                return
            }
        }

        // These values were written by the cache step below on an earlier launch.
        val url = SPUtils.getInstance().getString("cache_url")
        val imgUrl =
            SPUtils.getInstance().getString("cache_img_url")
        val jumpType =
            SPUtils.getInstance().getInt("cache_jump_type")
        val jumpId =
            SPUtils.getInstance().getInt("cache_jump_id")
        val couponCode =
            SPUtils.getInstance().getString("cache_coupon_code")
        val merchantId =
            SPUtils.getInstance().getString("cache_merchant_id")
        // The ad shows only when last launch cached the same image URL that is served now. When
        // the ad is new, or the cache is empty, the login flow starts at once, and the cache
        // written below lets the ad show next launch.
        if (startUpInitModel.startup_ad != null
            && !TextUtils.isEmpty(imgUrl)
            && imgUrl == startUpInitModel.startup_ad?.img_url
        ) {
            mView?.showAdvertise(
                listOf(
                    AdvertiseModel(
                        url,
                        imgUrl,
                        jumpType,
                        jumpId,
                        couponCode,
                        merchantId
                    )
                )
            )
        } else {
            updateAgreement(true)
        }
        // Refreshed when either jump_url or img_url is non-empty; missing fields are stored as an
        // empty string or 0.
        if (startUpInitModel.startup_ad != null &&
            (!TextUtils.isEmpty(startUpInitModel.startup_ad?.jump_url)
                || !TextUtils.isEmpty(startUpInitModel.startup_ad?.img_url))
        ) {
            SPUtils.getInstance().put(
                "cache_url",
                startUpInitModel.startup_ad?.jump_url ?: ""
            )
            SPUtils.getInstance().put(
                "cache_img_url",
                startUpInitModel.startup_ad?.img_url ?: ""
            )
            SPUtils.getInstance().put(
                "cache_jump_type",
                startUpInitModel.startup_ad?.jump_type?:0
            )
            SPUtils.getInstance().put(
                "cache_jump_id",
                startUpInitModel.startup_ad?.jump_id?:0
            )
            SPUtils.getInstance().put(
                "cache_coupon_code",
                startUpInitModel.startup_ad?.coupon_code?:""
            )
            SPUtils.getInstance().put(
                "cache_merchant_id",
                startUpInitModel.startup_ad?.merchant_id ?: ""
            )
        }
        // The change flag is true when the stored icon is empty or differs from app_icon, and the
        // new icon is stored then. So a second launch with the same icon sets it to false.
        val iconUrl = SPUtils.getInstance().getString("sp_app_icon", "")
        if (iconUrl != null && !TextUtils.isEmpty(iconUrl) && iconUrl == startUpInitModel.app_icon) {
            SPUtils.getInstance().put("sp_app_icon_change", false)
        } else {
            SPUtils.getInstance().put("sp_app_icon_change", true)
            SPUtils.getInstance()
                .put("sp_app_icon", startUpInitModel.app_icon ?: "")
        }
    }

    /**
     * onUpdateRequired is called on every failure, before the error goes through handleHttpError.
     */
    private fun handleStartupError(it: Throwable) {
        mView?.onUpdateRequired()
        it.handleHttpError {
            mView?.showError(it.message)
        }
    }

    /**
     * Loading starts before the request; success passes the data and stops loading, and failure
     * goes to handleAgreementsError.
     */
    override fun getListAgreements() {
        mView?.loading()
        addSubscription(ApiManager.awesomeService.getListAgreements()
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.getListAgreementsSuccess(it.data)
                mView?.unloading()
            }, { handleAgreementsError(it) })
        )
    }

    private fun handleAgreementsError(it: Throwable) {
        it.handleHttpError {
            mView?.showError(it.message)
            mView?.unloading()
        }
    }

    /**
     * Only stops and forgets the countdown; it loads nothing.
     */
    override fun loadAdvertise() {
        subscription?.dispose()
        subscription = null
    }

    /**
     * intervalRange emits 1 to time, the first at once and then one per second, and delay shifts
     * every tick by a second. With time 3, ticks 1, 2 and 3 arrive at 1, 2 and 3 seconds. On
     * error, the full time is shown and the view goes to main.
     */
    override fun startCountdown(time: Int) {
        subscription = Observable.intervalRange(1, time.toLong(), 0, 1, TimeUnit.SECONDS)
            .delay(1, TimeUnit.SECONDS)
            .compose(applyNetworkSchedulers())
            .subscribe({
                mView?.showSkipCountdown(it.toInt())
                // Fires on the last tick. With time 5, the login flow starts at tick 5.
                if (it.toInt() == time) {
                    LogUtils.d("countdown_trace", "==倒计时结束，进入APP======")
                    updateAgreement(true)
                }
            }, {
                mView?.showSkipCountdown(time)
                mView?.navigateToMain()
            })
        // Also registered with the base presenter's subscriptions.
        subscription?.let { addSubscription(it) }
    }
}
