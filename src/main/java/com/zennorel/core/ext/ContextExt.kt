package com.zennorel.core.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import com.blankj.utilcode.util.NetworkUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.zennorel.core.R
import com.zennorel.core.util.VibrateUtil

/** Runs [block] when the network is connected; otherwise only shows the no-network toast. */
fun Context.runIfNetworkConnected(block: () -> Unit) {
    if (NetworkUtils.isConnected()) block() else R.string.error_network.getStringRes(this).showShortToast()
}

/** Plays the default notification sound and vibrates once, e.g. when a chat message arrives. */
fun Context.playAlertAndVibrate() {
    RingtoneManager.getRingtone(applicationContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
    VibrateUtil.vibrate(this)
}

/** Opens the dialer with this number filled in; the user still places the call. */
fun String.dialPhone(context: Context) {
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$this"))
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/**
 * Asks for this permission unless it is already granted, then calls [onResult] with whether it
 * is granted.
 */
fun String.requestPermission(activity: Activity, onResult: (Boolean) -> Unit) {
    XXPermissions.with(activity).permission(this).request(object : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, all: Boolean) = onResult(all)
        override fun onDenied(permissions: MutableList<String>, never: Boolean) = onResult(false)
    })
}
