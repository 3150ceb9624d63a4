package com.zennorel.business.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object GoogleUtil {

    /**
     * Base address of Google's map web services, for MapService (which declares no endpoints).
     */
    const val GOOGLE_URL = "https://maps.googleapis.com/maps/api/"

    fun isGooglePlayServicesAvailable(context: Context): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    /**
     * Opens the app's page in the Play Store app; does nothing when no store app is installed.
     */
    fun openAppPage(activity: Activity, packageName: String) {
        try {
            activity.startActivity(storeIntent(packageName))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Opens this app's Play Store page so the user can update it; the result comes back to
     * onActivityResult with requestCode.
     */
    fun startGoogleUpdate(activity: Activity, requestCode: Int) {
        try {
            activity.startActivityForResult(storeIntent(activity.packageName), requestCode)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun storeIntent(packageName: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .setPackage("com.android.vending")
}
