/*
 * Phone-number login variant of the shared input fragment. Its login mode is empty, its account is
 * the trimmed account text, and its mode-change and input-type hooks do nothing.
 */
package com.zennorel.passenger.ui.welcome.fragment

import android.view.View
import android.widget.TextView
import com.zennorel.passenger.R

class PhoneLoginFragment : BaseLoginInputFragment() {

    companion object {
        fun newInstance() = PhoneLoginFragment()
    }

    override fun getLayoutResource() = R.layout.fragment_login_phone

    private val passwordView: TextView by lazy { view?.findViewById<View>(R.id.tv_pwd) as TextView }
    private val verifyCodeView: TextView by lazy { view?.findViewById<View>(R.id.tv_verify_code) as TextView }

    override fun getLoginMode(): String {
        return ""
    }

    override fun getAccount(): String {
        // Surrounding whitespace is dropped; for example, " 138 " gives "138".
        return accountView.text.toString().trim()
    }

    override fun onLoginModeChanged() {
    }

    override fun setInputType(inputType: Int) {
    }

}
