package com.zennorel.passenger.ext

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens [url] with whatever app handles it (usually the browser). Without a context nothing
 * opens.
 */
fun openWebUrl(url: String, context: Context?) {
    context ?: return
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
