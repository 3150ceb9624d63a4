/*
 * Wallet counterpart of the cost log screen: it shows UserWalletLogListFragment inside
 * fragment_container under a white status bar, and navigation is mapped to back.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.fragment.UserWalletLogListFragment

/**
 * 乘客钱包进行的充值 提现记录页面
 */
class MyWalletUserWalletLogListActivity : BaseUnMvpActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_user_wallet_log

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()

        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.fragment_container, UserWalletLogListFragment.newInstance())
        beginTransaction.commit()
    }

    /**
     * Returning true tells the caller the click was handled once onBackPressed has closed or
     * popped this screen.
     */
    override fun onNavigationClick(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
        /**
         * Takes an Activity, so the launch stays in the caller's task without extra intent flags.
         */
        fun start(context: Activity) {
            context.startActivity(
                Intent(
                    context,
                    MyWalletUserWalletLogListActivity::class.java
                )
            )
        }
    }

}
