/*
 * Runs the login screen. It swaps between a password input fragment and an SMS input fragment,
 * reads the phone number and country code saved in SPUtils, and sends login and code requests to
 * the presenter. The fragment calls back through OnLoginFragmentListener, and the presenter
 * reports back through the LoginContract.View overrides. Results from image verification and
 * Google sign-in come back through onActivityResult. The loginType field is shared state: it picks
 * which fragment showLoginFragment builds and which branch doLogin takes, and a LoginEvent on the
 * EventBus can also start a password login.
 */
package com.zennorel.passenger.ui.welcome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.welcome.contract.LoginContract
import com.zennorel.passenger.ui.welcome.event.LoginEvent
import com.zennorel.passenger.ui.welcome.fragment.BaseLoginInputFragment
import com.zennorel.passenger.ui.welcome.fragment.LoginOtherFragment
import com.zennorel.passenger.ui.welcome.fragment.LoginSMSFragment
import com.zennorel.passenger.ui.welcome.fragment.PhoneLoginFragment
import com.zennorel.passenger.ui.welcome.impl.LoginPresenterImpl
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录页
 */
class LoginActivity : BaseMvpActivity<LoginContract.View, LoginContract.Presenter>(),
    LoginContract.View,
    BaseLoginInputFragment.OnLoginFragmentListener {

    companion object {
        /**
         * The extras are read back in initData under the same key strings, so a renamed key must
         * change in both places.
         */
        fun start(
            context: Context,
            openId: String? = "",
            thirdType: String? = "",
            isHavePhone: Boolean = true
        ) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("is_have_phone", isHavePhone)
            intent.putExtra("open_id", openId)
            intent.putExtra("third_type", thirdType)
            context.startActivity(intent)
        }
    }

    /**
     * Created once in initView and kept so that onActivityResult can hand a Google ID token to it.
     */
    private lateinit var mFgmtOther: LoginOtherFragment
    /**
     * Replaced on every showLoginFragment call. It is lateinit, so using it before initView has
     * run throws.
     */
    internal lateinit var mLoginFragment: BaseLoginInputFragment

    override var mPresenter: LoginContract.Presenter = LoginPresenterImpl()

    override fun getLayoutResource() = R.layout.activity_login
    private val forgetText: TextView by lazy { findViewById<TextView>(R.id.tv_forget) }
    private val verifyCodeText: TextView by lazy { findViewById<TextView>(R.id.tv_verify_code) }
    private val loginView: View by lazy { findViewById<View>(R.id.lin_login) }
    /**
     * Refreshed from preferences by doLogin, checkPhoneAndGoToImageVerify and
     * onForgotPasswordClicked, which are the only writers.
     */
    var phone = ""
        private set
    var countryCode = ""
        private set
    private var openId = ""
    private var thirdType = ""
    /**
     * Set from the request 161 result and cleared again on each onPasswordLoginResult.
     */
    var imgVerifyCode = ""
    //登录类型	1 密码登录，2 验证码登录
    private var loginType = 2


    /**
     * The account joins the stored country code and phone as they are, e.g. "+44" and "7700900000"
     * give "+447700900000", so the plus sign is kept here.
     */
    private fun doLogin() {
        phone = SPUtils.getInstance().getString("sp_phone")
        countryCode = SPUtils.getInstance().getString("sp_country_code")
        val account = "$countryCode$phone"
        val password = mLoginFragment.password

        // Password mode sends type "1" with openId and thirdType. Here the password is the third
        // positional argument, so it lands in goLogin's code parameter. SMS mode sends "5" and
        // passes the text as password, which goLogin forwards as smsVerifyCode.
        if (loginType == 1) {
            goLogin(account, "1", password, openId = openId, thirdType = thirdType)
        } else {
            runIfNetworkConnected {
                loading()
                goLogin(account, "5", password = password)
            }
        }
    }

    private fun goLogin(
        account: String,
        loginType: String,
        code: String? = null,
        password: String? = null,
        imgCode: String? = null,
        token: String? = null,
        openId: String? = null,
        thirdType: String? = null
    ) {
        // Each nullable argument is passed through as it is, so any argument left out reaches the
        // presenter as null.
        runIfNetworkConnected {
            loading()
            mPresenter.loginByPhone(
                account,
                loginType,
                code,
                smsVerifyCode = password,
                verifyCode = imgCode,
                code = token,
                openid = openId,
                third_type = thirdType
            )
        }
    }

    private fun initData() {
        // A missing extra becomes an empty string, so doLogin never passes a null openId or
        // thirdType.
        openId = intent?.getStringExtra("open_id") ?: ""
        thirdType = intent?.getStringExtra("third_type") ?: ""
    }

    private fun initListener() {
        forgetText.setOnClickListener {
            onForgetClick(it)
        }
        verifyCodeText.setOnClickListener {
            onSwitchLoginClick(it)
        }
        // A press on the form background hides the keyboard, and the touch still goes to the
        // view's own handler.
        loginView.setOnTouchListener { view, event ->
            onTouchHideKeyboard(view, event)
        }
    }

    private fun initView() {
        title = ""
        // loginType starts at 2, so the first fragment shown is the SMS one.
        showLoginFragment()
        mFgmtOther = LoginOtherFragment.newInstance()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.llt_other, mFgmtOther)
        }.commit()
    }


    /**
     * Stops with a toast when no phone is stored. Otherwise it opens image verification with the
     * plus removed, e.g. "+44" and "7700900000" become "447700900000".
     */
    private fun checkPhoneAndGoToImageVerify() {
        phone = SPUtils.getInstance().getString("sp_phone")
        countryCode = SPUtils.getInstance().getString("sp_country_code")
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong(R.string.register_phone_hint)
            return
        }
        ImageVerifyActivity.start(
            this,
            countryCode.replace("+", "") + phone
        )
    }

    private fun onForgetClick(v: View) {
        GetPasswordActivity.start(this, mLoginFragment.getLoginMode(), mLoginFragment.getAccount())
    }

    /**
     * Toggles between the two modes and relabels the switch to name the other mode. The
     * forget-password link is visible only in password mode (1).
     */
    private fun onSwitchLoginClick(v: View) {
        //up:1->2
        //down:2->1
        if (loginType == 1) {
            forgetText.visibility = View.GONE
            verifyCodeText.text = R.string.login_password_title.getStringRes(this)
            loginType = 2
        } else {
            forgetText.visibility = View.VISIBLE
            verifyCodeText.text = R.string.phone_verify_code_login.getStringRes(this)
            loginType = 1
        }
        showLoginFragment()
    }

    /**
     * Returning the view's own result keeps that view's normal touch handling.
     */
    private fun onTouchHideKeyboard(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideSoftInput(this)
        }

        return v.onTouchEvent(event)
    }

    private fun showLoginFragment() {
        mLoginFragment = when (loginType) {
            1 -> {
                PhoneLoginFragment.newInstance()
            }
            2 -> {
                LoginSMSFragment.newInstance()
            }
            else -> {
                PhoneLoginFragment.newInstance()
            }
        }
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.login_input_content, mLoginFragment)
        }.commit()
        // The listener is set on each new instance, so every swap points the callbacks back to
        // this activity.
        mLoginFragment.setListener2(this)
    }

    override fun onLoginClicked() {
        doLogin()
    }

    override fun showRetryCount(count: Int) {

    }

    /**
     * Presenter messages appear in a dialog. Its positive button switches to SMS login, and its
     * negative button only closes it.
     */
    override fun showToast(msg: String) {
        alertDialog {
            setTitleRes(R.string.login_blasting_title)
            setMessage(msg)
            positiveButtonRes(R.string.phone_verify_code_login) {
                loginType = 2
                showLoginFragment()
            }
            negativeButtonRes(R.string.home_guide_select_btn) {}
            show()
        }
    }

    /**
     * Starts MainActivity, then after delayFunc asks ActivityStack to finish everything except
     * MainActivity and closes this screen.
     */
    override fun hideLoading() {
        MainActivity.start(this)
        delayFunc {
            ActivityStack.getInstance().finishAllExcept(MainActivity::class.java)
            finish()
        }
    }

    /**
     * Requests a code for the stored number with an empty image code and scene "login". The
     * country code keeps its plus sign here, unlike in request 161.
     */
    override fun onForgotPasswordClicked() {
        phone = SPUtils.getInstance().getString("sp_phone")
        countryCode = SPUtils.getInstance().getString("sp_country_code")
        mPresenter.registerAccount(countryCode, phone, "", "login")
    }

    /**
     * Tracks the result with SensorsManager, clears the image code, then passes 61 to setInputType
     * and the success flag to the fragment.
     */
    override fun onPasswordLoginResult(success: Boolean, msg: String) {
        SensorsManager.trackGetCodeResult("登录", success, msg)
        imgVerifyCode = ""
        mLoginFragment.setInputType(61)
        mLoginFragment.onInputValidChanged(success)
    }

    /**
     * Countdown seconds go to the same setInputType that onPasswordLoginResult feeds with 61.
     */
    override fun showCountdown(second: Int) {
        mLoginFragment.setInputType(second)
    }

    /**
     * Resets the fragment's mode, then starts image verification if a phone number is stored.
     */
    override fun showLoading() {
        mLoginFragment.onLoginModeChanged()
        checkPhoneAndGoToImageVerify()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The fragment sees every result first. Below, only RESULT_OK results that carry data are
        // handled.
        mLoginFragment.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                // Stores the returned image code, then requests a login code for the number from
                // the last preference read, with the plus removed.
                161 -> {
                    val imgVerifyCode = data.getStringExtra("img_verify_code")
                    this.imgVerifyCode = imgVerifyCode ?: ""
                    mPresenter.registerAccount(
                        countryCode.replace("+", ""),
                        phone,
                        this.imgVerifyCode,
                        "login"
                    )
                }
                20012 -> {
                    // If there is no account or no ID token, nothing happens. Otherwise the token
                    // goes to the other-login fragment with the type "google".
                    GoogleSignIn.getSignedInAccountFromIntent(data)?.result?.let { account ->
                        account.idToken?.let { token ->
                            mFgmtOther.loginWithToken(token, "google")
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The subscription lasts from before setup until onDestroy unregisters it.
        EventBusCompat.register(this)
        setWhiteStatus()
        super.onCreate(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusCompat.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(loginEvent: LoginEvent) {
        // Only events with loginType 1 act. areaCode is used as the account, and the password
        // again goes in goLogin's code parameter.
        if (1 == loginEvent.loginType) {
            goLogin(
                loginEvent.areaCode,
                "1",
                loginEvent.password
            )
        }
    }
}
