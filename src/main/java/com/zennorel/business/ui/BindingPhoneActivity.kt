/*
 * Shows the user's bound phone number and opens UpdatePhoneActivity to change it. The companion
 * start() puts the phone, user id and driver flag into intent extras. onCreate reads them back
 * under the same keys, and the button passes all three on unchanged.
 */
package com.zennorel.business.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.zennorel.business.R
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class BindingPhoneActivity : BaseUnMvpActivity() {
    private val btnUpdatePhone by lazy { findViewById<Button>(R.id.btn_update_phone) }
    private val tvPhone: TextView by lazy { findViewById<TextView>(R.id.tv_phone) }

    private var phoneNum = ""
    private var userId = ""
    private var isDriver = false

    override fun getLayoutResource(): Int {
        return R.layout.activity_binding_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        // Missing extras fall back to an empty string or false, so the fields are never null. The
        // keys must match those written in start().
        phoneNum = intent.getStringExtra("phone_num") ?: ""
        isDriver = intent.getBooleanExtra("is_driver", false)
        userId = intent.getStringExtra("user_id") ?: ""
        val isNotEmptyPhone = phoneNum.isNotEmpty()
        // An empty number shows the no-binding string instead. Otherwise a leading plus is added,
        // so 4420000000 shows as +4420000000.
        tvPhone.text = if (isNotEmptyPhone) "+${phoneNum}" else getString(R.string.phone_bind_no)

        btnUpdatePhone.setOnClickListener {
            // The argument order here puts the user id before the phone, which is the reverse of
            // this class's own start().
            UpdatePhoneActivity.start(this@BindingPhoneActivity, userId, phoneNum, isDriver)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    companion object {
        fun start(context: Context, phone: String, userId: String, isDriver: Boolean) {
            val intent = Intent(context, BindingPhoneActivity::class.java)
            intent.putExtra("phone_num", phone)
            intent.putExtra("user_id", userId)
            intent.putExtra("is_driver", isDriver)
            context.startActivity(intent)
        }
    }
}
