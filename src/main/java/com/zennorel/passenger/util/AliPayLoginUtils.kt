/*
 * Starts Alipay's OpenAuthTask account authorization for the given app id and passes the returned
 * auth code to resultBlock. resultBlock runs only for result code 9000 with a non-null auth_code;
 * any other outcome is dropped, so the caller gets no failure callback.
 */
package com.zennorel.passenger.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alipay.sdk.app.OpenAuthTask

class AliPayLoginUtils(
    private val context: Context,
    private val appId: String,
    var resultBlock: (String) -> Unit,
) {

    private val authCallback = OpenAuthTask.Callback { code, memo, result ->
        if (code == 9000) {
            result.getString("auth_code")?.let(resultBlock)
        }
    }

    companion object {
        fun isAlipayInstalled(context: Context): Boolean {
            // Alipay counts as installed when some activity can resolve a VIEW intent for the
            // alipays scheme URI.
            val uri = Uri.parse("alipays://platformapi/startApp")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            return intent.resolveActivity(context.packageManager) != null
        }
    }

    fun login() {
        // context must be an Activity; any other Context throws ClassCastException on this cast.
        var task = OpenAuthTask(context as Activity)
        var map = hashMapOf<String, String>()
        map["url"] = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=" +
                appId +
                "&scope=auth_user&state=init"
        // The final true is passed straight to OpenAuthTask.execute along with the auth URL map
        // and the callback.
        task.execute(
            "__alipaysdkLemaCar__",
            OpenAuthTask.BizType.AccountAuth,
            map,
            authCallback,
            true
        )
    }
}
