/*
 * Runs the password-recovery screen, where the user recovers a password by phone (mode 1) or by
 * email (mode 3) through a swappable input fragment. The button click goes to checkAccount, which
 * hands the entered account to the presenter. When the presenter calls hideLoading, gotoVerifyCode
 * opens the code-verification screen. Results from that screen and the others come back through
 * onActivityResult, which routes by request or result code to the set-password, image-verification
 * or registration screens. The fields mode, countryCode, phone, verifyCode and isEdit are shared
 * by all these steps and are overwritten as the flow moves on.
 */
package com.zennorel.passenger.ui.welcome

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.welcome.contract.LoginAccountCheckContract
import com.zennorel.passenger.ui.welcome.fragment.BaseForgetPasswordFragment
import com.zennorel.passenger.ui.welcome.fragment.EmailFindPwdFragment
import com.zennorel.passenger.ui.welcome.fragment.PhoneFindPwdFragment
import com.zennorel.passenger.ui.welcome.impl.CheckAccountPresenterImpl
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * 找回密码页面
 */
class GetPasswordActivity : BaseMvpActivity<LoginAccountCheckContract.View, LoginAccountCheckContract.Presenter>(), LoginAccountCheckContract.View {

    //是否可编辑
    private var isEdit: Boolean = true

    /**
     * The presenter is created along with the activity, so it exists before onCreate wires the
     * button click to checkAccount.
     */
    override var mPresenter: LoginAccountCheckContract.Presenter = CheckAccountPresenterImpl()

    private var countryCode: String = ""

    private var phone: String = ""

    private var verifyCode: String = ""

    lateinit var mPassWordFragment: BaseForgetPasswordFragment

    /**
     * Only 1 (phone) and 3 (email) are assigned here; onFindModeClick toggles between them.
     */
    private var mode = 1

    companion object {
        /**
         * Null account or area code values are left out of the intent, and isEdit defaults to true
         * when the caller leaves it out.
         */
        fun start(context: Activity, countryCode: String?, phone: String?, isEdit: Boolean = true) {
            val intent = Intent(context, GetPasswordActivity::class.java)
            phone?.let { intent.putExtra("account", it) }
            countryCode?.let { intent.putExtra("area_code", it) }
            intent.putExtra("is_edit", isEdit)
            context.startActivity(intent)
        }
    }

    /**
     * 去验证
     */
    private fun gotoVerifyCode() {
        // These values overwrite the ones loaded from preferences, so the later result handlers in
        // onActivityResult use what the user typed.
        countryCode = mPassWordFragment.getAccount()
        phone = mPassWordFragment.getPhoneNumber()
        if (phone.isEmpty()) {
            ToastUtils.showLong(R.string.register_phone_hint)
            return
        }
        // Email mode passes an empty country code and type 1; phone mode passes the area code and
        // type 2.
        if (mode == 3) {
            VerifyCodeActivity.launch(this, 1, "forgot", "", phone)
        } else {
            VerifyCodeActivity.launch(this, 2, "forgot", countryCode, phone)
        }
    }

    private val forgetView: TextView by lazy {
        findViewById<TextView>(R.id.tv_forget)
    }

    /**
     * 显示找回密码界面（邮箱或者手机）
     */
    private fun showFindFragment() {
        // initData runs on every mode switch, so countryCode, phone and isEdit are reloaded from
        // preferences before each new fragment is built.
        initData()
        mPassWordFragment =
            when (mode) {
                1 -> {
                    PhoneFindPwdFragment.newInstance(countryCode, phone, isEdit)
                }
                3 -> {
                    EmailFindPwdFragment.newInstance()
                }
                else -> {
                    // This branch leaves out isEdit, so the fragment falls back to its own default
                    // for that argument.
                    PhoneFindPwdFragment.newInstance(countryCode, phone)
                }
            }
        //fragment管理
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // replace keeps a single fragment in the container, and mPassWordFragment always points at
        // the one just shown.
        transaction.replace(R.id.find_container, mPassWordFragment)
        transaction.commit()
    }

    /**
     * 绑定所有view的监听事件
     */
    private fun bindClickListener() {
        forgetView.setOnClickListener { onFindModeClick() }
    }

    /**
     * 通过手机或者邮箱找回密码点击监听
     */
    private fun onFindModeClick() {
        // The label names the mode you can switch to: changing to email (3) makes it read as phone
        // recovery, and changing back makes it read as email recovery.
        if (mode == 1) {
            forgetView.text =
                R.string.phone_find_password.getStringRes(this)
            mode = 3
        } else {
            forgetView.text =
                R.string.email_find_password.getStringRes(this)
            mode = 1
        }
        showFindFragment()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        if (intent != null) {
            // Country code and phone come from SharedPreferences keys, not from the extras that
            // start puts in the intent.
            countryCode = SPUtils.getInstance().getString("sp_country_code")
            phone = SPUtils.getInstance().getString("sp_phone")
        }
        // When the extra is missing, isEdit stays true, the same default start uses.
        isEdit = intent.getBooleanExtra("is_edit", true)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
        // A hideLoading call from the presenter is treated as a passed account check and goes
        // straight on to verification.
        gotoVerifyCode()
    }

