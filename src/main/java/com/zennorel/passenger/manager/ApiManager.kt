package com.zennorel.passenger.manager

import com.zennorel.business.api.CommonService
import com.zennorel.business.api.HostStrategy
import com.zennorel.core.http.RetrofitClient
import com.zennorel.passenger.api.AwesomeService

object ApiManager {

    val host = HostStrategy.baseUrl
    /**
     * Each service is created once, when ApiManager is first accessed, against the host read at
     * that moment.
     */
    val awesomeService: AwesomeService = RetrofitClient.createRetrofit(host).create(AwesomeService::class.java)
    /**
     * createRetrofit is called a second time with the same host, separately from the call above.
     */
    val commonService: CommonService = RetrofitClient.createRetrofit(host).create(CommonService::class.java)

    fun getAwesomeServiceInstance(): AwesomeService {
        return awesomeService
    }

    fun getCommonServiceInstance(): CommonService {
        return commonService
    }

}
