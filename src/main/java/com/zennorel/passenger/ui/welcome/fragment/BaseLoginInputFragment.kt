/*
 * Base for password-login screens. onViewCreated wires the password field and the login button,
 * shows the stored country code and phone, and forwards login clicks to the listener given through
 * setListener2. The button is enabled only while the trimmed password is non-empty; subclasses
 * supply the login mode, the input type and the mode-change handling.
 */
package com.zennorel.passenger.ui.welcome.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zennorel.business.mvp.BaseUnMvpFragment
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.passenger.R
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils

abstract class BaseLoginInputFragment : BaseUnMvpFragment() {
    val accountView: TextView get() = view?.findViewById<View>(R.id.tv_account) as TextView
    val passwordInput: EditText get() = view?.findViewById<View>(R.id.et_password) as EditText
    private val loginButton: Button get() = view?.findViewById<View>(R.id.btn_login) as Button
    /**
     * Only setListener2 can set it; while it is null, login clicks do nothing.
     */
    protected var listener: OnLoginFragmentListener? = null
        private set

    open fun initView() {
        passwordInput.addOnTextChangedListener {
            refreshLoginButton()
        }
        delayFunc {
            KeyboardUtils.showSoftInput(passwordInput)
        }
        loginButton.setOnClickListener {
            listener?.onLoginClicked()
        }
    }

    private fun refreshLoginButton() {
        // Whitespace-only input such as "   " counts as empty and keeps the button disabled.
        val b = password.trim().isNotEmpty()
        loginButton.isEnabled = b
    }

    open fun onInputValidChanged(valid: Boolean) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        val phone = SPUtils.getInstance().getString("sp_phone")
        val countryCode = SPUtils.getInstance().getString("sp_country_code")
        // For example, country code "+86" and phone "13800000000" display as "+86 13800000000",
        // which getAccount then returns after trimming.
        accountView.text = countryCode + " " + phone
        // Sets the same forwarding handler that initView already installed.
        loginButton.setOnClickListener {
            listener?.onLoginClicked()
        }
    }

    fun setListener2(listener: OnLoginFragmentListener) {
        this.listener = listener
    }

    abstract fun getLoginMode(): String

    open fun getAccount(): String {
        return accountView.text.toString().trim()
    }

    open fun setAccount(account: String) {
        accountView.text = account
    }

    val password: String
        get() = passwordInput.text.toString().trim()


    abstract fun onLoginModeChanged()

    abstract fun setInputType(inputType: Int)

    interface OnLoginFragmentListener {
        fun onLoginClicked()
        fun onForgotPasswordClicked()
    }
}