    override fun onAccountChecked() {
    }

    /**
     * 如果选择手机号，则需要判断是否注册，选择邮箱不需要判断是否注册
     */
    fun checkAccount() {
        val phoneNumber = mPassWordFragment.getPhoneNumber()
        // Phone mode joins the area code and number: "+44" with "7700" becomes "+447700". Email
        // mode calls the presenter only when the text passes the email regex.
        if (mode == 1) {
            val account = mPassWordFragment.getAccount()
            mPresenter.checkAccount(account + phoneNumber)
        } else {
            if (RegexUtils.isEmail(phoneNumber)) {
                mPresenter.checkAccount(phoneNumber)
            } else {
                ToastUtils.showShort(R.string.please_enter_your_right_email)
            }
        }
    }

    override fun showErrorMessage(msg: String) {
        // In phone mode the error opens a dialog whose positive button starts registration. It
        // strips the plus sign, so "+44" becomes "44", and passes true as the extra flag.
        if (mode == 1) {
            alertDialog {
                setTitleRes(R.string.collection_remove_title)
                setMessage(msg)
                positiveButtonRes(R.string.register) {
                    val area = mPassWordFragment.getAccount()
                    val phone = mPassWordFragment.getPhoneNumber()
                    VerifyCodeActivity.launch(
                        this@GetPasswordActivity,
                        2,
                        "forgot",
                        area.replace("+", ""),
                        phone,
                        true
                    )
                }
                negativeButtonRes(R.string.cancel) {}
                show()
            }
        } else {
            ToastUtils.showShort(msg)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_findpwd_byphone_or_email
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The fragment sees every result first, so it can handle codes of its own before this
        // activity does.
        mPassWordFragment.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // In the OK branch every case needs data, so a null intent ends handling here.
            if (data == null) {
                return
            }
            when (requestCode) {
                //短信验证码返回，进入设置新密码
                162 -> {
                    // A missing or empty SMS code stops the flow with a toast. Otherwise the
                    // set-password screen gets "email" or "phone" to match the current mode.
                    verifyCode = data.getStringExtra("verify_code") ?: ""
                    if (verifyCode.isEmpty()) {
                        ToastUtils.showLong(R.string.verify_code_error)
                        return
                    }
                    val email_phone = if (mode == 3) "email" else "phone"
                    ForgetSetPasswordActivity.start(
                        this,
                        phone,
                        countryCode,
                        verifyCode,
                        email_phone,
                        isEdit
                    )
                }
                //选择国家区号返回
                17 -> {
                    findViewById<TextView>(R.id.tvAreaCode).text = data.getStringExtra("countries_code")
                }
                //图形验证码返回
                161 -> {
                    // After the image code passes, the SMS verification screen is opened again
                    // with the current country code and phone.
                    verifyCode = data.getStringExtra("img_verify_code") ?: ""
                    if (verifyCode.isEmpty()) {
                        ToastUtils.showLong(R.string.verify_code_error)
                        return
                    }
                    VerifyCodeActivity.launch(this, 2, "forgot", countryCode, phone)
                }
                160 -> {
                    findViewById<TextView>(R.id.tvAreaCode).text = data.getStringExtra("countries_code")
                }
                else -> {
                }
            }
        } else {
            when (resultCode) {
                //跳转图形验证
                -2148, -2150 -> {
                    ImageVerifyActivity.start(this, countryCode + phone)
                }
                -2149 -> {
                    // Same launch as the normal phone path, but with false as the last argument.
                    VerifyCodeActivity.launch(
                        this,
                        2,
                        "forgot",
                        countryCode,
                        phone,
                        false
                    )
                }
                //验证码返回，进入注册设置密码
                163 -> {
                    // The outer null check covers only RESULT_OK, so this non-OK case must check
                    // data on its own.
                    if (data == null) {
                        return
                    }
                    verifyCode = data.getStringExtra("verify_code") ?: ""
                    if (verifyCode.isEmpty()) {
                        ToastUtils.showLong(R.string.verify_code_error)
                        return
                    }
                    // These locals shadow the fields and read the fragment directly, dropping the
                    // plus sign from the area code before registration.
                    val phone: String = mPassWordFragment.getPhoneNumber()
                    val countryCode: String =
                        mPassWordFragment.getAccount().replace("+", "")
                    RegisterSetPasswordActivity.start(this, phone, countryCode, verifyCode)
                }
                else -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status-bar style is set before super.onCreate runs.
        setWhiteStatus()
        super.onCreate(savedInstanceState)
        initData()
        showFindFragment()
        RxView.clicks(findViewById<RoundedButton>(R.id.btnRegister))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribeWithDispose({
                checkAccount()
            }) {
                it.printStackTrace()
            }
        //绑定监听事件
        bindClickListener()
    }
}
