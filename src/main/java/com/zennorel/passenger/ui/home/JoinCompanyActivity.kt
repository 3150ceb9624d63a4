/*
 * Shows the join-company page; its next button opens a dialog offering to call a fixed phone
 * number, and the toolbar navigation button goes back.
 */
package com.zennorel.passenger.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.core.ext.dialPhone
import com.zennorel.passenger.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class JoinCompanyActivity : BaseUnMvpActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        initView()
    }


    override fun getLayoutResource(): Int {
        return R.layout.activity_join_company
    }


    fun initView() {
        //下一步按钮
        findViewById<View>(R.id.btn_next).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                // Each click builds a new dialog. The message shows the number with a space, and
                // the positive button passes the same digits without the space to dialPhone;
                // cancel just closes the dialog.
                val builder = AlertDialog.Builder(this@JoinCompanyActivity)
                builder.setTitle(R.string.contact_title)
                builder.setMessage("010 5550123")
                builder.setPositiveButton(R.string.contact_call_text) { dialog, which ->
                    "0105550123".dialPhone(this@JoinCompanyActivity)
                }
                builder.setNegativeButton(getString(R.string.cancel), null)
                builder.show()
                // Reports the click to the Sensors Data SDK once the dialog is shown.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }

    /**
     * Navigation clicks run the normal back handling and return true.
     */
    override fun onNavigationClick(): Boolean {
        onBackPressed()
        return true
    }


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, JoinCompanyActivity::class.java))
        }
    }
}
