/*
 * Passenger account deletion screen built on the shared logout activity. It puts a confirmation
 * dialog in front of the presenter's logout application and loads the explanatory texts after the
 * base data setup. On success it moves to the code verification screen with the current user's
 * code and phone.
 */
package com.zennorel.passenger.ui.setting

import android.content.Context
import android.content.Intent
import com.zennorel.business.ui.LogoutAccountActivity
import com.zennorel.core.commonext.alertDialog
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.welcome.VerifyCodeActivity
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 乘客端注销账户
 */
open class PassengerLogoutAccountActivity : LogoutAccountActivity() {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, PassengerLogoutAccountActivity::class.java))
        }
    }

    override fun initEvent() {
        // Throttling to one click per 500 ms keeps a rapid double tap from opening two dialogs.
        RxView.clicks(mBtApply).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(Consumer {
                    // 弹层确认后再申请注销
                    alertDialog {
                        setTitleRes(R.string.common_warm_prompt)
                        setMessageRes(R.string.the_account_data_and_information)
                        negativeButton(getString(R.string.cancel))
                        positiveButton(getString(R.string.confirm_logout)) {
                            // The apply request is sent only from the confirm button, and the
                            // cancel button sends nothing.
                            mPresenter.applyLogout()
                        }
                        show()
                    }
                })
    }

    override fun applyLogoutSuccess() {
        // Code and phone are read from the user manager at the moment of success, so they must
        // already be set by then.
        VerifyCodeActivity.launch(this, 2, "logout", UserManeger.instance.code, UserManeger.instance.phone)
    }

    override fun initData() {
        // Base setup runs first, and only then are the logout texts requested.
        super.initData()
        mPresenter.loadLogoutTexts()
    }

}
