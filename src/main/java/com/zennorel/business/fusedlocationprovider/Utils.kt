/*
 * Checks whether the context holds a permission, treating background location as granted below
 * Android 10, which has no separate background permission.
 */
package com.zennorel.business.fusedlocationprovider

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

fun Context.hasPermission(permission: String): Boolean {

  return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && permission == android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) {
    true
  }  else {
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
  }

}
