/*
 * Hosts the passenger's cost log list. On creation it sets a white status bar and places a fresh
 * UserCostLogListFragment into fragment_container, and the toolbar's navigation button acts as
 * back.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.fragment.UserCostLogListFragment

class MyWalletUserCostLogListActivity : BaseUnMvpActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_user_cost_log

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()

        // replace runs on every onCreate, including after a configuration change, so a fragment
        // restored by the system is swapped for a new instance.
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.fragment_container, UserCostLogListFragment.newInstance())
        beginTransaction.commit()
    }

    override fun onNavigationClick(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
        fun start(context: Activity) {
            context.startActivity(Intent(context, MyWalletUserCostLogListActivity::class.java))
        }
    }
}
