/*
 * Shows the currently bound email and offers a button that opens PassengerBindEmailInputActivity
 * to enter a new one. The address arrives through the "bind_email_account" extra set by launch,
 * and the same key is written to the saved state so it survives re-creation.
 */
package com.zennorel.passenger.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.passenger.R

class BindEmailUpdateActivity: BaseUnMvpActivity() {
    override fun getLayoutResource() = R.layout.activity_bind_email_update
    private val mBut by lazy { findViewById<Button>(R.id.btn_update_email) }
    private val mTvEmail by lazy { findViewById<TextView>(R.id.tv_email) }

    companion object{
        fun launch(context: Context, email: String) {
            Intent(context, BindEmailUpdateActivity::class.java).let {
                it.putExtra("bind_email_account", email)
                context.startActivity(it)
            }
        }
    }


    private var email = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        // Saved state takes priority over the intent extra; if neither has the key, the field
        // stays empty.
        email = savedInstanceState?.getString("bind_email_account")
            ?: intent?.getStringExtra("bind_email_account")
                    ?: email


        mTvEmail.text = email

        mBut.setOnClickListener {
            PassengerBindEmailInputActivity.launch(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("bind_email_account", email)
    }

}
