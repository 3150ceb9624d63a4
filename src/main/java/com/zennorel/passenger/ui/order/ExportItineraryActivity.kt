/*
 * Hosts the itinerary export flow in a single fragment container. It starts with
 * ExportItineraryFragment for the given order ids, and pressing back on the success fragment
 * clears the stack back to MainActivity instead of stepping back.
 */
package com.zennorel.passenger.ui.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.order.fragment.ExportItineraryFragment
import com.zennorel.passenger.ui.order.fragment.ExportItinerarySuccessFragment

class ExportItineraryActivity : BaseUnMvpActivity() {
    companion object {
        /**
         * The ids go under the "oderIds" key, which onCreate reads back; if the extra is missing,
         * an empty string is used.
         */
        fun start(context: Activity,oderIds: String) {
            val intent = Intent(context, ExportItineraryActivity::class.java)
            intent.putExtra("oderIds",oderIds)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_export_itinerary
    }

    override fun onBackPressed() {
        // From any fragment other than ExportItinerarySuccessFragment, including when the
        // container is empty, the default back handling runs.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (null != fragment && fragment is ExportItinerarySuccessFragment) {
            // 行程单导出结束之后回到首页
            ActivityStack.getInstance().finishAllExcept(MainActivity::class.java)
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        val oderIds = intent.getStringExtra("oderIds")?:""
        // The first fragment is added only on first creation. After recreation, the fragment
        // manager restores the current one, and replacing it would throw away the user's step.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, ExportItineraryFragment.newInstance(oderIds))
                    .commit()
        }
    }

    /**
     * Toolbar navigation goes through onBackPressed so that the success-screen rule also applies
     * here, and it reports true.
     */
    override fun onNavigationClick(): Boolean {
        onBackPressed()
        return true
    }

}
