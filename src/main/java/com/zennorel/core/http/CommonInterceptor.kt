package com.zennorel.core.http

import okhttp3.Interceptor
import okhttp3.Response

/** Signs each request with the session that RetrofitClient keeps (token and user id headers). */
class CommonInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val param = RetrofitClient.getParam() ?: return chain.proceed(chain.request())
        val request = chain.request().newBuilder()
            .header("token", param.token)
            .header("userId", param.userId)
            .build()
        return chain.proceed(request)
    }
}
