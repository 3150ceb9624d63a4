/*
 * Converts any Throwable to an ApiException via ExceptionEngine and prints its stack trace. It
 * then runs side effects for two codes and passes the exception to result whenever one is given.
 */
package com.zennorel.business.ext

import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.error.ApiException
import com.zennorel.core.error.ExceptionEngine
import com.zennorel.core.util.UIUtil
import org.json.JSONObject

/**
 * 统一处理请求异常，4001 时重新初始化网络，10000 时带提示回调给应用
 */
fun Throwable.handleHttpError(showToast: Boolean = true, result: ((e: ApiException) -> Unit)?) {
    val apiException = ExceptionEngine.toApiException(this)
    apiException.printStackTrace()
    if (showToast && apiException.code == 4001) {
        AwesomeQlyApplication.getInstance().initNetwork(UIUtil.getContext())
    }
    if (apiException.code == 10000) {
        // param is parsed as JSON object text; when param is null, the tip is empty.
        val message = apiException.param?.let {
            JSONObject(it.toString()).optString("tip")
        } ?: ""
        AwesomeQlyApplication.getInstance().onMessageLogged(apiException.message, message)
    }
    result?.invoke(apiException)
}
