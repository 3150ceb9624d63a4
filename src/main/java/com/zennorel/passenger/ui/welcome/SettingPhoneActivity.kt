/*
 * Collects a phone number with a dial code and a six-digit SMS code, asks the presenter first to
 * send a code and then to update the phone, and reacts to the presenter's result callbacks. Send
 * result 0 starts a 60-second countdown on the resend label. Results 4203 and 4204 from either
 * call finish the screen with result -2150, and update result 1 opens the main screen. Leaving by
 * back or navigation clears the session and opens the login check screen.
 */
package com.zennorel.passenger.ui.welcome

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.CountriesCodeActivity
import com.zennorel.business.util.CountryCodeUtil
import com.zennorel.business.view.CommonDialog
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.welcome.contract.PhoneCodeContract
import com.zennorel.passenger.ui.welcome.impl.PhoneCodePresenterImpl
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SettingPhoneActivity : BaseMvpActivity<PhoneCodeContract.View, PhoneCodeContract.Presenter>(), PhoneCodeContract.View {

    override fun getLayoutResource(): Int {
        return R.layout.activity_phone_num
    }

    /**
     * Loaded in initView; the text listeners swap between the normal and selected icon of each
     * pair.
     */
    var phoneSelectedIcon: Drawable? = null
    var phoneNormalIcon: Drawable? = null
    var codeNormalIcon: Drawable? = null
    var codeSelectedIcon: Drawable? = null

    override var mPresenter: PhoneCodeContract.Presenter = PhoneCodePresenterImpl()

    /**
     * Lazy, so findViewById runs on first use; initView is the first user and runs after
     * super.onCreate.
     */
    val countriesView by lazy {
        findViewById<TextView>(R.id.tv_countries)
    }

    val verifyCodeView by lazy {
        findViewById<TextView>(R.id.tv_verify_code)
    }

    val timeView by lazy {
        findViewById<TextView>(R.id.tvTime)
    }

    val phoneEdit by lazy {
        findViewById<EditText>(R.id.edt_phone)
    }

    val codeEdit by lazy {
        findViewById<EditText>(R.id.edt_code)
    }

    val mBtnConfirm by lazy {
        findViewById<Button>(R.id.btn_confirm)
    }

    private fun initView() {
        setSwipeBackEnable(false)
        phoneSelectedIcon = resources.getDrawable(R.drawable.ic_input_account_sel)
        phoneNormalIcon = resources.getDrawable(R.drawable.ic_input_account_nor)
        codeNormalIcon = resources.getDrawable(R.drawable.vericode_icon_default)
        codeSelectedIcon = resources.getDrawable(R.drawable.vericode_icon_select)
        // A stored preference wins over the device default; the stored value may or may not carry
        // a plus sign.
        val code = SPUtils.getInstance().getString("sp_country_code", CountryCodeUtil.getCountryCode(this))
        // Strips any plus and adds one back, so "+86" and "86" both show as "+86".
        countriesView.text = "+${code.replace("+", "")}"
        countriesView.setOnClickListener { CountriesCodeActivity.start(this) }
        timeView.setOnClickListener { onSendCodeClick(it) }

        mBtnConfirm.setOnClickListener { onConfirmClick(it) }

        // The icon shows whether the field is empty, and it updates on every text change.
        phoneEdit.addOnTextChangedListener { countriesView.setCompoundDrawablesWithIntrinsicBounds(if (it.isEmpty()) phoneNormalIcon else phoneSelectedIcon, null, null, null) }
        codeEdit.addOnTextChangedListener { verifyCodeView.setCompoundDrawablesWithIntrinsicBounds(if (it.isEmpty()) codeNormalIcon else codeSelectedIcon, null, null, null) }
    }

    private fun onSendCodeClick(v: View) {
        if (phoneEdit.text.isEmpty()) {
            ToastUtils.showShort(R.string.register_phone_hint)
            KeyboardUtils.showSoftInput(phoneEdit)
            return
        }
        runIfNetworkConnected {
            // The label's plus is dropped before sending, so "+86" goes out as "86".
            val countriesCode = countriesView.text.toString().replace("+", "")
            // The purpose string "modify_phone" selects the code type; the last argument is passed
            // empty.
            mPresenter.sendSmsCode(countriesCode, phoneEdit.text.toString(), "modify_phone", "")
        }
    }

    private fun onConfirmClick(v: View) {
        if (phoneEdit.text.isEmpty()) {
            ToastUtils.showShort(R.string.register_phone_hint)
            KeyboardUtils.showSoftInput(phoneEdit)
            return
        }

        if (codeEdit.text.isEmpty()) {
            ToastUtils.showShort(R.string.verify_code_not_be_empty)
            KeyboardUtils.showSoftInput(codeEdit)
            return
        }
        // Only exactly six characters pass: "12345" and "1234567" are both rejected here.
        if (codeEdit.text.length != 6) {
            ToastUtils.showShort(R.string.verify_code_hint)
            KeyboardUtils.showSoftInput(codeEdit)
            return
        }

        runIfNetworkConnected {
            val countriesCode = countriesView.text.toString().replace("+", "")
            mPresenter.updatePhone(countriesCode, phoneEdit.text.toString(), codeEdit.text.toString())
        }
    }

    /**
     * Seconds left on the resend countdown; startIntervalCount resets it to 60.
     */
    var downCount = 60
    private var intervalDisposable: Disposable? = null

    /**
     * Decrements before displaying. The first tick fires at time zero and shows 59. The sixtieth
     * tick reaches 0, disposes the timer and makes the label clickable again.
     */
    private fun onCountdownTick(long: Long) {
        downCount--
        timeView.isClickable = false
        timeView.text = getString(R.string.verify_code_times, downCount)
        timeView.setTextColor(getColorCompat(R.color.color_80315395))
        if (downCount <= 0) {
            stopInterval()
            timeView.text = getString(R.string.verify_code_resend)
            timeView.setTextColor(getColorCompat(R.color.common_blue_color))
            timeView.isClickable = true
        }
    }

    private fun startIntervalCount() {
        // Disposing any running timer first keeps two subscriptions from decrementing the same
        // counter twice per second.
        stopInterval()
        downCount = 60
        // The interval ticks off the main thread, so observeOn moves each tick to the main thread
        // before it touches views.
        intervalDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
            onCountdownTick(it)
        }, {
            it.printStackTrace()
        })
    }

    private fun stopInterval() {
        intervalDisposable?.dispose()
        intervalDisposable = null
    }

    override fun onUpdatePhoneNum(code: Int, msg: String) {
        when (code) {
            1 -> {
                MainActivity.start(this)
                finish()
            }
            // Either code ends the screen with result -2150 for the caller to handle.
            4203, 4204 -> {
                setResult(-2150)
                finish()
            }
            else -> {
                // For any other code, only the focus goes back to the code field after a delay, so
                // the user can retype.
                delayFunc {
                    KeyboardUtils.showSoftInput(codeEdit)
                }
            }
        }
    }

    override fun onSendSmsCode(resultCode: Int, msg: String) {
        when (resultCode) {
            0 -> {
                startIntervalCount()
            }
            // Shows the server message in a dialog with a single button; no countdown starts.
            4205 -> {
                CommonDialog(this).apply {
                    setTitleRes(R.string.verify_code_alert_title)
                    setContentText(msg)
                    setTipButtonOnly()
                }.show()
            }
            4203, 4204 -> {
                setResult(-2150)
                finish()
                // Returning skips the keyboard call below, since the screen is finishing.
                return
            }
            else -> {

            }
        }
        // Reached for 0, 4205 and unlisted codes, so the code field gets focus in each of these
        // cases.
        KeyboardUtils.showSoftInput(codeEdit)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result with request code 17 is handled. The extra is shown as is,
        // without the plus normalizing done in initView, and a missing extra leaves the label
        // empty.
        if (resultCode == Activity.RESULT_OK && requestCode == 17) {
            data?.let {
                val country = it.getStringExtra("countries_code")
                countriesView.text = country
            }
        }
    }

    override fun onNavigationClick(): Boolean {
        // Session teardown runs before the default navigation handling.
        logout()
        return super.onNavigationClick()
    }

    override fun onBackPressed() {
        logout()
        super.onBackPressed()
    }

    /**
     * Stops services, clears the user cache and the account, and only then opens the login check
     * screen.
     */
    private fun logout() {
        PassengerApplication.getInstance().stopServices()
        UserManeger.instanceLazy.clearCache()
        //将account 置为空
        PassengerApplication.getInstance().setAccount(null)
        LoginCheckActivity.start(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Status bar styling is applied before super.onCreate builds the screen.
        setWhiteStatus()
        super.onCreate(savedInstanceState)
        initView()
    }

    companion object {
        fun start(context: Activity) {
            context.startActivity(Intent(context, SettingPhoneActivity::class.java))
        }
    }
}
