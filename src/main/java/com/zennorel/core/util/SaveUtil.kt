package com.zennorel.core.util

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
}
