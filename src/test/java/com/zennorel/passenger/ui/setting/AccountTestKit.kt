package com.zennorel.passenger.ui.setting

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zennorel.business.base.ActivityStack
import org.greenrobot.eventbus.EventBus
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.welcome.LoginActivity
import com.zennorel.passenger.ui.welcome.LoginCheckActivity
import com.zennorel.passenger.ui.welcome.WelcomeActivity
import com.blankj.utilcode.util.SPUtils
import com.zennorel.business.view.OrderItemView
import com.zennorel.stubserver.AccountRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the account screens' tests share: a signed-in user on the stand-in, waiting, the toast shown. */
object AccountTestKit {
    val server get() = StubServer.shared
    val routes get() = server.routes.filterIsInstance<AccountRoutes>().first()

    /** Resets the app's stored state and signs [phone] (in +855) in, as a login would. */
    fun signIn(uid: String, phone: String, password: String = "secret1", name: String = "Dara"): StubServer.User {
        // Timed requests of earlier tests' screens go out between tests with no token; their 4001 (which signs the
        // app out and opens the login) lands here, before the new session, and not in the test.
        SignInSteps.settle()
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // Screens that earlier tests in this JVM left behind are gone (and hear no events): the app is not running.
        val stack = ActivityStack.getInstance()
        while (stack.topActivity != null) stack.topActivity.let {
            if (EventBus.getDefault().isRegistered(it)) EventBus.getDefault().unregister(it)
            stack.onActivityDestroyed(it)
        }
        PassengerApplication.getInstance().setAccount(null)
        ShadowToast.reset()
        val user = StubServer.User(uid, "855", phone, password, name)
        SignInSteps.signIn(user)
        return user
    }

    /** Runs the main looper (and lets the server answer) until [done] gives a value, for 10 s at most. */
    fun <T> waitFor(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            done()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** The texts of the shown text views under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The login check (where a signed-out user starts) with +855 [phone] entered and Next tapped. */
    fun loginCheck(phone: String): Activity {
        val check = Robolectric.buildActivity(LoginCheckActivity::class.java).setup().get()
        check.findViewById<TextView>(R.id.tvAreaCode).text = "+855"
        check.findViewById<EditText>(R.id.etPhone).setText(phone)
        check.findViewById<View>(R.id.btn_next).performClick()
        return check
    }

    /** Logs +855 [phone] in with [password] from the login check; the screen the app opens next. */
    fun passwordLogin(phone: String, password: String): String? {
        val check = loginCheck(phone)
        val login = Robolectric.buildActivity(LoginActivity::class.java, waitFor { shadowOf(check).nextStartedActivity }!!)
            .setup().get()
        login.findViewById<View>(R.id.tv_verify_code).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<EditText>(R.id.et_password).setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
        val next = waitFor { shadowOf(login).nextStartedActivity }?.component?.className
        // The screens behind MainActivity close a moment later.
        waitFor { login.isFinishing.takeIf { it } }
        return next
    }

    /** The profile (the side menu's avatar) once the server's user info fills its rows. */
    fun profile(): PassengerUserInfoActivity {
        val info = Robolectric.buildActivity(PassengerUserInfoActivity::class.java).setup().get()
        waitFor { info.findViewById<OrderItemView>(R.id.oi_phone).infoText.takeIf { it.length > 1 } }
        return info
    }

    /** The screen the app's start (WelcomeActivity) opens next, for a user past the first-launch steps. */
    fun startScreen(): String? {
        SPUtils.getInstance().put("sp_welcome", false)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        return waitFor { shadowOf(welcome).nextStartedActivity }?.component?.className
    }
}
