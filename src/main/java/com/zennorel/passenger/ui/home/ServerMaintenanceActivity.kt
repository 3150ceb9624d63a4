/*
 * Shows a maintenance notice with a message and a tip passed through start, and offers a quit
 * button that closes only this screen. start puts both strings into extras. initView copies them
 * into two TextViews and throttles quit clicks so that a burst of taps calls finish once.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.R
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

class ServerMaintenanceActivity : BaseUnMvpActivity() {


    override fun getLayoutResource(): Int {
        return R.layout.activity_server_maintenance
    }

    companion object {
        fun start(
            context: Context, msg: String, tip: String
        ) {
            val intent = Intent(context, ServerMaintenanceActivity::class.java)
            intent.putExtra("msg", msg)
            intent.putExtra("tip", tip)
            // Starting an activity from a context that is not an Activity requires a new task,
            // otherwise Android refuses the launch.
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Is null if the extra is missing, and the TextView then shows no text.
     */
    private val mTip by lazy { intent.getStringExtra("tip") }

    private val mMsg by lazy { intent.getStringExtra("msg") }
    private val tvTip by lazy { findViewById<TextView>(R.id.tv_tip) }
    private val mTvMsg by lazy { findViewById<TextView>(R.id.tv_msg) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        setWhiteStatus(
        )

        // 500ms 内的重复点击只响应一次
        val view = findViewById<View>(R.id.tv_quit)
        RxView.clicks(view).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {

            // This ends only this activity, not the task or the app.
            finish()
        }

        mTvMsg.text = mMsg
        tvTip.text = mTip

    }
}
