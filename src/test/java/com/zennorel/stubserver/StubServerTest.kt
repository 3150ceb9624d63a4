package com.zennorel.stubserver

import com.zennorel.business.api.CommonService
import com.zennorel.core.http.CustomGsonConverterFactory
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/** Sign-up, login and the session's user info against the stand-in server, through the app's CommonService. */
class StubServerTest {
    private lateinit var server: StubServer
    private var token = ""
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("token", token).build())
    }.build()
    private lateinit var common: CommonService

    @Before
    fun setUp() {
        server = StubServer().start()
        common = Retrofit.Builder().baseUrl(server.baseUrl).client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(CustomGsonConverterFactory.create(Gson()))
            .build().create(CommonService::class.java)
    }

    @After
    fun tearDown() = server.stop()

    private fun post(path: String, vararg fields: Pair<String, String>) = JsonParser.parseString(
        client.newCall(Request.Builder().url(server.baseUrl + path)
            .post(FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()).build())
            .execute().body!!.string()
    ).asJsonObject

    @Test
    fun registerThenLogInAndReadTheUser() {
        assertEquals(0, common.sendClientSmsCode("855", "12345678", "", "register").blockingFirst().code)
        // A second request inside the resend window is refused with the seconds left.
        val again = common.sendClientSmsCode("855", "12345678", "", "register").blockingFirst()
        assertEquals(4019, again.code)
        val code = server.sentSmsCode("855", "12345678")!!
        assertEquals(0, common.checkSMSCode("855", "12345678", code).blockingFirst().code)

        val registered = post("user/register", "phone_area_code" to "855", "phone" to "12345678",
            "sms_verify_code" to code, "password" to "secret1")
        assertEquals(0, registered.get("code").asInt)

        assertEquals(4002, post("user/login", "account" to "85512345678", "by" to "1", "password" to "nope")
            .get("code").asInt)
        val login = post("user/login", "account" to "+85512345678", "by" to "1", "password" to "secret1")
        assertEquals(0, login.get("code").asInt)
        token = login.getAsJsonObject("data").get("_token").asString

        val info = common.getUserInfo().blockingFirst()
        assertTrue(info.isSuccess())
        assertEquals("12345678", info.data.phone)
        assertEquals("855", info.data.phone_area_code)

        assertEquals(0, common.logout().blockingFirst().code)
        assertEquals(4001, common.getUserInfo().blockingFirst().code)
    }

    @Test
    fun captchaGuardsTheSmsCode() {
        val image = client.newCall(Request.Builder().url(server.baseUrl + "client/get_verify_code?account=85599999999").build())
            .execute().body!!.bytes()
        assertNotNull(javax.imageio.ImageIO.read(image.inputStream()))
        assertEquals(4015, common.sendClientSmsCode("855", "99999999", "0000x", "login").blockingFirst().code)
        val captcha = server.issuedCaptcha("85599999999")!!
        assertEquals(0, common.sendClientSmsCode("855", "99999999", captcha, "login").blockingFirst().code)
    }
}
