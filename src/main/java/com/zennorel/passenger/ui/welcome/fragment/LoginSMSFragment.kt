/*
 * Login screen for the SMS verification-code step. It fills the account from the "passenger_phone"
 * argument, falling back to the phone number saved in preferences. It drives the ResendView
 * countdown as code input becomes valid or invalid, and a resend tap hands off to the listener
 * only when the network is connected.
 */
package com.zennorel.passenger.ui.welcome.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zennorel.business.view.ResendView
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.passenger.R
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils

class LoginSMSFragment : BaseLoginInputFragment(), ResendView.ResendListener {

    companion object {
        fun newInstance() = LoginSMSFragment()
    }

    /**
     * Both lazy lookups must be read only after the view exists; if the view is null, the cast
     * throws.
     */
    private val resendView: ResendView by lazy { view?.findViewById<View>(R.id.resend_view) as ResendView }

    private val remarkView: TextView by lazy { view?.findViewById<View>(R.id.tvVerifyRemark) as TextView }

    override fun onLoginModeChanged() {
        resendView.resetCountDown()
    }

    override fun getLayoutResource() = R.layout.fragment_login_phone_code

    override fun getLoginMode(): String = ""

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // A missing key yields an empty string, so the preference fallback below still runs.
            setAccount(it.getString("passenger_phone") ?: "")
        }
        // Fall back to the phone number saved from the last login
        if (getAccount().isEmpty()) {
            setAccount(SPUtils.getInstance().getString("passenger_phone"))
        }
        resendView.setListener(this)
    }

    override fun setInputType(countDown: Int) {
        resendView.setCountDown(countDown)
        resendView.startCountDown()
    }

    override fun onInputValidChanged(valid: Boolean) {
        super.onInputValidChanged(valid)
        // A valid input locks resend, shows the remark and starts the countdown; an invalid one
        // unlocks resend and resets the countdown.
        if (valid) {
            resendView.setClickable(false)
            remarkView.visible()
            resendView.startCountDown()
        } else {
            resendView.setClickable(true)
            resendView.resetCountDown()
        }
        resendView.setClickable(!valid)
        // The keyboard is reopened on passwordInput through delayFunc instead of immediately.
        delayFunc {
            KeyboardUtils.showSoftInput(passwordInput)
        }
    }

    /**
     * Returns true whether or not the listener was reached.
     */
    override fun onResendClick(): Boolean {
        activity?.runIfNetworkConnected {
            listener?.onForgotPasswordClicked()
        }
        return true
    }
}
