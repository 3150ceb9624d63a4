/*
 * Drives the Firebase messaging service directly with hand-built RemoteMessage bundles and checks
 * what follows: the notification posted to the shadowed NotificationManager, the IntentActivity
 * its tap opens, and the unread count kept in ServiceCityManager. The @Before step empties the
 * activity stack and stored preferences, then signs in a stub-server user by turning the server's
 * session object into a UserBean through Gson. Each test therefore starts signed in, with no
 * screens running. The broadcast test follows one push from arrival, through the cold-start route
 * that keeps it, to the detail screen that loads the broadcast's text from NoticeRoutes.
 */
package com.zennorel.passenger.service

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.zennorel.business.base.ActivityStack
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.common.UserBean
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.model.MsgCountBean
import com.zennorel.passenger.ui.home.BroadDetailActivity
import com.zennorel.passenger.ui.home.IntentActivity
import com.zennorel.passenger.ui.welcome.WelcomeActivity
import com.zennorel.stubserver.NoticeRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push message shows a notification whose tap leads to the screen the push names. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest : StubServerTestBase() {
    /**
     * A getter, not a stored field: each read goes back to StubServer.shared, so the test always
     * uses whatever shared instance is current.
     */
    private val server get() = StubServer.shared
    /**
     * The first NoticeRoutes registered on the server; first() throws if there is none, which
     * fails the test at its first use.
     */
    private val notices get() = server.routes.filterIsInstance<NoticeRoutes>().first()

    @Before
    fun signIn() {
        // Screens that earlier tests in this JVM left behind are gone: the app is not running.
        val stack = ActivityStack.getInstance()
        // Loops until the stack reports no top activity, handing each top screen to
        // onActivityDestroyed as the system would on destroying it.
        while (stack.topActivity != null) stack.onActivityDestroyed(stack.topActivity)
        // Stored preferences and the cached account are wiped before the new sign-in, so nothing
        // of an earlier user is read back.
        SPUtils.getInstance().clear()
        Account.clearDiskCache()
        val user = StubServer.User("5002", "855", "55667799", "secret1", "Kosal")
        // Keyed by country code followed by phone number: "855" + "55667799" gives "85555667799".
        server.users["85555667799"] = user
        // Serialises the server's session object and parses it back as UserBean, turning the
        // server's type into the app's without copying fields by hand.
        val bean = Gson().run { fromJson(toJson(server.session(user)), UserBean::class.java) }
        // The account that saveAccount returns is set as the application's current account.
        PassengerApplication.getInstance().setAccount(Account.saveAccount(bean))
    }

    @Test
    fun broadcastPushOpensTheBroadcast() {
        // The broadcast's id goes into the push below, so the detail screen can fetch this text
        // later.
        val b = notices.broadcast("Free ride day", "Sunday only", "Every ride under 5 km is free on Sunday.")
        // Built and created through Robolectric so the service has a context, then called directly
        // rather than through Firebase.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // The data JSON names the action and object id that decide where a tap leads; the
        // notification JSON gives the title and body.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("data", """{"action":"broadcast","object_id":"${b.id}","type":"notice"}""")
            putString("notification", """{"title":"Free ride day","body":"Sunday only"}""")
        }))

        val manager = PassengerApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails if the service posted no notification or more than one.
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("Free ride day", shadowOf(shown).contentTitle.toString())
        // savedIntent is the Intent wrapped inside the notification's PendingIntent.
        val tap = shadowOf(shown.contentIntent).savedIntent
        // The tap goes to IntentActivity, not straight to the broadcast screen.
        assertEquals(IntentActivity::class.java.name, tap.component?.className)

        // The app is not running: the tap starts it and keeps the push for the home screen.
        val router = Robolectric.buildActivity(IntentActivity::class.java, tap).setup().get()
        assertEquals(WelcomeActivity::class.java.name, shadowOf(router).nextStartedActivity.component?.className)
        // The push's data JSON is kept as the resume intent's EXTRA_DATA; either !! fails the test
        // if the router kept nothing.
        val kept = PassengerApplication.getInstance().getResumeIntent()!!.getStringExtra("EXTRA_DATA")!!
        // Cleared so the kept intent does not reach later tests in this JVM.
        PassengerApplication.getInstance().setResumeIntent(null)

        // What the home screen does with the kept push.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A bare Activity is enough here, because the check is only on what
        // handleNotificationAction starts from it.
        IntentActivity.handleNotificationAction(home, kept)
        // The detail screen is built from the intent that handleNotificationAction started.
        val detail = Robolectric.buildActivity(BroadDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // waitFor retries until tv_content is non-empty, since the text only arrives once the
        // server answers.
        assertEquals("Every ride under 5 km is free on Sunday.",
            waitFor { detail.findViewById<TextView>(R.id.tv_content).text.toString().takeIf { it.isNotEmpty() } })
    }

    @Test
    fun noticeAndChatPushesCountAsUnreadButOrderPushesDoNot() {
        // Both counts are reset to zero, so pushes from earlier tests do not add to the total.
        val counts = ServiceCityManager.instance.apply { msgCount = MsgCountBean(0, 0) }
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // Every push has the same payload apart from its action, so any difference in counting
        // comes from the action alone.
        fun push(action: String) = service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("data", """{"action":"$action","object_id":"1","type":"notice"}""")
            putString("notification", """{"title":"News","body":"Open the app"}""")
        }))
        push("sys_push")
        push("im")
        push("finish_order")
        // sys_push and im each add one and finish_order adds nothing: 1 + 1 + 0 = 2.
        assertEquals(2, counts.msgCount!!.unread_msg_count)
    }
}
