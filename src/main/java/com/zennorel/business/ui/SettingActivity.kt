/*
 * Settings screen that sends each tap on a top-level row to a matching action: local screens, a
 * privacy web page, the store rating page, clearing the cache, or logging out after a confirm
 * dialog. Many actions are empty open hooks that subclasses fill in. isDriveActivity and
 * getPrivateUrl let a subclass switch to the driver variant. onCreate registers with EventBus,
 * wires the views and asks the presenter for the cache size and a version check. Results come back
 * through the SettingContract.View callbacks, which update the labels. A LanguageChangeEvent
 * recreates the screen, and onDestroy unregisters it from EventBus.
 */
package com.zennorel.business.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.forEach

import com.zennorel.business.R
import com.zennorel.business.api.HostStrategy
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.manager.MyDataCleanManager
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.contract.SettingContract
import com.zennorel.business.ui.contract.impl.SettingImpl
import com.zennorel.business.ui.event.LanguageChangeEvent
import com.zennorel.business.ui.model.VersionModel
import com.zennorel.business.util.GoogleUtil
import com.zennorel.business.view.CommonDialog
import com.zennorel.business.view.OrderItemView
import com.zennorel.business.view.RedDotTextView
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.commonext.hideView
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.runIfNetworkConnected
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open so that a subclass can override the empty hooks below and the isDriveActivity and
 * getPrivateUrl switches.
 */
open class SettingActivity : BaseMvpActivity<SettingContract.View, SettingContract.Presenter>(), SettingContract.View {

    override var mPresenter: SettingContract.Presenter = SettingImpl()

    companion object {
        // Query suffixes appended to HostStrategy.baseUrl to build the privacy page address; the
        // default getPrivateUrl returns PRIVACY_URL.
        const val PRIVACY_DRIVER_URL = "?ct=driver&ac=agreement"
        const val PRIVACY_URL = "?ct=client&ac=agreement"
    }

    /**
     * Stays empty until checkVersionSuccess stores a version id, and is then passed to
     * AboutActivity.
     */
    private var mUpdate = ""
    /**
     * These lazy views are looked up on first access, so they must not be read before the layout
     * from getLayoutResource is in place.
     */
    private val mTvCacheSize: TextView by lazy { findViewById<TextView>(R.id.tv_cache_size) }
    private val mTvGrade: TextView by lazy { findViewById<TextView>(R.id.tv_grade) }
    private val mVgRootLayout: ViewGroup by lazy { findViewById<ViewGroup>(R.id.root_layout) }
    private val oiMessage: View by lazy { findViewById<View>(R.id.oi_message) }
    val mTvPrivacy: TextView by lazy { findViewById<TextView>(R.id.tv_privacy) }

    /**
     * 所属区域
     */
    val mTvOperationalArea: OrderItemView by lazy { findViewById<OrderItemView>(R.id.tv_operational_area) }
    private val mRlAvatar: View by lazy { findViewById<View>(R.id.rl_avatar) }
    val mOiUserId: OrderItemView by lazy { findViewById<OrderItemView>(R.id.oi_user_id) }
    val mUserPhone: OrderItemView by lazy { findViewById<OrderItemView>(R.id.oi_user_phone) }
    val mIvAvatar: ImageView by lazy { findViewById<ImageView>(R.id.tv_user_avatar) }
    val mTvLogoutAccount: TextView by lazy { findViewById<TextView>(R.id.tv_logout_account) }

    private val mRdTextView: RedDotTextView by lazy { findViewById<RedDotTextView>(R.id.rd_check_version) }

    /**
     * Empty by default; a subclass supplies the behaviour for each of these row actions.
     */
    open fun updateAvater() {

    }

    open fun updatePhone() {

    }

    open fun gotoUserInfo() {

    }

    open fun gotoAccount() {

    }

    open fun gotoSetOperationalArea() {

    }

    open fun gotoLogoutAccount() {

    }

    open fun gotoFeedBack() {
        FeedbackActivity.start(this)
    }

    open fun gotoMultiLanguage() {

    }

    open fun gotoResetPassword() {
        ResetPasswordActivity.start(this)
    }

    open fun gotoAbout() {
        AboutActivity.start(this, mUpdate)
    }

    open fun updateAvatarSuccess(avatar: String, msg: String) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with the unregister in onDestroy, so each recreate registers
        // exactly once again.
        EventBus.getDefault().register(this)
        initView()

