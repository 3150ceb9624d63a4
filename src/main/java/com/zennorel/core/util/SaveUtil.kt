package com.zennorel.core.util

import com.blankj.utilcode.util.SPUtils
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.Config
import java.io.File

/** Storage set-up: the folders that Config names, under the app's external files directory. */
object SaveUtil {
    fun init() {
        val base = AwesomeQlyApplication.getInstance().getExternalFilesDir("") ?: return
        listOf(Config.requestLogDir, Config.savedImageDir, Config.httpCacheDir)
            .forEach { File(base, it).mkdirs() }
    }

    /**
     * Whether the saved setting asks for the Google map even when Play services look unavailable
     * (BaseMapFragment then still tries Google). Off unless something saved it.
     */
    fun isGoogleMapForced(): Boolean = SPUtils.getInstance().getBoolean("sp_google_map_forced", false)
}
