/*
 * Hosts NickNameFragment in a fragment container and passes it the current nickname received from
 * the launching activity.
 */
package com.zennorel.business.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.R
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.business.ui.fragment.NickNameFragment

class NickNameActivity : BaseUnMvpActivity() {

    private var nickname: String = ""

    companion object {
        fun start(context: Activity, nickname: String) {
            val intent = Intent(context, NickNameActivity::class.java)
            intent.putExtra("update_user_name", nickname)
            // Launched for a result with request code 293, so the caller's onActivityResult has to
            // check for that number.
            context.startActivityForResult(intent, 293)
        }
    }

    override fun getLayoutResource(): Int = R.layout.common_activity_fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoHideKeyBoard = true
        setWhiteStatus()

        // Prefers a value under "update_user_name" in the saved state, then the intent extra, and
        // falls back to an empty string, so the fragment never receives null.
        nickname = savedInstanceState?.getString("update_user_name") ?: intent.getStringExtra("update_user_name")
        ?: ""

        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.fragment_container, NickNameFragment.newInstance(nickname))
        ft.commit()
    }
}
