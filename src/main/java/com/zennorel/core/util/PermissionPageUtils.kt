package com.zennorel.core.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Sends the user to the system page of this app, where its permissions can be switched on. */
class PermissionPageUtils(private val activity: Activity?) {
    fun jumpPermissionPage() {
        val activity = activity ?: return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
