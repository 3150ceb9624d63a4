// Stand-in for the app's server: answers the app's API on localhost from its own in-memory state.
package com.zennorel.stubserver

import com.google.gson.Gson
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlin.random.Random
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * Serves the start-up and sign-in endpoints of the passenger app: start-up data, agreements,
 * image captchas, SMS and email codes, registration, password / SMS / third-party login, binding
 * third-party accounts, forgotten passwords, user info and logout. Replies
 * use the app's envelope {"code", "msg", "data"} with code 0 for success. Accounts are the
 * calling code followed by the phone number, as the app sends them ("85512345678").
 *
 * Point the app at it by setting the system property zennorel.api.base_url to [baseUrl] before
 * the app first reads its host (HostStrategy reads it once per process).
 */
class StubServer : Dispatcher() {

    class User(
        val uid: String,
        var areaCode: String,
        var phone: String,
        var password: String,
        var name: String,
    ) {
        var memberCode = ""
        var email = ""
        var lang = "en"
    }

    /**
     * Answers for one part of the API, kept in a file of its own: null when [path] isn't one of
     * its paths. [user] is the session's user (null without a valid token).
     */
    fun interface Routes {
        fun answer(path: String, params: Map<String, String>, user: User?): MockResponse?
    }

    /** Parts of the API beyond sign-in, asked in order for paths this class doesn't answer. */
    val routes = mutableListOf<Routes>()

    init {
        // One line per part of the API, each answered from a file of its own.
        routes += NoticeRoutes(this)
        routes += HomeRoutes(this)
        routes += PayRoutes(this)
        routes += ChatRoutes(this)
        routes += SafetyRoutes(this)
        routes += FeedbackRoutes(this)
        routes += CardRoutes(this)
        routes += ShareRoutes(this)
        routes += AccountRoutes(this)
        routes += ListsRoutes(this)
        routes += RentRoutes(this)
        routes += OrderRoutes(this)
        routes += LifeRoutes(this)
    }

    private class SmsCode(val code: String, val sentAt: Long)

    private val server = MockWebServer()
    private val gson = Gson()

    /** Registered users by account. */
    val users = ConcurrentHashMap<String, User>()
    private val sessions = ConcurrentHashMap<String, User>()
    private val captchas = ConcurrentHashMap<String, String>()
    private val smsCodes = ConcurrentHashMap<String, SmsCode>()
    private val emailCodes = ConcurrentHashMap<String, String>()

    /** Users by the third-party account (openid) bound to them. */
    val thirds = ConcurrentHashMap<String, User>()
    private var nextUid = 1000

    /** Newest app version the server knows; older clients are offered this one. */
    var latestVersion = "1.0"

    /** When set, every newer version must be installed before the app may be used. */
    var forceUpdate = false

    /** Seconds a phone must wait before it may ask for another SMS code. */
    var smsResendSeconds = 60

    val baseUrl: String get() = server.url("/").toString()

    /** The start-up ad the operator put up, in the shape of startup_ad (null: none). */
    private var startupAd: Map<String, Any?>? = null

    /**
     * The operator puts up a start-up ad: a picture this server serves, and what a tap opens
     * ([jumpType] as the app reads it; 0 opens the page [jumpUrl]). The app shows it from its next start.
     */
    fun putUpStartupAd(jumpType: Int = 0, jumpUrl: String = "") {
        startupAd = mapOf("jump_url" to jumpUrl, "img_url" to server.url("/ad/startup.png").toString(), "jump_type" to jumpType,
            "jump_id" to 0, "coupon_code" to "", "merchant_id" to "")
    }

    fun takeDownStartupAd() {
        startupAd = null
    }

    companion object {
        /**
         * The server that the app in this class loader talks to, started on first use; it points
         * the app at itself through HostStrategy's system property, so use it before the app
         * first reads its host (e.g. in a @BeforeClass).
         */
        val shared: StubServer by lazy {
            StubServer().start().also { System.setProperty("zennorel.api.base_url", it.baseUrl) }
        }
    }

