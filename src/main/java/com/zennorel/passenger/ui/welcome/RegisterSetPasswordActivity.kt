/*
 * Collects a password as the last registration step, then signs in through the login presenter
 * with the account, phone code, verification code and optional third-party fields passed in by
 * start. Those values travel as intent extras, are read back in onCreate and partly saved in
 * onSaveInstanceState. Either the confirm button, after the password is validated, or the
 * set-up-later link calls loginByAccount. The screen reacts only in hideLoading, which opens
 * MainActivity and clears the rest of the activity stack; the other view callbacks are empty.
 */
package com.zennorel.passenger.ui.welcome

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.core.ext.isValidPassword
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.core.util.RandomUtils
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.welcome.contract.LoginContract
import com.zennorel.passenger.ui.welcome.impl.LoginPresenterImpl
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_register_set_password.*

class RegisterSetPasswordActivity : BaseMvpActivity<LoginContract.View, LoginContract.Presenter>(),
    LoginContract.View {
    companion object {
        /**
         * The extra keys written here must match those read in onCreate. A null openId or
         * thirdType is stored as a null extra, so getStringExtra returns null and the field keeps
         * its "" default.
         */
        fun start(
            context: Activity,
            account: String,
            phoneCode: String,
            verifyCode: String,
            openId: String? = "",
            thirdType: String? = ""
        ) {
            val intent = Intent(context, RegisterSetPasswordActivity::class.java)
            intent.putExtra("account", account)
            intent.putExtra("phone_code", phoneCode)
            intent.putExtra("phone_verify_code", verifyCode)
            intent.putExtra("open_id", openId)
            intent.putExtra("third_type", thirdType)
            context.startActivity(intent)
        }
    }

    override var mPresenter: LoginContract.Presenter = LoginPresenterImpl()
    private var account: String = ""
    private var phoneCode: String = ""
    private var verifyCode: String = ""
    private var openId: String = ""
    private var thirdType: String = ""

    override fun onPasswordLoginResult(success: Boolean, msg: String) {
    }

    override fun showRetryCount(count: Int) {
    }

    override fun showToast(msg: String) {
    }

    override fun showCountdown(count: Int) {
    }

    override fun showLoading() {
    }

    // Starts MainActivity first. Then, inside delayFunc, it asks ActivityStack to finish every
    // activity except MainActivity and finishes this screen, so registration is not left behind
    // MainActivity.
    override fun hideLoading() {
        MainActivity.start(this@RegisterSetPasswordActivity)
        delayFunc {
            ActivityStack.getInstance().finishAllExcept(MainActivity::class.java)
            finish()
        }
    }

    private fun checkPassword() {
        val password = etPassword.text.toString()
        // The full untrimmed text is checked here, so the trimmed-length rule that enables the
        // button only pre-filters input.
        if (password.isValidPassword()) runIfNetworkConnected {
            // do actual register login
            mPresenter.loginByAccount(phoneCode, account, verifyCode, password, openId, thirdType)
        }
        else ToastUtils.showLong(R.string.password_hint2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setWhiteStatus()
        super.onCreate(savedInstanceState)
        autoHideKeyBoard = true
        // A value from saved state is used before the intent's, and the empty default is kept if
        // neither has the key.
        account = savedInstanceState?.getString("account")
            ?: intent?.getStringExtra("account") ?: account
        phoneCode = savedInstanceState?.getString("phone_code")
            ?: intent?.getStringExtra("phone_code") ?: phoneCode
        verifyCode = savedInstanceState?.getString("phone_verify_code")
            ?: intent?.getStringExtra("phone_verify_code") ?: verifyCode
        // open_id and third_type are not written in onSaveInstanceState, so after recreation they
        // can come only from the intent.
        openId = savedInstanceState?.getString("open_id")
            ?: intent?.getStringExtra("open_id") ?: openId
        thirdType = savedInstanceState?.getString("third_type")
            ?: intent?.getStringExtra("third_type") ?: thirdType
        btnConfirm.setOnClickListener {
            checkPassword()
        }
        etPassword.addOnTextChangedListener {
            // For example, "  abc12 " trims to 5 characters and leaves the button disabled.
            btnConfirm.isEnabled = it.trim().length >= 6
        }

        set_up_later.setOnClickListener {
            runIfNetworkConnected {
                // skip choosing a password: sign in with a generated one
                val generatePassword = RandomUtils.getGeneratePassword()
                mPresenter.loginByAccount(phoneCode, account, verifyCode, generatePassword, openId, thirdType)
            }
        }

        // The soft keyboard is requested for the password field through delayFunc rather than
        // inline in onCreate.
        delayFunc {
            KeyboardUtils.showSoftInput(etPassword)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_register_set_password
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("account", account)
        outState.putString("phone_code", phoneCode)
        outState.putString("phone_verify_code", verifyCode)
    }
}
