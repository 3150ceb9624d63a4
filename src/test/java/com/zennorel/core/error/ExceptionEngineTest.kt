/*
 * Checks ExceptionEngine.toApiException on a set of failures. Network-level exceptions get fixed
 * codes: unknown host 1003, JSON parse 1001, socket timeout 1002, and anything else 1000. A
 * ServerException passes its own code and text through. CoreApp replaces the application so
 * Robolectric can start it, and other test classes reuse it through @Config.
 */
package com.zennorel.core.error

import android.content.Context
import com.zennorel.core.AppUserManager
import com.zennorel.core.AwesomeQlyApplication
import com.google.gson.JsonParseException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** The mapping from a failed request to the code and message that the screens show. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExceptionEngineTest.CoreApp::class)
class ExceptionEngineTest {
    /**
     * Each hook is overridden with an empty body, and the user manager always reports logged out.
     */
    class CoreApp : AwesomeQlyApplication() {
        override fun initSdks() {}
        override val isProductBuild = false
        override fun initNetwork(context: Context) {}
        override fun setDebugMode(debug: Boolean) {}
        override val userManager = object : AppUserManager {
            override fun isLogin() = false
            override fun toLogin(context: Context) {}
        }
    }

    @Test
    fun failuresMapToTheirCodesAndMessages() {
        val offline = ExceptionEngine.toApiException(UnknownHostException("no host"))
        assertEquals(1003, offline.code)
        assertEquals("The network is unavailable, please try again later", offline.message)
        assertEquals(1001, ExceptionEngine.toApiException(JsonParseException("bad")).code)
        assertEquals(1002, ExceptionEngine.toApiException(SocketTimeoutException()).code)
        // 1000 is what a type that none of the other checks single out gets.
        assertEquals(1000, ExceptionEngine.toApiException(IllegalStateException("x")).code)
    }

    @Test
    fun serverErrorsKeepTheServersCodeAndText() {
        val e = ExceptionEngine.toApiException(ServerException(2005, "Wrong password"))
        assertEquals(2005, e.code)
        assertEquals("Wrong password", e.message)
    }
}