    fun start(port: Int = 0): StubServer {
        server.dispatcher = this
        server.start(InetAddress.getByName("localhost"), port)
        return this
    }

    fun stop() = server.shutdown()

    /** The SMS code last sent to this phone, as the phone's owner would read it. */
    fun sentSmsCode(areaCode: String, phone: String): String? = smsCodes[account(areaCode, phone)]?.code

    /** The code last mailed to this address. */
    fun sentEmailCode(email: String): String? = emailCodes[email]

    /**
     * The third-party account a sign-in service's code stands for. The real server asks the
     * service (Google, WeChat, Alipay ...); here the code names the account.
     */
    fun openId(thirdType: String, code: String) = "$thirdType-$code"

    /**
     * The operator's third-party account of [thirdType] with no phone (one made before phones were
     * asked for): signing in with [code] logs its new user in, who has no phone until binding one.
     */
    fun thirdPartyUserWithoutPhone(thirdType: String, code: String, name: String): User =
        User((nextUid++).toString(), "", "", "", name).also { thirds[openId(thirdType, code)] = it }

    /** The text drawn on the captcha image last issued for this account. */
    fun issuedCaptcha(account: String): String? = captchas[account.replace("+", "")]

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val params = HashMap<String, String>()
        for (name in url.queryParameterNames) params[name] = url.queryParameter(name) ?: ""
        val multipart = request.getHeader("Content-Type")?.startsWith("multipart/") == true
        if (request.method == "POST" && !multipart) params.putAll(formFields(request.body.clone().readUtf8()))
        val user = request.getHeader("token")?.let { sessions[it] }
        return when (url.encodedPath.trimEnd('/')) {
            "/common/startup_data" -> startupData(request.getHeader("version") ?: "")
            "/common/list_agreements" -> ok(agreements())
            apkPath(latestVersion) -> apkFile(latestVersion)
            "/ad/startup.png" -> MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(adPicture()))
            "/agreement/user", "/agreement/privacy" -> agreementPage(url.encodedPath)
            "/client/get_verify_code", "/_ct/get_verify_code" -> captchaImage(params["account"] ?: "")
            "/client/account_is_registered" -> accountState(params["account"] ?: "")
            "/client/check_img_code" -> checkCaptcha(params["account"] ?: "", params["img_verify_code"] ?: "")
            "/client/send_sms_code" -> sendSms(params)
            "/client/check_sms_code" -> checkSms(params)
            "/client/send_email_code" -> sendEmail(params["email"] ?: "")
            "/client/check_email_code" ->
                if (emailMatches(params["email"] ?: "", params["email_verify_code"])) ok(null)
                else fail(4016, "Wrong verification code")
            "/client/forgot_pwd" -> forgotPassword(params)
            "/user/register" -> register(params)
            "/user/login" -> login(params)
            "/user/get_userinfo" -> if (user == null) fail(4001, "Please log in again") else ok(userInfo(user))
            "/user/bind_third" -> if (user == null) fail(4001, "Please log in again") else {
                bindThird(mapOf("openid" to openId(params["third_type"] ?: "", params["code"] ?: ""), "third_type" to (params["third_type"] ?: "")), user)
                ok(null, "Bound")
            }
            "/user/unbind_third" -> if (user == null) fail(4001, "Please log in again") else {
                thirds.entries.removeIf { it.value === user && it.key.startsWith("${params["third_type"]}-") }
                ok(null, "Unbound")
            }
            "/_ct/upload" -> if (user == null) fail(4001, "Please log in again") else upload(request)
            "/client/refresh_token" -> if (user == null) fail(4001, "Please log in again") else ok(session(user))
            "/_ct/logout" -> {
                request.getHeader("token")?.let { sessions.remove(it) }
                ok(null, "Logged out")
            }
            else -> uploads[url.encodedPath.removePrefix("/")]?.let { MockResponse().setBody(Buffer().write(it)) }
                ?: routes.firstNotNullOfOrNull { it.answer(url.encodedPath.trimEnd('/'), params, user) }
                ?: MockResponse().setResponseCode(404)
        }
    }

    /** Uploaded files by the name the server gave them, served at that name. */
    val uploads = ConcurrentHashMap<String, ByteArray>()

    /** Keeps the request's file part under a new name and answers its name and link. */
    private fun upload(request: RecordedRequest): MockResponse {
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: return fail(4010, "No file")
        MultipartReader(request.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val real = Regex("filename=\"([^\"]*)\"").find(part.headers["Content-Disposition"] ?: "")?.groupValues?.get(1) ?: continue
                val name = "upload/" + UUID.randomUUID() + "." + real.substringAfterLast('.', "jpg")
                uploads[name] = part.body.readByteArray()
                return ok(mapOf("realname" to real, "filename" to name, "filelink" to baseUrl + name))
            }
        }
        return fail(4010, "No file")
    }

    private fun startupData(clientVersion: String): MockResponse {
        val newer = compareVersions(latestVersion, clientVersion) > 0
        val version = mapOf(
            "version_id" to latestVersion,
            "update_type" to if (!newer) 0 else if (forceUpdate) 2 else 1,
            "app_url" to "",
            "apk_url" to if (newer) server.url(apkPath(latestVersion)).toString() else "",
            "tip" to if (newer) "Version $latestVersion is available" else "",
            "popup_type" to 0,
            "has_new_version" to if (newer) 1 else 0,
        )
        return ok(mapOf("startup_ad" to startupAd, "check_version" to version, "app_icon" to ""))
    }

    private fun apkPath(version: String) = "/download/passenger-$version.apk"

    /** The package of [version]: 100 KiB made from the version text, so each version's file differs. */
    fun apkBytes(version: String): ByteArray = ByteArray(100 * 1024) { (version.hashCode() + it).toByte() }

    private fun apkFile(version: String) = MockResponse()
        .setHeader("Content-Type", "application/vnd.android.package-archive").setBody(Buffer().write(apkBytes(version)))

    private fun agreements() = listOf(
        mapOf("title" to "User agreement", "url" to server.url("/agreement/user").toString(), "version" to "1"),
        mapOf("title" to "Privacy policy", "url" to server.url("/agreement/privacy").toString(), "version" to "1"),
    )

    private fun agreementPage(path: String): MockResponse {
        val title = if (path.endsWith("user")) "User agreement" else "Privacy policy"
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<html><body><h1>$title</h1></body></html>")
    }

    private fun captchaImage(account: String): MockResponse {
        val text = (1..4).map { Random.nextInt(10) }.joinToString("")
        captchas[account.replace("+", "")] = text
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(drawDigits(text)))
    }

    /** A right answer clears the captcha, so the account's next SMS code is sent without one. */
    private fun checkCaptcha(account: String, code: String): MockResponse =
        if (captchas.remove(account.replace("+", ""), code)) ok(null) else fail(4015, "Wrong image code")

    private fun sendSms(params: Map<String, String>): MockResponse {
        val areaCode = params["phone_area_code"] ?: ""
        val phone = params["phone"] ?: ""
        if (phone.isEmpty()) return fail(4010, "Please enter the phone number")
        val account = account(areaCode, phone)
        val captcha = captchas[account]
        if (captcha != null && captcha != params["img_verify_code"]) return fail(4015, "Wrong image code")
        val now = System.currentTimeMillis()
        smsCodes[account]?.let {
            val left = smsResendSeconds - ((now - it.sentAt) / 1000).toInt()
            if (left > 0) return fail(4019, "Please wait before asking for another code", mapOf("countdown" to left))
        }
        smsCodes[account] = SmsCode((1..6).map { Random.nextInt(10) }.joinToString(""), now)
        captchas.remove(account)
        return ok(null, "Verification code sent")
    }

    private fun sendEmail(email: String): MockResponse {
        if (!email.contains('@')) return fail(4010, "Please enter your email")
        emailCodes[email] = (1..6).map { Random.nextInt(10) }.joinToString("")
        return ok(null, "Verification code sent to $email")
    }

    /** by "phone": the phone and its SMS code; by "email": the address and its mailed code. */
    private fun forgotPassword(params: Map<String, String>): MockResponse {
        val byEmail = params["by"] == "email"
        val email = params["email"] ?: ""
        val account = account(params["phone_area_code"] ?: "", params["phone"] ?: "")
        val user = (if (byEmail) users.values.firstOrNull { it.email.isNotEmpty() && it.email == email } else users[account])
            ?: return fail(4017, "This account is not registered")
        if (byEmail && !emailMatches(email, params["email_verify_code"]) || !byEmail && !smsMatches(account, params["sms_verify_code"]))
            return fail(4016, "Wrong verification code")
        if (byEmail) emailCodes.remove(email) else smsCodes.remove(account)
        user.password = params["password"] ?: ""
        return ok(session(user), "Password changed")
    }

    /** A right code sent for page "logout" confirms the account's deletion: it and its sessions are gone. */
    private fun checkSms(params: Map<String, String>): MockResponse {
        val account = account(params["phone_area_code"] ?: "", params["phone"] ?: "")
        if (!smsMatches(account, params["sms_verify_code"])) return fail(4016, "Wrong verification code")
        if (params["page_from"] == "logout") users.remove(account)?.let { user -> sessions.values.removeIf { it === user } }
        return ok(null)
    }

    /**
     * Code login and registration in one: with the right SMS code a known phone logs in (its
     * password stays), a new one becomes an account with the password sent. A third-party account
     * (openid, third_type) sent along is bound to it.
     */
    private fun register(params: Map<String, String>): MockResponse {
        val areaCode = (params["phone_area_code"] ?: "").replace("+", "")
        val phone = params["phone"] ?: ""
        val account = account(areaCode, phone)
        if (!smsMatches(account, params["sms_verify_code"])) return fail(4016, "Wrong verification code")
        smsCodes.remove(account)
        val known = users[account]
        val user = known ?: User((nextUid++).toString(), areaCode, phone, params["password"] ?: "", phone)
        users[account] = user
        bindThird(params, user)
        return ok(session(user), if (known == null) "Registered" else "Logged in")
    }

    /** by 1: account and password; by 5: account and the SMS code (in sms_verify_code or password). */
    /** 4016: the account has a password; 4015: it has none (code login); 4017: not registered. */
    private fun accountState(account: String): MockResponse {
        val user = users[account.replace("+", "")] ?: users.values.firstOrNull { it.email.isNotEmpty() && it.email == account }
            ?: return fail(4017, "This account is not registered")
        return if (user.password.isEmpty()) fail(4015, "Log in with a verification code") else fail(4016, "Enter your password")
    }

    /** by 4: a sign-in service's code (third_type, code); an account bound to no user answers 4018 with its openid. */
    private fun login(params: Map<String, String>): MockResponse {
        if (params["by"] == "4") {
            val openid = openId(params["third_type"] ?: "", params["code"] ?: "")
            val user = thirds[openid] ?: return fail(4018, "Please bind a phone number", mapOf("openid" to openid))
            return ok(session(user), "Logged in")
        }
        val account = (params["account"] ?: "").replace("+", "")
        val user = users[account] ?: return fail(4003, "This account does not exist")
        return when (params["by"]) {
            "1" -> if (user.password.isNotEmpty() && user.password == params["password"]) {
                bindThird(params, user)
                ok(session(user), "Logged in")
            } else fail(4002, "Wrong account or password")
            "5" -> if (smsMatches(account, params["sms_verify_code"]) || smsMatches(account, params["password"])) {
                smsCodes.remove(account)
                ok(session(user), "Logged in")
            } else fail(4016, "Wrong verification code")
            else -> fail(4004, "This way of logging in is not supported")
        }
    }

    /** Opens a session for [user], as a login does, and returns the login reply's data. */
    fun session(user: User): Map<String, Any?> {
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = user
        return mapOf(
            "_token" to token, "uid" to user.uid, "name" to user.name,
            "phone_area_code" to user.areaCode, "phone" to user.phone, "avatar" to "",
            "member_code" to user.memberCode, "sync_order_interval" to 30, "level_icon" to "",
            "level_name" to "", "lang" to user.lang, "upload_url" to "", "popup_id" to 0,
            "is_enp_member" to if (routes.filterIsInstance<AccountRoutes>().first().companyMembers.containsKey(user.uid)) 1 else 0, "socket" to routes.filterIsInstance<OrderRoutes>().first().socketAddress,
        )
    }

    private fun userInfo(user: User) = mapOf(
        "avatar" to "", "nickname" to user.name, "member_code" to user.memberCode,
        "member_code_is_can_edit" to if (user.memberCode.isEmpty()) 1 else 0,
        "phone_area_code" to user.areaCode, "phone" to user.phone, "lang" to user.lang,
        "email" to user.email,
        "thirds" to listOf("wechat" to "WeChat", "alipay" to "Alipay", "google" to "Google", "lema" to "Lema").map { (type, name) ->
            mapOf("name" to name, "type" to type, "is_bind" to if (thirds.any { it.value === user && it.key.startsWith("$type-") }) 1 else 0)
        }, "is_sign_autopay" to if (routes.filterIsInstance<CardRoutes>().first().autopaySigned(user.uid)) 1 else 0,
        "is_can_autopay" to 1,
    )

    /** Binds the third-party account sent with a login or registration (openid, third_type) to [user]. */
    private fun bindThird(params: Map<String, String>, user: User) {
        val openid = params["openid"] ?: ""
        if (openid.isNotEmpty() && !params["third_type"].isNullOrEmpty()) thirds[openid] = user
    }

    private fun emailMatches(email: String, code: String?) = !code.isNullOrEmpty() && emailCodes[email] == code

    private fun smsMatches(account: String, code: String?) = !code.isNullOrEmpty() && smsCodes[account]?.code == code

    private fun account(areaCode: String, phone: String) = areaCode.replace("+", "") + phone

    fun ok(data: Any?, msg: String = "") = reply(0, msg, data)

    fun fail(code: Int, msg: String, data: Any? = null) = reply(code, msg, data)

    private fun reply(code: Int, msg: String, data: Any?): MockResponse {
        val body = LinkedHashMap<String, Any?>()
        body["code"] = code
        body["msg"] = msg
        body["data"] = data
        body["timestamp"] = System.currentTimeMillis() / 1000
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(gson.newBuilder().serializeNulls().create().toJson(body))
    }

    private fun formFields(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }
        .associate {
            val i = it.indexOf('=')
            if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
            else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d
        }
        return 0
    }

    /** The start-up ad's picture: a plain 540 x 960 PNG in one colour. */
    private fun adPicture(): ByteArray {
        val image = BufferedImage(540, 960, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().run { color = java.awt.Color(0x2E7D32); fillRect(0, 0, 540, 960) }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** A PNG of the digits in a 3 x 5 dot font, each dot 6 px, dark on white. */
    private fun drawDigits(text: String): ByteArray {
        val font = arrayOf(
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111",
        )
        val dot = 6
        val image = BufferedImage((text.length * 4 + 1) * dot, 7 * dot, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, 0xFFFFFF)
        text.forEachIndexed { n, c ->
            val glyph = font[c - '0']
            for (row in 0 until 5) for (col in 0 until 3) if (glyph[row * 3 + col] == '1') {
                for (dx in 0 until dot) for (dy in 0 until dot)
                    image.setRGB((n * 4 + 1 + col) * dot + dx, (row + 1) * dot + dy, 0x333333)
            }
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
