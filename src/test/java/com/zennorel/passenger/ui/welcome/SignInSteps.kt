package com.zennorel.passenger.ui.welcome

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.zennorel.business.view.PwdInputView
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.common.UserBean
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Steps the sign-in tests share: waiting on the server, reading toasts, following screens. */
object SignInSteps {
    val server get() = StubServer.shared

    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * Opens [screen] (with the app's [intent]). [closeAll] destroys it after the test, so that its
     * sign-in listeners (EventBus) don't act on the next tests' sign-in events.
     */
    fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(screen, intent).also { opened += it }.setup().get()

    fun closeAll() {
        opened.forEach { runCatching { it.destroy() } }
        opened.clear()
    }

    /** Signs [user] in as a stored account would: the app's stored state is reset and the server's [session] saved. */
    fun signIn(user: StubServer.User, session: Map<String, Any?> = server.session(user)) {
        SPUtils.getInstance().clear()
        Account.clearDiskCache()
        server.users[user.areaCode + user.phone] = user
        val bean = Gson().run { fromJson(toJson(session), UserBean::class.java) }
        PassengerApplication.getInstance().setAccount(Account.saveAccount(bean))
    }

    fun reset() {
        SPUtils.getInstance().clear()
        Account.clearDiskCache()
        PassengerApplication.getInstance().setAccount(null)
        ShadowToast.reset()
    }

    /** Runs the main looper (and lets the server answer) until [done] holds, for 10 s at most. */
    fun <T> waitFor(seconds: Int = 10, done: () -> T?): T? {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** Idles a second, so that answers to other open screens (e.g. of earlier tests) land in this test. */
    fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    fun toastText(): String? = ShadowToast.getLatestToast()?.view
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Waits until the latest toast says [text]. */
    fun assertToast(text: String) = assertEquals(text, waitFor { toastText()?.takeIf { it == text } } ?: toastText())

    /**
     * The next start of [screen]. Starts are recorded app-wide, so other screens' starts (e.g. by
     * login screens of earlier tests that still listen for sign-in events) are passed over.
     */
    fun started(from: Activity, screen: Class<*>): Intent? = waitFor {
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }
    }

    /** The screen [from] starts next (by startActivity or for a result), built from the app's intent. */
    fun <T : Activity> next(from: Activity, screen: Class<T>): T {
        val intent = started(from, screen) ?: throw AssertionError("${screen.simpleName} did not open")
        return open(screen, intent)
    }

    /** Hands [screen]'s result back to [caller], as the system does when [screen] finishes. */
    fun returnResult(caller: Activity, screen: Activity) {
        waitFor { screen.isFinishing.takeIf { it } }
        shadowOf(caller).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** The system's picker, opened by tapping [button] on [screen], hands back a JPEG photo saved as [name]. */
    fun pickPhoto(screen: Activity, button: Int, name: String): File {
        val photo = File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name)
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        screen.findViewById<View>(button).performClick()
        shadowOf(screen).receiveResult(waitFor { shadowOf(screen).nextStartedActivityForResult }!!.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(photo)))
        return photo
    }

    /** Types [code] into a code box, as the keyboard does. */
    fun typeCode(screen: Activity, code: String) {
        screen.findViewById<PwdInputView>(R.id.pass_input).onCreateInputConnection(EditorInfo()).commitText(code, 1)
    }

    fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    /** Switches LoginActivity from SMS-code to password login. */
    fun passwordMode(login: LoginActivity) {
        click(login, R.id.tv_verify_code)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** [screen] opens MainActivity with [uid]'s account stored, and closes behind it. */
    fun opensMain(screen: Activity, uid: String) {
        assertNotNull(started(screen, MainActivity::class.java))
        assertEquals(uid, Account.getAccountCache()?.uid)
        waitFor { screen.isFinishing.takeIf { it } }
    }
}
