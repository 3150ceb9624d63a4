/*
 * Passenger settings screen built on the shared SettingActivity. It swaps in PassengerSettingImpl
 * as the presenter and sends each navigation hook to a passenger screen. Its initView first runs
 * the base setup, then hides rows and adds a payment entry whose label picks where a click goes.
 * It also relabels the privacy link so that it opens the protocol list.
 */
package com.zennorel.passenger.ui.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zennorel.business.ui.MultiLanguageActivity
import com.zennorel.business.ui.SettingActivity
import com.zennorel.business.ui.contract.SettingContract
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.setting.impl.PassengerSettingImpl
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class PassengerSettingActivity : SettingActivity() {

    val mTvMiniPay: TextView by lazy { findViewById<TextView>(R.id.tv_mini_pay) }

    /**
     * The presenter is assigned when the object is built, so it is set before any lifecycle
     * callback uses mPresenter.
     */
    override var mPresenter: SettingContract.Presenter = PassengerSettingImpl()

    override fun gotoMultiLanguage() {
        MultiLanguageActivity.start(this, false)
    }

    override fun gotoFeedBack() {
        PassengerFeedbackActivity.launch(this)
    }

    override fun gotoResetPassword() {
        PassengerResetPasswordActivity.launch(this)
    }

    override fun gotoUserInfo() {
        PassengerUserInfoActivity.launch(this)
    }

    override fun initView() {
        // The base setup runs first, so the hides, visibility changes and texts below override
        // whatever it sets on the same views.
        super.initView()
        findViewById<View>(R.id.llt_feedback).gone()
        // The account rows this screen supplies no behaviour for (the profile has them) don't show.
        listOf(R.id.rl_avatar, R.id.oi_user_id, R.id.oi_user_phone, R.id.tv_operational_area, R.id.tv_logout_account)
            .forEach { findViewById<View>(it).gone() }
        findViewById<View>(R.id.view_mini_pay).visible()
        mTvMiniPay.visible()
        // The label is set here and read again in the click handler below, so it decides the
        // destination. With this text, a click opens CreditCardManagerActivity.
        mTvMiniPay.text = getText(R.string.credit_card_manager_text)
        RxView.clicks(mTvMiniPay).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // The label is compared with the credit_card_manager_text string. A match opens the
            // card manager, and any other label opens MiniPayActivity.
            if (mTvMiniPay.text == getText(R.string.credit_card_manager_text)) {
                CreditCardManagerActivity.launch(this)
            } else {
                MiniPayActivity.launch(this)
            }
        }
        // The privacy view is reused as the terms-and-protocol entry, and its clicks are throttled
        // like the others.
        mTvPrivacy.text = R.string.terms_and_protocol.getStringRes(this)
        RxView.clicks(mTvPrivacy).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            ProtocolListActivity.launch(this)
        }
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, PassengerSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
