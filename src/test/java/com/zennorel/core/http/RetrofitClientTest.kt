/*
 * Runs RetrofitClient against a MockWebServer. init2 and addToken2 set values kept by
 * RetrofitClient, which it then sends as request headers. createRetrofit builds a client for the
 * server's URL, on which the Ping interface is created. The second test checks envelope handling:
 * a ResultBean with code 0 arrives as data. One with any other code arrives as an error that
 * ExceptionEngine turns back into the server's code, text and data.
 */
package com.zennorel.core.http

import com.zennorel.business.api.model.ResultBean
import com.zennorel.core.error.ExceptionEngine
import com.zennorel.core.error.ExceptionEngineTest
import io.reactivex.Observable
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.http.GET

/** Every API request carries the app's headers and the session that RetrofitClient keeps. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExceptionEngineTest.CoreApp::class)
class RetrofitClientTest {
    interface Ping {
        @GET("ping")
        fun ping(): Observable<Map<String, Any>>

        @GET("account")
        fun account(): Observable<ResultBean<Map<String, Any>>>
    }

    /**
     * A fresh server per test; each enqueued body answers one request, in order.
     */
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun requestsCarryAppHeadersAndSession() {
        server.enqueue(MockResponse().setBody("""{"code":200}"""))
        RetrofitClient.init2(false, "secret", "3.29.1", "mei=abc")
        RetrofitClient.addToken2("tok-1", "42")

        val reply = RetrofitClient.createRetrofit(server.url("/").toString()).create(Ping::class.java)
            .ping().blockingFirst()

        // Untyped numbers in the map come back as the Double 200.0, not the Int 200.
        assertEquals(200.0, reply["code"])
        val request = server.takeRequest()
        assertEquals("Android", request.getHeader("os"))
        assertEquals("3.29.1", request.getHeader("version"))
        assertEquals("mei=abc", request.getHeader("device"))
        assertEquals("tok-1", request.getHeader("token"))
        assertEquals("42", request.getHeader("userId"))
    }

    @Test
    fun envelopeWithAFailureCodeArrivesAsThatError() {
        // The replies are taken in order, so the first account() call gets code 0 and the second
        // gets 4016.
        server.enqueue(MockResponse().setBody("""{"code":0,"msg":"","data":{"uid":"7"}}"""))
        server.enqueue(MockResponse().setBody("""{"code":4016,"msg":"Enter your password","data":{"tip":"t"}}"""))
        val api = RetrofitClient.createRetrofit(server.url("/").toString()).create(Ping::class.java)

        assertEquals("7", api.account().blockingFirst().data["uid"])
        var failure: Throwable? = null
        api.account().blockingSubscribe({}, { failure = it })
        val error = ExceptionEngine.toApiException(failure!!)
        assertEquals(4016, error.code)
        assertEquals("Enter your password", error.message)
        // param carries the failed envelope's data object, rendered back to its JSON text.
        assertEquals("""{"tip":"t"}""", error.param.toString())
    }
}
