/*
 * Collects a phone number and area code, asks the presenter to check the account, and sends the
 * user on to image verification, code verification, the login screen or the main screen. Clicking
 * next runs checkAccount, which fills areaCode and phone. The presenter then answers through
 * onAccountChecked, showErrorMessage, hideLoading or showLoading. Later screens return through
 * onActivityResult, which reuses those stored fields. The sp_phone, sp_country_code and
 * sp_phone_country preferences keep the last entry, and initData restores it.
 */
package com.zennorel.passenger.ui.welcome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.CountriesCodeActivity
import com.zennorel.business.util.CountryCodeUtil
import com.zennorel.business.view.XEditText
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.core.ext.isDigitsOnly
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.core.util.RandomUtils
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.welcome.contract.LoginAccountCheckContract
import com.zennorel.passenger.ui.welcome.fragment.LoginOtherFragment
import com.zennorel.passenger.ui.welcome.impl.CheckAccountPresenterImpl
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LoginCheckActivity : BaseMvpActivity<LoginAccountCheckContract.View, LoginAccountCheckContract.Presenter>(), LoginAccountCheckContract.View {
    /**
     * Created when the activity is constructed; the mPresenter override reads and replaces this
     * field.
     */
    private var presenter: LoginAccountCheckContract.Presenter = CheckAccountPresenterImpl()
    /**
     * Assigned in initView during onCreate, so it exists before any result reaches the Google
     * branch of onActivityResult.
     */
    lateinit var mFgmtOther: LoginOtherFragment
    /**
     * Holds digits only, because every writer strips "+"; it stays empty until checkAccount or
     * verifyPhoneAndNext runs.
     */
    private var areaCode: String = ""
    private var phoneCountry: String = "cambodia"
    private var phone: String = ""
    private val phoneInput: XEditText by lazy { findViewById<XEditText>(R.id.etPhone) }
    private val nextButton: TextView by lazy { findViewById<TextView>(R.id.btn_next) }
    override fun getLayoutResource(): Int {
        return R.layout.activity_login_check
    }

    override var mPresenter: LoginAccountCheckContract.Presenter
        get() = presenter
        set(mPresenter) {
            this.presenter =
                    mPresenter
        }
    private var verifyCode: String = ""

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LoginCheckActivity::class.java)
            // A context that is not an Activity has no task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK there.
            if(context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    fun initListener() {
        findViewById<TextView>(R.id.tvAreaCode).setOnClickListener {
            CountriesCodeActivity.start(this)
        }
        // throttleFirst passes only the first click in each 500 ms window, so a quick double tap
        // sends one account check.
        val disposable: Disposable = RxView.clicks(nextButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    checkAccount()
                }
        disposables.add(disposable)
        // Returning false leaves the long press unconsumed.
        nextButton.setOnLongClickListener { false }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK skip the extras and are matched on resultCode in the else
        // branch.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                when (requestCode) {
                    162 -> {
                        // A missing extra becomes "", which shows the error toast and stops before
                        // any network call.
                        verifyCode = data.getStringExtra("verify_code") ?: ""
                        if (verifyCode.isEmpty()) {
                            ToastUtils.showLong(R.string.verify_code_error)
                            return
                        }
                        runIfNetworkConnected {
                            // A fresh random password is generated on each attempt and passed
                            // along with two empty strings.
                            val password: String = RandomUtils.getGeneratePassword()
                            mPresenter.checkAccountLogin(areaCode, phone, verifyCode, password, "", "")
                        }
                    }

                    20012 -> { //Google login
                        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                        if (task != null && task.result != null) {
                            val account = task.result
                            // Without an ID token the branch returns, so the fragment is never
                            // asked to log in.
                            val token = account?.idToken ?: return
                            mFgmtOther.loginWithToken(token, "google")
                        }
                    }

                    161 -> {
                        val imgCode = data.getStringExtra("img_verify_code") ?: ""
                        // The image code overwrites verifyCode, and only a non-empty code leads on
                        // to VerifyCodeActivity in "login" mode.
                        verifyCode = imgCode
                        if (verifyCode.isEmpty()) {
                            ToastUtils.showLong(R.string.verify_code_error)
                            return
                        }
                        VerifyCodeActivity.launch(this, 2, "login", areaCode, phone)
                    }
                    17, 160 -> {
                        findViewById<TextView>(R.id.tvAreaCode).text = data.getStringExtra("countries_code")
                        // If the extra is missing, the country falls back to the same "cambodia"
                        // default used at startup.
                        phoneCountry = data.getStringExtra("phone_country") ?: "cambodia"
                    }
                }
            }
        } else {
            // These branches reuse the areaCode and phone stored by the last check, since no
            // extras are read here.
            when (resultCode) {
                -2149 -> {
                    VerifyCodeActivity.launch(this, 2, "login", areaCode, phone, true)
                }
                -2148, -2150 -> {
                    //进行图形验证码的调用方法
                    ImageVerifyActivity.start(this, areaCode + phone)
                }
            }
        }
    }

    // 账号检验
    private fun checkAccount() {
        // For example, "+855" becomes "855" and phone "12345678" is sent as "85512345678".
        phone = phoneInput.text.toString()
        areaCode = findViewById<TextView>(R.id.tvAreaCode).text.toString().replace("+", "")
        mPresenter.checkAccount(areaCode + phone)
    }

    override fun hideLoading() {
        // Saves the entry before leaving so initData can restore it next time.
        savePreferences()
        SensorsManager.trackGetCode("登录", phoneCountry, areaCode)
        LoginActivity.start(this)
    }

    override fun showLoading() {
        MainActivity.start(this@LoginCheckActivity)
        // The other activities are finished only inside delayFunc, after MainActivity.start has
        // already been issued.
        delayFunc {
            ActivityStack.getInstance().finishAllExcept(MainActivity::class.java)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The views and listeners are set up only after super.onCreate; initView runs first, so
        // the fragment exists before data is loaded.
        setWhiteStatus()
        super.onCreate(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    //账号查询结果 验证码界面
    override fun onAccountChecked() {
        verifyPhoneAndNext()
    }

    /**
     * msg is ignored; registration starts only for an all-digit number, and any other input only
     * shows a toast.
     */
    override fun showErrorMessage(msg: String) {
        //找不到账号 注册新的账号
        savePreferences()
        SensorsManager.trackGetCode("注册", phoneCountry, areaCode)
        phone = phoneInput.text.toString()
        if (phone.isDigitsOnly()){
            VerifyCodeActivity.launch(this, 2, "register", areaCode, phone)
        }else{
            ToastUtils.showLong(R.string.account_not_have_register)
        }
    }

    private fun verifyPhoneAndNext() {
        // The fields are re-read here, so a number edited since the check is used.
        areaCode = findViewById<TextView>(R.id.tvAreaCode).text.toString().replace("+", "")
        phone = phoneInput.text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong(R.string.register_phone_hint)
            return
        }
        ImageVerifyActivity.start(this, areaCode + phone)
    }

    private fun initData() {
        // The saved number is prefilled only when both the country code and the phone were saved;
        // otherwise the device's country code is shown.
        val lastCountryCode = SPUtils.getInstance().getString("sp_country_code")
        val lastPhone = SPUtils.getInstance().getString("sp_phone")
        phoneCountry = SPUtils.getInstance().getString("sp_phone_country", "cambodia")
        if(TextUtils.isEmpty(phoneCountry)) phoneCountry="cambodia"
        if (!TextUtils.isEmpty(lastCountryCode) && !TextUtils.isEmpty(lastPhone)) {
            // Stripping and re-adding "+" makes both "855" and "+855" show as "+855".
            findViewById<TextView>(R.id.tvAreaCode).text = ("+" + lastCountryCode.replace("+", ""))
            phoneInput.setText(lastPhone)
            phoneInput.setSelection(lastPhone.length)
            // Six or more characters enable next: "123456" enables it, "12345" does not. The
            // listener below keeps this rule.
            nextButton.isEnabled = (lastPhone.length > 5)
        } else {
            val countryCode = CountryCodeUtil.getCountryCode(this)
            findViewById<TextView>(R.id.tvAreaCode).text = "+$countryCode"
        }

        // setAutofillHints exists only on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            phoneInput.setAutofillHints("phone")
        }
        phoneInput.addOnTextChangedListener {
            nextButton.isEnabled = (it.length > 5)
        }
        delayFunc {
            KeyboardUtils.showSoftInput(phoneInput)
        }
    }

    private fun initView() {
        mFgmtOther = LoginOtherFragment.newInstance()
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Replaces whatever fragment is in llt_other with a fresh LoginOtherFragment.
        beginTransaction.replace(R.id.llt_other, mFgmtOther).commit()
    }

    private fun savePreferences() {
        SPUtils.getInstance().put("sp_phone", phone)
        // Stores the displayed text with its "+", which initData removes and adds back on restore.
        SPUtils.getInstance().put("sp_country_code", findViewById<TextView>(R.id.tvAreaCode).text.toString())
        SPUtils.getInstance().put("sp_phone_country", phoneCountry)
    }
}
