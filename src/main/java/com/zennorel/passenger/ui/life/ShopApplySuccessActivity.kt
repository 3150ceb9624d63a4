/*
 * Shows a confirmation screen after a shop application that closes from either the confirm button
 * or the back key, and start opens it with no extras.
 */
package com.zennorel.passenger.ui.life

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.business.view.RoundedButton
import com.zennorel.passenger.R
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * 申请成功
 */
open class ShopApplySuccessActivity : BaseUnMvpActivity() {

    private val confirmButton by lazy { findViewById<RoundedButton>(R.id.btn_confirm) }

    override fun getLayoutResource(): Int {
        return R.layout.activity_shop_apply_success
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        initEvent()
    }

    /**
     * initEvent is open so subclasses can replace the confirm behaviour; onCreate calls it after
     * super.onCreate and setWhiteStatus.
     */
    open fun initEvent() {
        // throttleFirst passes only the first click in each 500 ms window, so rapid taps reach
        // finish at most once per window.
        RxView.clicks(confirmButton).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    finish()
                }
    }

    override fun onBackPressed() {
        finish()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ShopApplySuccessActivity::class.java)
            context.startActivity(intent)
        }
    }
}
