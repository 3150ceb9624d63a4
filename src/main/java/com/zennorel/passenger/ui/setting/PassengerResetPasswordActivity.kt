/*
 * Passenger version of the shared reset-password screen. After the base setup it shows the forget
 * link; a click on that link opens GetPasswordActivity with the stored account's code and phone.
 */
package com.zennorel.passenger.ui.setting

import android.content.Context
import android.content.Intent
import com.zennorel.business.ui.ResetPasswordActivity
import com.zennorel.core.commonext.visible
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.welcome.GetPasswordActivity
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class PassengerResetPasswordActivity : ResetPasswordActivity() {

    override fun initView() {
        super.initView()
        mTvForget.visible()
        // throttleFirst passes only the first click in each 500 ms window, so a double tap starts
        // GetPasswordActivity once.
        RxView.clicks(mTvForget).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // If no account is stored, the click does nothing.
            val account = UserManeger.instanceLazy.account ?: return@subscribe
            GetPasswordActivity.start(this, account.code, account.phone, false)
        }
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, PassengerResetPasswordActivity::class.java)
            context.startActivity(intent)
        }
    }
}
