/*
 * Shows a screen whose content is a single UseCarDesFragment placed in fragment_container,
 * launched through start() with a list of rule entries put under data_list.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.fragment.UseCarDesFragment
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean

class UseCarDesActivity : BaseUnMvpActivity() {

    companion object {
        fun start(context: Activity, list: ArrayList<UserRuleInfoBean.Rules>?) {
            Intent(context, UseCarDesActivity::class.java).apply {
                // A null list is stored as is; this activity never reads data_list itself, and the
                // fragment is created by newInstance() without arguments.
                putExtra("data_list", list)
                context.startActivity(this)
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_company_use_car_des
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        // Adds the fragment on first creation only; after a configuration change the restored
        // one is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, UseCarDesFragment.newInstance())
                .commit()
        }
    }

    /**
     * Returns true after delegating to onBackPressed, so the toolbar back button acts like the
     * system back key.
     */
    override fun onNavigationClick(): Boolean {
        onBackPressed()
        return true
    }
}
