/*
 * Base for forgot-password steps that collect a phone number. Typing enables the host activity's
 * next button only while the field is non-empty, the keyboard is shown through delayFunc, and
 * getPhoneNumber returns the input without spaces; subclasses provide getAccount.
 */
package com.zennorel.passenger.ui.welcome.fragment

import android.os.Bundle
import android.view.View
import com.zennorel.business.mvp.BaseUnMvpFragment
import com.zennorel.business.view.XEditText
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.passenger.R
import com.blankj.utilcode.util.KeyboardUtils

abstract class BaseForgetPasswordFragment : BaseUnMvpFragment() {

    open fun setAccount(account: String) {
        phoneInput.setText(account)
        // Puts the cursor after the last character so further typing appends.
        phoneInput.setSelection(account.length)
    }

    open fun initView() {
        phoneInput.addOnTextChangedListener {
            setNextEnabled(it.length > 0)
        }
        delayFunc {
            KeyboardUtils.showSoftInput(phoneInput)
        }
    }

    fun setNextEnabled(b: Boolean) {
        // The button is looked up in the activity's layout, not this fragment's, and a missing
        // button is skipped.
        activity?.findViewById<View>(R.id.btnRegister)?.isEnabled = b
    }

    val phoneInput: XEditText get() = view?.findViewById<View>(R.id.etPhone) as XEditText
    abstract fun getAccount(): String

    fun getPhoneNumber(): String {
        // For example "138 0000 0000" becomes "13800000000".
        return phoneInput.text.toString().replace(" ", "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
