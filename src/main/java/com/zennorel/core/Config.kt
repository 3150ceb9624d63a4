/*
 * Holds app-wide directory paths derived from a root directory name, plus log level numbers and
 * the display scale. The paths start from "passenger" when the object is first initialized.
 * setRootDir replaces every path built from the root. setFontScale ignores its argument. All paths
 * are relative, with no leading slash.
 */
package com.zennorel.core

object Config {
    /**
     * 当前应用主目录
     */
    private var rootDir = "passenger"

    /**
     * 各个目录
     */
    private var sdkLogDir = rootDir + "/imsdklogs"
    var requestLogDir = rootDir + "/requestlogs"
        private set
    var savedImageDir = rootDir + "/savedimage/"
        private set
    private var crashDir = rootDir + "/crash"
    private var downloadDir = rootDir + "/download"
    var httpCacheDir = rootDir + "/httpcache"
        private set

    fun setFontScale(fontScale: Float) {
        // the font scale is not stored
    }

    /**
     * The levels run from 1 for verbose to 4 for error. Only the getters are public.
     */
    private val LEVEL_VERBOSE = 1

    val levelVerbose: Int
        get() = LEVEL_VERBOSE
    private val LEVEL_INFO = 2

    val levelInfo: Int
        get() = LEVEL_INFO
    private val LEVEL_WARNING = 3
    private val LEVEL_ERROR = 4

    val levelWarning: Int
        get() = LEVEL_WARNING

    val levelError: Int
        get() = LEVEL_ERROR

    var scale = 1F
    /**
     * Tracing setRootDir("hapi") gives requestLogDir "hapi/requestlogs" and httpCacheDir
     * "hapi/httpcache". It also gives savedImageDir "hapi/savedimage/hapi", while the initial
     * value is "passenger/savedimage/".
     */
    fun setRootDir(rootDir: String) {
        this.rootDir = rootDir
        sdkLogDir = this.rootDir + "/imsdklogs"
        requestLogDir = this.rootDir + "/requestlogs"
        savedImageDir = this.rootDir + "/savedimage/" + this.rootDir
        crashDir = this.rootDir + "/crash"
        downloadDir = this.rootDir + "/download"
        httpCacheDir = this.rootDir + "/httpcache"
    }

    val maxLogCount = 12
    val logSuffix = ".txt"
}
