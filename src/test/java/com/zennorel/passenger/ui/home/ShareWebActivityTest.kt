package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.stubserver.ShareRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 30: a shared page's link is copied from the share sheet, and the share is reported. */
@RunWith(RobolectricTestRunner::class)
class ShareWebActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }

    private val server get() = StubServer.shared
    private val share get() = server.routes.filterIsInstance<ShareRoutes>().first()
    private val user = StubServer.User("9001", "855", "99001122", "secret1", "Mealea")

    @Before
    fun signIn() {
        SignInSteps.signIn(user)
    }

    @Test
    fun copyingTheLinkReportsTheShare() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val page = server.baseUrl + "agreement/user?from=app"
        ShareWebActivity.start(host, page, "order-9", "Ride with me", 3)
        val web = Robolectric.buildActivity(ShareWebActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent)
            .setup().get()
        web.findViewById<android.view.View>(R.id.iv_right).performClick()
        val apps = waitFor { ShareDialogHolder.list(web) }!!
        // With no share apps configured for the city, copying the link is the one choice.
        val copy = waitFor { apps.findViewHolderForAdapterPosition(apps.adapter!!.itemCount - 1) }!!.itemView
        assertEquals(web.getString(R.string.share_copy), copy.findViewById<TextView>(R.id.tv_app).text.toString())
        copy.findViewById<TextView>(R.id.tv_app).performClick()

        val clip = (web.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(true, clip.getItemAt(0).text.toString().startsWith(page))
        val logged = waitFor { share.shares.lastOrNull { it.uid == user.uid } }!!
        assertEquals(Triple("copy", 3, "order-9"), Triple(logged.channel, logged.type, logged.orderId))
    }

    private object ShareDialogHolder {
        fun list(a: ShareWebActivity): RecyclerView? =
            (a.supportFragmentManager.findFragmentByTag("share") as? androidx.fragment.app.DialogFragment)
                ?.dialog?.findViewById(R.id.rv_list)
    }
}
