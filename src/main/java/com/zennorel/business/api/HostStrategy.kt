package com.zennorel.business.api

import com.zennorel.business.manager.ApiManager
import com.blankj.utilcode.util.SPUtils

/**
 * Stores the chosen host index in the "com.zennorel.business" preferences under "sp_key_host".
 */
object HostStrategy {

    /**
     * Returns getDefaultHost(), which is 0, when nothing has been saved.
     */
    fun getSavedHost(): Int = SPUtils.getInstance("com.zennorel.business")
        .getInt("sp_key_host", getDefaultHost())

    fun saveHost(host: Int) {
        SPUtils.getInstance("com.zennorel.business").put("sp_key_host", host)
    }

    fun getDefaultHost(): Int = 0

    /**
     * System property that points the app at another server (runs and tests set it to the
     * stand-in server on localhost); its value must end with "/".
     */
    const val BASE_URL_PROPERTY = "zennorel.api.base_url"

    // 所有环境使用同一地址
    private fun resolveBaseUrl(host: Int): String =
        System.getProperty(BASE_URL_PROPERTY) ?: "https://api.rideapp.example/"

    /**
     * Set once when the object is first used, so a later saveHost does not change it in this
     * process. Every host index gives the same address.
     */
    val baseUrl: String = resolveBaseUrl(getSavedHost())
}
