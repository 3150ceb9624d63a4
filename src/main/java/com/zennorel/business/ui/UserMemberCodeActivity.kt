/*
 * Shows a member-code fragment for the code passed in by start, which launches this screen for a
 * result under request code 294.
 */
package com.zennorel.business.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.R
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.business.ui.fragment.UserMemberCodeFragment

class UserMemberCodeActivity : BaseUnMvpActivity() {

    override fun getLayoutResource(): Int = R.layout.common_activity_fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoHideKeyBoard = true
        setWhiteStatus()

        // A value under update_user_member in the saved state takes priority over the intent
        // extra. With neither present, the fragment gets an empty string.
        val memberCode = savedInstanceState?.getString("update_user_member") ?: intent.getStringExtra("update_user_member") ?: ""
        // Using replace rather than add keeps a single fragment in the container when the activity
        // is recreated.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, UserMemberCodeFragment.newInstance(memberCode))
            .commit()
    }

    companion object {

        fun start(context: Activity, memberCode: String) {
            val intent = Intent(context, UserMemberCodeActivity::class.java)
            intent.putExtra("update_user_member", memberCode)
            context.startActivityForResult(intent, 294)
        }
    }
}
