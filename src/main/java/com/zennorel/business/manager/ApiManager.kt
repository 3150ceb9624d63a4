/*
 * Holds a lazily built Retrofit service for the business API host and a mutable environment flag.
 * The host and the service are each created on first access and then reused.
 */
package com.zennorel.business.manager

import com.zennorel.business.api.CommonService
import com.zennorel.business.api.HostStrategy
import com.zennorel.business.api.MapService
import com.zennorel.business.util.GoogleUtil
import com.zennorel.core.http.RetrofitClient

/**
 *  @describe 获取业务Api
 */
object ApiManager {

    /**
     * Read from HostStrategy once, on first access. Later changes there are not seen here.
     */
    val host: String by lazy {
        HostStrategy.baseUrl
    }

    private val commonServiceLazy: Lazy<CommonService> = lazy {
        RetrofitClient.createRetrofit(host).create(CommonService::class.java)
    }
    private val mapServiceLazy: Lazy<MapService> = lazy {
        RetrofitClient.createRetrofit(GoogleUtil.GOOGLE_URL).create(MapService::class.java)
    }

    val commonService: CommonService by commonServiceLazy

    // 当前环境，0 为默认环境
    var environment = 0
    fun isDefaultEnvironment() = environment == 0
}
