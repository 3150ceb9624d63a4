/*
 * Collects an email to bind and runs it through image verification before opening the bind screen.
 * Results arrive in onActivityResult, and a successful bind is handed back to whoever launched
 * this screen.
 */
package com.zennorel.passenger.ui.setting

import android.app.Activity
import android.content.Intent
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.welcome.ImageVerifyActivity
import com.blankj.utilcode.util.ToastUtils

class PassengerBindEmailInputActivity : BindEmailInputActivity() {

    companion object {
        fun launch(context: Activity) {
            // The caller receives this screen's result under request code 1638.
            context.startActivityForResult(Intent(context, PassengerBindEmailInputActivity::class.java), 1638)
        }
    }

    /**
     * Called once the entered email has passed the base class check.
     */
    override fun checkEmailFinish() {
        ImageVerifyActivity.start(this, email)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are acted on; any other result code falls through with nothing
        // done.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                161 -> {
                    // A missing extra becomes an empty string, so a missing code and an empty code
                    // both end in the error toast.
                    val code = data?.getStringExtra("img_verify_code") ?: ""
                    if (code.isEmpty()) ToastUtils.showShort(R.string.get_img_code_error) else {
                        BindEmailActivity.launch(this, email, code)
                    }
                }
                // Copies the success text into this screen's own result and finishes, so the text
                // reaches the caller; a null content is passed on as it is.
                1638 -> {
                    val content = data?.getStringExtra("bind_email_success_content")
                    setResult(Activity.RESULT_OK, Intent().putExtra("bind_email_success_content", content))
                    finish()
                }
            }
        }

    }
}
