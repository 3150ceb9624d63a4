/*
 * Hosts EnpMemberExpendListFragment in fragment_container and changes how back works. When the
 * container holds an ExportItinerarySuccessFragment, back closes every activity except
 * MainActivity instead of doing the normal back step. The toolbar navigation button goes through
 * the same back logic.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.zennorel.business.base.ActivityStack
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.fragment.EnpMemberExpendListFragment
import com.zennorel.passenger.ui.order.fragment.ExportItinerarySuccessFragment

class EnpMemberExpendListActivity : BaseUnMvpActivity() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, EnpMemberExpendListActivity::class.java))
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_company_spending_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        // replace leaves one fragment in the container; later fragments such as the export-success
        // screen are what onBackPressed looks for.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                EnpMemberExpendListFragment.newInstance()
            ).commit()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // The is check is false for null, so an empty container falls back to the normal back
        // handling.
        if (fragment != null && fragment is ExportItinerarySuccessFragment) {
            ActivityStack.getInstance().finishAllExcept(MainActivity::class.java)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returning true marks the navigation click as handled after the custom back logic runs.
     */
    override fun onNavigationClick(): Boolean {
        onBackPressed()
        return true
    }
}
