package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.ui.AddEmergencyActivity
import com.zennorel.business.ui.ListEmergencyContactActivity
import com.zennorel.business.ui.UpdateEmergencyActivity
import com.zennorel.passenger.R
import com.zennorel.stubserver.SafetyRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 27: emergency contacts are added, edited and deleted from the safety centre. */
@RunWith(RobolectricTestRunner::class)
class SecurityCenterActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }

    private val server get() = StubServer.shared
    private val safety get() = server.routes.filterIsInstance<SafetyRoutes>().first()
    private val user = StubServer.User("6001", "855", "66778899", "secret1", "Rithy")

    @Before
    fun signIn() {
        SignInSteps.signIn(user)
    }

    private var lastStart: Intent? = null

    /** Taps [view] of [from] and opens the screen it starts for a result. */
    private fun <T : Activity> tapAndOpen(from: Activity, view: View, type: Class<T>): T {
        view.performClick()
        val started = waitFor { shadowOf(from).nextStartedActivityForResult }!!
        assertEquals(type.name, started.intent.component?.className)
        lastStart = started.intent
        return Robolectric.buildActivity(type, started.intent).setup().get()
    }

    /** [from] closes with a result, which [to] receives. */
    private fun returnResult(to: Activity, from: Activity) {
        assertTrue(waitFor { from.isFinishing.takeIf { it } } == true)
        shadowOf(to).receiveResult(lastStart, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    @Test
    fun contactIsAddedEditedAndDeleted() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SecurityCenterActivity.start(host)
        val center = Robolectric.buildActivity(SecurityCenterActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val added = center.findViewById<TextView>(R.id.tv_added)
        assertEquals(2, waitFor { added.tag })

        val add = tapAndOpen(center, center.findViewById(R.id.ll_contact), AddEmergencyActivity::class.java)
        add.findViewById<EditText>(R.id.edt_name).setText("Mum")
        add.findViewById<EditText>(R.id.edt_phone).setText("12121212")
        add.findViewById<View>(R.id.btn_confirm).performClick()
        val contact = waitFor { safety.contacts(user.uid).firstOrNull() }!!
        assertEquals("Mum" to "12121212", contact.name to contact.phone)
        returnResult(center, add)
        assertEquals(1, added.tag)

        Thread.sleep(600) // the contact row takes one tap per 500 ms
        val list = tapAndOpen(center, center.findViewById(R.id.ll_contact), ListEmergencyContactActivity::class.java)
        val recycler = list.findViewById<RecyclerView>(R.id.em_recycler)
        val row = waitFor { recycler.findViewHolderForAdapterPosition(0) }!!.itemView
        val edit = tapAndOpen(list, row, UpdateEmergencyActivity::class.java)
        edit.findViewById<EditText>(R.id.edt_name).setText("Mother")
        edit.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("Mother", waitFor { safety.contacts(user.uid).first().name.takeIf { it == "Mother" } })

        val again = tapAndOpen(list, row, UpdateEmergencyActivity::class.java)
        shadowOf(again).clickMenuItem(R.id.delete)
        assertEquals(0, waitFor { safety.contacts(user.uid).size.takeIf { it == 0 } })
        // Deleting it a second time is refused with the server's message.
        shadowOf(again).clickMenuItem(R.id.delete)
        assertEquals("This contact does not exist", waitFor { toastText()?.takeIf { it.startsWith("This") } })
    }
}
