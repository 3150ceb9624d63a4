/*
 * Builds Retrofit clients and keeps request settings in a RetrofitParam saved to shared
 * preferences as JSON. init2 creates and saves the param, and getParam reloads it whenever the
 * in-memory copy is null. The token and device methods change the param and save it again.
 * createRetrofit checks the param when the client is built, to decide on CommonInterceptor, and
 * again on each request, to add os, timezone, language, version and device headers.
 */
package com.zennorel.core.http

import android.text.TextUtils
import android.util.DisplayMetrics
import com.zennorel.core.Config
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.core.util.DeviceUniqueUtil
import com.zennorel.core.util.GsonUtil
import com.zennorel.core.util.UIUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.GsonBuilder
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.net.UnknownHostException
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object RetrofitClient {

    /**
     * Lazily filled by getParam. Members that read this field directly see null until getParam or
     * init2 has run.
     */
    private var param: RetrofitParam? = null
    private val TAG: String = RetrofitClient::class.java.simpleName
    var baseUrl = ""

    private fun createGsonConverterFactory(): CustomGsonConverterFactory {
        val gson = GsonBuilder()
            .serializeNulls()
            .create()
        return CustomGsonConverterFactory.create(gson)
    }

    /**
     * Offline requests are forced to the cache. Responses get max-age=0 when online, or max-stale
     * 60*60*24*28 = 2,419,200 seconds (28 days) when offline, with connectivity checked again
     * after the call.
     */
    private fun cacheInterceptor(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (!NetworkUtils.isConnected()) {
            val builder = request.newBuilder()
            builder.cacheControl(CacheControl.FORCE_CACHE)
            request = builder.build()
        }
        val response = chain.proceed(request)
        val builder = response.newBuilder()
        if (NetworkUtils.isConnected()) {
            val maxAge = 0
            builder.header("Cache-Control", "public, max-age=$maxAge")
        } else {
            val maxStale = 60 * 60 * 24 * 28
            builder.header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
        }
        return builder.build()
    }

    /**
     * Saves the whole param as JSON under retrofit_param, and does nothing while param is null.
     */
    private fun saveParam() {
        if (param != null) {
            SPUtils.getInstance()
                .put(
                    "retrofit_param",
                    GsonUtil.toJson(param)
                )
        }
    }

    /**
     * Loads the persisted param first. If none exists, token and userId are dropped and nothing is
     * saved.
     */
    fun addToken2(token: String, userId: String) {
        getParam()
        LogUtils.file("OkHttp2Curl", "$TAG -> addToken(),token=***,userId=$userId")
        param?.token = token
        param?.userId = userId
        saveParam()
    }

    fun init2(
        debug: Boolean,
        secreKey: String,
        version: String,
        device: String = ""
    ) {
        // secreKey fills the ct field, which is the second constructor parameter.
        param = RetrofitParam(debug, secreKey, version, device)
        // The copy masks ct and token in the log without changing the stored param.
        LogUtils.file("OkHttp2Curl", "$TAG -> init(),param=${param?.copy(ct = "***", token = "***")}")
        saveParam()
    }

    fun getParam(): RetrofitParam? {
        if (param == null) {
            val paramStr = SPUtils.getInstance()
                .getString("retrofit_param")
            // An absent or empty stored string leaves param null, so the next call reads
            // preferences again.
            if (!TextUtils.isEmpty(paramStr)) {
                param = GsonUtil.fromJson(paramStr, RetrofitParam::class.java)
            }
        }
        return param
    }

    fun createRetrofit(server: String): Retrofit {
        val builder = OkHttpClient.Builder()
        builder.certificatePinner(CertificatePinner.Builder().build())
        builder.retryOnConnectionFailure(false)
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        val cache = Cache(File(Config.httpCacheDir), 50 * 1024 * 1024.toLong())
        val cacheInterceptor = Interceptor { chain -> cacheInterceptor(chain) }
        // Decided once, when the client is built; a later init2 does not add CommonInterceptor to
        // a client that already exists.
        if (getParam() != null) {
            builder.addInterceptor(CommonInterceptor())
        }
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        // OkHttp keeps the last value set, so true replaces the false above.
        builder.retryOnConnectionFailure(true);
        val client = builder.build()
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val tz = TimeZone.getDefault()
                val timezone = tz.getDisplayName(false, TimeZone.SHORT)
                val timezoneId = tz.id
                val param = getParam()
                if (param != null) {
                    // Fills device on first use. The header lines below call getParam again, so
                    // they see the new value.
                    if (TextUtils.isEmpty(param.device)) {
                        updateDeviceInfo(DeviceUniqueUtil.getDeviceId(UIUtil.getContext()))
                    }
                }

                val original = chain.request()
                val requestBuilder = original.newBuilder()
                requestBuilder.header("os", "Android")
                requestBuilder.header("timezone", timezone)
                requestBuilder.header("TIMEZONE_ID", timezoneId)
                requestBuilder.header("language", AppLanguageUtils.cachedLanguages())
                requestBuilder.header("version", getParam()?.version ?: "")
                requestBuilder.header("device", getParam()?.device ?: "")
                StringBuilder().append("lang=" + AppLanguageUtils.cachedLanguages() + ";")
                try {
                    return chain.proceed(requestBuilder.build())
                } catch (e: UnknownHostException) {
                    // Retries once with the request as received, without the headers added above;
                    // a second failure propagates.
                    return chain.proceed(
                        chain.request().newBuilder().build()
                    )
                }
            }
        })
        // Builds the builder again, so this client includes the header interceptor added after the
        // earlier build.
        return Retrofit.Builder()
            .baseUrl(server)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(createGsonConverterFactory())
            .client(builder.build())
            .build()
    }

    /**
     * Reads the field, not getParam, so it returns false until the param is loaded.
     */
    fun isDebugMode() = param?.isDebug == true

    /**
     * Also uses the field directly, so if param was never loaded nothing is cleared or saved.
     */
    fun removeToken2() {
        LogUtils.file("curl====", "$TAG -> removeToken(),token=***,userId=${param?.userId}")
        param?.token = ""
        param?.userId = ""
        saveParam()
    }

    private class SessionInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            // Saves the first PHPSESSID entry found. A cookie without ";" is saved whole;
            // otherwise only the matching segment is saved, e.g. PHPSESSID=abc from
            // "PHPSESSID=abc; path=/".
            if (response.headers("Set-Cookie").isNotEmpty()) {
                val cookieList: List<String> = response.headers("Set-Cookie")
                for (cookie in cookieList) {
                    if (!cookie.contains(";")) {
                        if (cookie.startsWith("PHPSESSID")) {
                            SPUtils.getInstance("awesome_sp")
                                .put("sp_key_file_session_id", cookie)
                            return response
                        }
                    } else {
                        val values = cookie.split(";")
                        for (value in values) {
                            if (value.startsWith("PHPSESSID")) {
                                SPUtils.getInstance("awesome_sp")
                                    .put("sp_key_file_session_id", value)
                                return response
                            }
                        }
                    }
                }
            }
            return response
        }
    }

    fun updateDeviceInfo(device_id: String) {
        val displayMetrics: DisplayMetrics = UIUtil.getContext().getResources().getDisplayMetrics()
        val width: Int = displayMetrics.widthPixels
        val height: Int = displayMetrics.heightPixels
        // Example: id abc on a 1080 by 2340 screen gives mei=abc|pixel=1080*2340. With param null,
        // nothing is set or saved.
        val device = "mei=$device_id|pixel=$width*$height"
        param?.device = device
        saveParam()
    }
}
