/*
 * Runs a customer service screen whose three text entries open the complaint, lost-items and
 * feedback screens, each launched inside runIfNetworkConnected. The contact button opens a hotline
 * dialog through the activity's own onClick. The business-hours label is filled from a string
 * saved in SPUtils under "business_hours". Listeners and data are set once, in onCreate, after the
 * base class has run.
 */
package com.zennorel.passenger.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.ComplainActivity
import com.zennorel.passenger.ui.setting.LostItemsActivity
import com.zennorel.passenger.ui.setting.PassengerFeedbackActivity
import com.zennorel.passenger.ui.setting.widget.ConsumerHotlineDialog
import com.blankj.utilcode.util.SPUtils
import com.jakewharton.rxbinding2.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CustomerServiceActivity : BaseUnMvpActivity(), View.OnClickListener {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CustomerServiceActivity::class.java))
        }
    }

    /**
     * Each view is resolved by findViewById on first access, so it must not be read before the
     * layout is in place.
     */
    private val tvComplaint: TextView by lazy {
        findViewById<TextView>(R.id.tv_complaint)
    }

    private val tvFeedback: TextView by lazy {
        findViewById<TextView>(R.id.tv_feedback)
    }

    private val tvLostItems: TextView by lazy {
        findViewById<TextView>(R.id.tv_lost_items)
    }

    private val tvBusinessHours: TextView by lazy {
        findViewById<TextView>(R.id.tv_business_hours)
    }

    private val btnContact: RoundedButton by lazy {
        findViewById<RoundedButton>(R.id.btn_contact)
    }

    override fun onCreate(save: Bundle?) {
        super.onCreate(save)

        // initListener and initData both read the lazy views, so they come after super.onCreate.
        initView()
        initListener()
        initData()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_customer_service
    }

    private fun initView(){
        setWhiteStatus()
    }

    private fun initListener(){
        // The error callback is empty, so any error in a click stream is dropped without notice.
        RxView.clicks(tvComplaint)
            .subscribeWithDispose({
                runIfNetworkConnected {
                    ComplainActivity.start(this)
                }
            }, {})

        RxView.clicks(tvLostItems)
            .subscribeWithDispose({
                runIfNetworkConnected {
                    LostItemsActivity.launch(this)
                }
            }, {})

        RxView.clicks(tvFeedback)
            .subscribeWithDispose({
                runIfNetworkConnected {
                    PassengerFeedbackActivity.launch(this)
                }
            }, {})
        btnContact.setOnClickListener(this)
    }

    private fun initData(){
        // The label keeps its layout text unless SPUtils returns a non-null string for this key.
        SPUtils.getInstance().getString("business_hours")?.let {
            tvBusinessHours.text = it
        }

    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Only btnContact registers this listener, but the id check still guards against other
        // views.
        if (v?.id == R.id.btn_contact) {
            ConsumerHotlineDialog(this,block = {

            }).show()
        }
        // Runs for every click passed in, whether or not the id matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


}