        // Both requests reply later through getCacheSizeSuccess and checkVersionSuccess.
        mPresenter.getCacheSize()
        mPresenter.checkVersion()
    }

    protected open fun initView() {

        setWhiteStatus()
        // The non-driver screen hides the message row; each variant gets its own rating label.
        if (!isDriveActivity()) {
            hideView(oiMessage)
            mTvGrade.text = R.string.stting_go_to_grade.getStringRes(this)
        } else {
            mTvGrade.text = R.string.stting_go_to_grade_driver.getStringRes(this)
        }

        // 隐藏司导身份所不需要的栏目
        if (isDriveActivity()) {
            hideView(mRlAvatar)
            hideView(mOiUserId)
            hideView(mUserPhone)
        }

        // forEach visits only the direct children of the root layout, so only those rows get this
        // listener; a view nested deeper is not routed to onClick.
        mVgRootLayout.forEach {
            it.setOnClickListener { v ->
                onClick(it)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }

        // Returning true consumes the long press, so nothing else reacts to it.
        findViewById<View>(R.id.rlt_about).setOnLongClickListener { true }
    }

    protected open fun isDriveActivity() = false

    private fun isPlayStoreInstalled(context: Context): Boolean {
        // getPackageInfo throws NameNotFoundException when the package is absent, which maps to
        // false.
        return try {
            context.packageManager.getPackageInfo("com.android.vending", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @SensorsDataInstrumented
    fun onClick(view: View) {

        // Dispatch is by view id; an id with no branch does nothing here except the tracking call
        // at the end.
        when (view.id) {
            R.id.oi_user_phone -> {
                updatePhone()
            }
            R.id.oi_user_id -> {
                gotoAccount()
            }
            R.id.rl_avatar -> {
                updateAvater()
            }

            R.id.tv_reset_password -> {
                gotoResetPassword()
            }

            R.id.oi_message -> {
                gotoUserInfo()
            }

            R.id.tv_language -> {
                gotoMultiLanguage()
            }

            R.id.tv_privacy -> {
                // For example, the default gives HostStrategy.baseUrl followed by
                // "?ct=client&ac=agreement".
                val url = HostStrategy.baseUrl + getPrivateUrl()
                val title = getString(R.string.setting_privacy_policy)
                WebViewActivity.start(this, url, title)

            }
            R.id.tv_operational_area -> {
                gotoSetOperationalArea()
            }

            R.id.tv_logout_account -> {
                gotoLogoutAccount()
            }

            R.id.rlt_cache -> {
                // On confirm, the cache is cleared and the label is set to "0MB" at once, without
                // waiting for clearCacheSuccess.
                CommonDialog.showConfirmDialog(this, getString(R.string.dialog_cache__title), getString(R.string.dialog_cache__content), getString(R.string.dialog_cache_confirm), true,
                        {
                            MyDataCleanManager.clearCache(this)
                            mTvCacheSize.text = "0MB"

                        })
            }
            R.id.llt_feedback -> {
                gotoFeedBack()

            }
            R.id.rlt_about -> {
                gotoAbout()
            }

            R.id.tv_grade -> {
                ratting()
            }

            R.id.tv_logout -> {

                // Logout asks for confirmation first; only the positive button calls loginOut, and
                // both buttons dismiss the dialog.
                alertDialog {

                    setTitleRes(R.string.setting_logout)
                    setMessageRes(R.string.home_dialog_logout_content)
                    positiveButtonRes(R.string.common_comfirn) {
                        loginOut()
                        it.dismiss()
                    }
                    negativeButtonRes(R.string.common_cancel) {
                        it.dismiss()
                    }
                    show()
                }

            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun loginOut() {
        // The presenter call sits inside runIfNetworkConnected, so whether the request is sent
        // depends on that connectivity check.
        runIfNetworkConnected {
            mPresenter.loginOut()
        }
    }

    private fun ratting() {

        // Opens the store page for this app's own package name.
        GoogleUtil.openAppPage(this, packageName)
    }

    override fun getCacheSizeSuccess(size: String) {
        mTvCacheSize.text = size
    }

    override fun clearCacheSuccess() {
        mTvCacheSize.text = "0MB"
    }

    override fun loginOutSuccess(result: ResultBean<Any>) {
        // initNetwork stops services, finishes every screen and opens sign-in, then clears the
        // cached user and token.
        AwesomeQlyApplication.getInstance().initNetwork(this)
        // Closes this screen as well, after initNetwork has done its work.
        finish()
    }

    override fun loginOutFail(msg: String) {
        ToastUtils.showShort(msg)
    }

    override fun getLayoutResource() = R.layout.activity_setting

    override fun checkVersionSuccess(data: VersionModel) {
        // Each successful check adds to the red dot count and replaces the stored version id.
        mRdTextView.increment()
        mUpdate = data.version_id
    }

    open fun getPrivateUrl() = PRIVACY_URL

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanguageChange(event: LanguageChangeEvent) {
        // recreate runs onDestroy and then onCreate again, which unregisters and re-registers,
        // rebuilds the labels in the new language and repeats both presenter requests.
        recreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
