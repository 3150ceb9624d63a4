/*
 * Collects a phone number and country code to bind to a third-party login identified by an open id
 * and a third type. Confirming sends the joined code and number to the account-check presenter,
 * and the view callbacks it triggers decide the next screen. hideLoading saves the entry and opens
 * LoginActivity, while showErrorMessage opens VerifyCodeActivity in "register" mode. A successful
 * verification result then opens RegisterSetPasswordActivity with the phone, code, open id and
 * third type.
 */
package com.zennorel.passenger.ui.welcome

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.CountriesCodeActivity
import com.zennorel.business.view.XEditText
import com.zennorel.core.commonext.adjustViewForStatusBar
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.welcome.contract.LoginAccountCheckContract
import com.zennorel.passenger.ui.welcome.impl.CheckAccountPresenterImpl
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils

class LoginBindPhoneActivity :
    BaseMvpActivity<LoginAccountCheckContract.View, LoginAccountCheckContract.Presenter>(),
    LoginAccountCheckContract.View {

    /**
     * Created with the activity and used by the confirm button to check the combined number.
     */
    override var mPresenter: LoginAccountCheckContract.Presenter = CheckAccountPresenterImpl()

    private val backView by lazy {
        findViewById<View>(R.id.iv_welcome_user_back)
    }

    private val phoneEditText by lazy {
        findViewById<XEditText>(R.id.etPhone)
    }

    private val mBtnConfirm by lazy {
        findViewById<Button>(R.id.btn_next)
    }

    private val promptText by lazy {
        findViewById<TextView>(R.id.tv_prompt)
    }

    private val areaCodeView by lazy {
        findViewById<TextView>(com.zennorel.business.R.id.tvAreaCode)
    }

    companion object {

        /**
         * The "open_id" and "third_type" extras set here are the keys initData reads back.
         */
        fun start(context: Context, openId: String, thirdType: String) {
            val intent = Intent(context, LoginBindPhoneActivity::class.java)
            intent.putExtra("open_id", openId)
            intent.putExtra("third_type", thirdType)
            context.startActivity(intent)
        }
    }

    /**
     * These stay empty when the launching intent lacks the extras, and are still passed on as
     * empty strings.
     */
    private var openId = ""
    private var thirdType = ""
    /**
     * Keeps its previous value when a verification result arrives with null data.
     */
    private var verifyCode = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_login_check
    }

    /**
     * Despite its name this shows nothing; it stores the current phone and country code under
     * "sp_phone" and "sp_country_code", then opens LoginActivity.
     */
    override fun hideLoading() {
        SPUtils.getInstance().put("sp_phone", phoneEditText.text.toString())
        SPUtils.getInstance().put("sp_country_code", areaCodeView.text.toString())
        LoginActivity.start(this, openId, thirdType)
    }

    override fun showLoading() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, leaving the area code and verify code
        // unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // country code picker result
                17, 160 -> {
                    // Null data sets the text to null, so the area code view is emptied.
                    areaCodeView.text = data?.getStringExtra("countries_code")
                }
                // verification code result
                162 -> {
                    if (data != null) {
                        verifyCode = data.getStringExtra("verify_code") ?: ""
                    }
                    // The leading plus is dropped from the area code here, so "+1" is passed as
                    // "1".
                    RegisterSetPasswordActivity.start(
                        this,
                        phoneEditText.text.toString(),
                        areaCodeView.text.toString().replace("+", ""),
                        verifyCode,
                        openId,
                        thirdType
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Status bar styling is applied before super.onCreate.
        setWhiteStatus()
        super.onCreate(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    /**
     * Runs after the listeners are set, which works because the listeners read openId and
     * thirdType only when clicked.
     */
    private fun initData() {
        openId = intent.getStringExtra("open_id") ?: ""
        thirdType = intent.getStringExtra("third_type") ?: ""
    }

    private fun initView() {
        backView.adjustViewForStatusBar()
        promptText.text = getString(R.string.login_bind_phone)
        // Autofill hints exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            phoneEditText.setAutofillHints(View.AUTOFILL_HINT_PHONE)
        }
        delayFunc {
            KeyboardUtils.showSoftInput(phoneEditText)
        }
    }

    private fun initListener() {
        backView.setOnClickListener {
            finish()
        }
        areaCodeView.setOnClickListener {
            CountriesCodeActivity.start(this)
        }
        phoneEditText.addOnTextChangedListener {
            // Confirm is enabled only while the phone field has text.
            mBtnConfirm.isEnabled = it.isNotEmpty()
        }
        mBtnConfirm.setOnClickListener {
            runIfNetworkConnected {
                // Code and number are joined without a separator, so "+1" and "5550100" become
                // "15550100".
                mPresenter.checkAccount("${areaCodeView.text.toString().replace("+", "")}${phoneEditText.text}")
            }
        }
    }

    override fun onAccountChecked() {
    }

    override fun showErrorMessage(msg: String) {
        // The msg argument is unused; any error opens verification using the plus-free area code
        // and the typed phone.
        VerifyCodeActivity.launch(
            this,
            2,
            "register",
            areaCodeView.text.toString().replace("+", ""),
            phoneEditText.text.toString()
        )
    }

}
