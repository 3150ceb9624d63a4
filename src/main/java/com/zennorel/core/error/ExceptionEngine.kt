/*
 * Converts a throwable from network calls into an ApiException with an app-level code and a
 * localized message: 1003 for network and listed HTTP failures, 1001 for parse errors, 1002 for
 * connection failures or timeouts, the server's own code for ServerException and LemaException,
 * and 1000 or the original code otherwise. The checks run in a fixed order and the first matching
 * type wins.
 */
package com.zennorel.core.error

import android.net.ParseException
import android.os.Bundle
import android.util.Log
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.R
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.http.LemaException
import com.zennorel.core.http.RetrofitClient
import com.blankj.utilcode.util.LogUtils
import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import org.json.JSONException
import retrofit2.HttpException

class ExceptionEngine {
    companion object {
        private const val TAG = "OkHttp->ExceptionEngine"
        private const val CODE_UNAUTHORIZED = 401
        private const val CODE_FORBIDDEN = 403
        private const val CODE_NOT_FOUND = 404
        private const val CODE_REQUEST_TIMEOUT = 408
        private const val CODE_INTERNAL_SERVER_ERROR = 500
        private const val CODE_BAD_GATEWAY = 502
        private const val CODE_SERVICE_UNAVAILABLE = 503
        private const val CODE_GATEWAY_TIMEOUT = 504

        /**
         * bundle is read only for ServerException code 4001, where its goLogin flag, false when
         * the bundle or key is absent, is passed to setDebugMode.
         */
        fun toApiException(e: Throwable, bundle:Bundle? = null): ApiException {
            LogUtils.d("devuser","真实debug信息=${e.message}")
            e.printStackTrace()
            val ex: ApiException
            if(e is HttpException){
                val message = R.string.error_network.getStringRes()
                // The eight listed statuses all collapse to 1003 with the network message; any
                // other status keeps its own number, so 418 becomes ApiException(418,
                // e.message()).
                ex = when (e.code()) {
                    CODE_UNAUTHORIZED -> ApiException(1003, message)
                    CODE_FORBIDDEN -> ApiException(1003, message)
                    CODE_NOT_FOUND -> ApiException(1003, message)
                    CODE_REQUEST_TIMEOUT -> ApiException(1003, message)
                    CODE_GATEWAY_TIMEOUT -> ApiException(1003, message)
                    CODE_INTERNAL_SERVER_ERROR -> ApiException(1003, message)
                    CODE_BAD_GATEWAY -> ApiException(1003, message)
                    CODE_SERVICE_UNAVAILABLE -> ApiException(1003, message)
                    else -> ApiException(e.code(), e.message())
                }
                Log.e(TAG,ex.toString())
                return ex
            }else if (e is UnknownHostException || e is UnknownServiceException) {
                //均视为网络错误
                val message = R.string.error_network.getStringRes()
                ex = ApiException(1003, message)
                return ex
            } else if (e is JsonParseException || e is JSONException || e is ParseException) {
                //均视为解析错误
                val message = R.string.error_parse.getStringRes()
                ex = ApiException(1001, message)
                Log.e(TAG,e.message.toString())
                return ex
            } else if (e is ConnectException || e is SocketTimeoutException) {
                val message = R.string.error_connect.getStringRes()
                ex = ApiException(1002, message)
                Log.e(TAG,ex.toString())
                return ex
            } else if (e is ServerException) {
                //服务器返回的错误信息
                ex = ApiException(e.code, e.msg)
                if(ex.code == 4001){
                    AwesomeQlyApplication.getInstance().setDebugMode(bundle?.getBoolean("goLogin",false) ?: false)
                }
                Log.e(TAG,ex.toString())
                return ex
            }else if (e is LemaException){
                ex = ApiException(e.code,e.msg)
                ex.param = e.data
                Log.e(TAG,ex.toString()+"==> PayException:"+e)
                return ex
            } else {
                // An incoming ApiException keeps its code and message; any other type gets 1000
                // and its message text, which is "null" when the throwable has none.
                ex = ApiException(if (e is ApiException) e.code else 1000, if (e is ApiException) e.message else e.message.toString())
                // Only in debug mode is param copied, as a string, from an incoming ApiException;
                // otherwise it stays null.
                if (RetrofitClient.isDebugMode()){
                    ex.param = if (e is ApiException) e.param?.toString() else null
                    Log.e(TAG, ex.toString())
                }
                return ex
            }
        }
    }
}
