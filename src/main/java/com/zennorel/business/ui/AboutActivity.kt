/*
 * Shows the about screen: a fixed version label, and a service phone number that opens a call
 * confirmation dialog. Only when the launching intent carries a non-empty check_version does it
 * also show a notice and an update button that opens this app's store page. start() is the entry
 * point that supplies that extra.
 */
package com.zennorel.business.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zennorel.business.R
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.dialPhone
import com.blankj.utilcode.util.SPUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

open class AboutActivity : BaseUnMvpActivity() {

    override fun getLayoutResource() = R.layout.activity_about

    override fun onCreate(savedInstanceState: Bundle?) {
        setBlackStatusBar(false)
        super.onCreate(savedInstanceState)
        toolbar.setNavigationIcon(R.drawable.back_white)
        // The version shown is a fixed string, not read from the package info.
        tvVersion.text = this.getString(R.string.version_text, "3.29.1")

        tvPhoneNumber.setOnClickListener {
            showCallDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // A phone number stored under key_service_phone is written over the layout's text.
        SPUtils.getInstance().getString("key_service_phone")?.let {
            tvPhoneNumber.text = it
        }

        // A missing extra becomes empty, which leaves the update notice and button in their layout
        // state.
        val checkVersion = intent.getStringExtra("check_version") ?: ""
        if (!TextUtils.isEmpty(checkVersion)) {
            tvCheckVersion.show()
            btnUpdate.show()
            tvCheckVersion.text = getString(R.string.about_check_version, checkVersion)
        }
        btnUpdate.setOnClickListener {
            openMarket()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun openMarket() {
        try {
            // Targets the store page for this app's own package id.
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Restricting the intent to the Play Store app means a device without that app throws,
            // and the catch swallows the error so the screen stays open.
            intent.`package` = "com.android.vending"
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val tvPhoneNumber by lazy {
        findViewById<TextView>(R.id.tv_phone_number)
    }

    private val tvVersion by lazy {
        findViewById<TextView>(R.id.tv_version)
    }

    private val ivLogo by lazy {
        findViewById<View>(R.id.iv_logo)
    }

    private val imgNoticeText by lazy {
        findViewById<View>(R.id.img_notice_text)
    }

    private val tvCheckVersion by lazy {
        findViewById<TextView>(R.id.tv_check_version)
    }

    private val btnUpdate by lazy {
        findViewById<RoundedButton>(R.id.btn_update)
    }

    private fun showCallDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.contact_title)
        // The dialog shows the number with a leading plus, while the dial below uses the raw text
        // with spaces removed, so 1 800 555 is dialled as 1800555.
        builder.setMessage("+" + tvPhoneNumber.text)
        builder.setPositiveButton(R.string.contact_call_text) { dialog, which ->
            (tvPhoneNumber.text.toString().replace(" ", "")).dialPhone(this)
            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
        }
        builder.setNegativeButton(this.getString(R.string.cancel), null)
        builder.show()
    }

    companion object {
        /**
         * isUpdate is the version text for the update notice; pass an empty string to keep the
         * notice hidden.
         */
        fun start(context: Context, isUpdate: String) {
            val intent = Intent(context, AboutActivity::class.java)
            intent.putExtra("check_version", isUpdate)
            context.startActivity(intent)
        }
    }
}
