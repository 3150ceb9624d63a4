package com.zennorel.core.util

import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.Config
import com.blankj.utilcode.util.SPUtils
import java.io.File

/** Storage set-up: the folders that Config names, under the app's external files directory. */
object SaveUtil {
    fun init() {
        val base = AwesomeQlyApplication.getInstance().getExternalFilesDir("") ?: return
        listOf(Config.requestLogDir, Config.savedImageDir, Config.httpCacheDir)
            .forEach { File(base, it).mkdirs() }
    }

    /**
     * Whether the Google map is to be shown even where Play services are missing; a stored
     * developer setting in the default preferences (beside GOOGLE_MAP_DISABLED), false when unset.
     */
    fun isGoogleMapForced(): Boolean = SPUtils.getInstance().getBoolean("GOOGLE_MAP_FORCED", false)

    /**
     * Whether location is to come from the Google location service even where Play services are
     * missing; stored like [isGoogleMapForced], false when unset.
     */
    fun isGoogleLocationPreferred(): Boolean = SPUtils.getInstance().getBoolean("GOOGLE_LOCATION_PREFERRED", false)
}
