/*
 * Final step of a registration flow where the user sets a password that is sent with the account,
 * phone code and verification code from earlier screens. start packs these values into intent
 * extras. onCreate restores each value from saved state first, then from the intent, then from a
 * default, and onSaveInstanceState writes most of them back. Confirm checks the password locally,
 * then, only when a network is connected, calls the presenter's registerWithCode with either the
 * phone fields or the email fields filled, depending on pageFrom. The presenter's hideLoading
 * callback opens MainActivity, posts a user-info event and later finishes the other activities.
 */
package com.zennorel.passenger.ui.welcome

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.event.UserInfoEvent
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.core.ext.isValidPassword
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.welcome.contract.LoginContract
import com.zennorel.passenger.ui.welcome.impl.LoginPresenterImpl
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_register_set_password.*

class ForgetSetPasswordActivity : BaseMvpActivity<LoginContract.View, LoginContract.Presenter>(), LoginContract.View {
    companion object {
        /**
         * needLogin may be null; a null extra is read back by getBooleanExtra with default true,
         * so passing null behaves like passing true.
         */
        fun start(context: Activity,
                  account: String,
                  phoneCode: String,
                  verifyCode: String,
                  by: String,
                  needLogin: Boolean?
        ) {
            context.startActivity(Intent(context, ForgetSetPasswordActivity::class.java).apply {
                putExtra("account", account)
                putExtra("phone_code", phoneCode)
                putExtra("phone_verify_code", verifyCode)
                putExtra("page_from", by)
                putExtra("need_login", needLogin)
            })
        }
    }

    override var mPresenter: LoginContract.Presenter = LoginPresenterImpl()

    private val mBtnConfirm by lazy {
        findViewById<RoundedButton>(R.id.btnConfirm)
    }

    private var account = ""
    private var phoneCode = ""
    private var verifyCode = ""
    private var pageFrom = ""
    // Defaults used when neither saved state nor the intent supplies a value.
    private var needLogin = true

    private fun checkPassword() {
        // 密码
        val password = etPassword.text.toString()
        // The button is enabled at 6 trimmed characters, but submission still requires
        // isValidPassword; a failing password shows the hint toast and nothing is sent.
        if (!password.isValidPassword()) {
            ToastUtils.showShort(R.string.password_hint2)
            return
        }
        runIfNetworkConnected {
            // With pageFrom "phone", account and verifyCode go into the phone slots and the email
            // slots stay empty; any other value puts account and verifyCode into the email slots
            // instead.
            if (pageFrom == "phone") {
                //手机号注册
                mPresenter.registerWithCode(pageFrom,
                        phoneCode, account, verifyCode,
                        /*邮箱*/"","",
                        password,needLogin)
            } else {
                //邮箱注册
                mPresenter.registerWithCode(pageFrom,
                        "","", "",
                        account, verifyCode,
                        password,needLogin)
            }
        }
    }

    private fun onConfirmClick(view: View) {
        checkPassword()
    }

    override fun showLoading() {
    }

    // This callback opens the main screen, so it runs the post-registration navigation rather than
    // just hiding a progress indicator.
    override fun hideLoading() {
        MainActivity.start(this)
        UserInfoEvent.post()
        delayFunc {
            // Finishing all activities except MainActivity, and then this one, clears the login
            // and registration screens from the back stack.
            ActivityStack.getInstance().finishAllExcept(MainActivity::class.java)
            finish()
        }
    }

    override fun showRetryCount(retryInterval: Int) {
    }

    override fun showToast(msg: String) {
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_register_set_password
    }

    override fun onPasswordLoginResult(success: Boolean, msg: String) {

    }

    override fun showCountdown(seconds: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setWhiteStatus()
        super.onCreate(savedInstanceState)
        // This local shadows the field and is null only when there is no saved state, which lets
        // the intent extra decide on a fresh launch.
        val needLogin = savedInstanceState?.getBoolean("need_login")
        account = savedInstanceState?.getString("account")?:intent?.getStringExtra("account")?:account
        phoneCode = savedInstanceState?.getString("phone_code")?:intent?.getStringExtra("phone_code")?:phoneCode
        verifyCode = savedInstanceState?.getString("phone_verify_code")?:intent?.getStringExtra("phone_verify_code")?:verifyCode
        // Falls back to "phone" when neither source has page_from.
        pageFrom = savedInstanceState?.getString("page_from")?:intent?.getStringExtra("page_from")?:"phone"
        // On a fresh launch without a need_login extra, this resolves to true.
        this.needLogin = needLogin ?: intent?.getBooleanExtra("need_login", true) ?: true

        mBtnConfirm.setOnClickListener(::onConfirmClick)

        etPassword.addOnTextChangedListener {
            // Enabled only when the trimmed text has at least 6 characters; for example, " abc12 "
            // trims to length 5 and stays disabled.
            mBtnConfirm.isEnabled = it.trim().length >= 6
        }
        // The soft keyboard is requested through delayFunc rather than directly during onCreate.
        delayFunc {
            //延时弹出软键盘
            KeyboardUtils.showSoftInput(etPassword)
        }
    }

    // Keys match those read in onCreate, so a recreated activity resumes with the same account,
    // codes and needLogin value.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("account", account)
        outState.putString("phone_code", phoneCode)
        outState.putString("phone_verify_code", verifyCode)
        outState.putBoolean("need_login", needLogin)
    }
}
