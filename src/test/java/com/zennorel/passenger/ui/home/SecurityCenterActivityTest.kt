/*
 * Robolectric tests that drive the safety centre's screens against the stub server and check what
 * its SafetyRoutes, OrderRoutes and ShareRoutes record, so most assertions read server state
 * rather than views. Each next screen is built from the intent the previous one started, taken
 * from its shadow, so the tests step through the real navigation. tapAndOpen keeps that intent in
 * lastStart, and returnResult hands the finishing screen's result back with it, so a result must
 * be returned before another screen is opened. Every test signs the user in first, and the
 * OrderManager singleton's order is cleared after each test.
 */
package com.zennorel.passenger.ui.home

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mapzen.android.lost.internal.FusedLocationProviderService
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.ui.AddEmergencyActivity
import com.zennorel.business.ui.ListEmergencyContactActivity
import com.zennorel.business.ui.UpdateEmergencyActivity
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.order.postRide
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.ShareRoutes
import java.net.URL
import com.zennorel.stubserver.SafetyRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Emergency contacts are added, edited and deleted from the safety centre; its alarm reports a trip's place. */
@RunWith(RobolectricTestRunner::class)
class SecurityCenterActivityTest : StubServerTestBase() {
    /**
     * A getter, so every use reads StubServer.shared afresh.
     */
    private val server get() = StubServer.shared
    /**
     * Contacts and alarms are read from the first SafetyRoutes among the server's routes.
     */
    private val safety get() = server.routes.filterIsInstance<SafetyRoutes>().first()
    private val user = StubServer.User("6001", "855", "66778899", "secret1", "Rithy")

    @Before
    fun signIn() {
        SignInSteps.signIn(user)
    }

    /** The running order stays in OrderManager (a singleton) for the next test otherwise. */
    @After
    fun noRunningOrder() = OrderManager.instance.clearOrder()

    /**
     * Only the latest start is kept, overwritten by each tapAndOpen.
     */
    private var lastStart: Intent? = null

    /** Taps [view] of [from] and opens the screen it starts for a result. */
    private fun <T : Activity> tapAndOpen(from: Activity, view: View, type: Class<T>): T {
        view.performClick()
        // The !! fails the test at once when waitFor yields no started screen.
        val started = waitFor { shadowOf(from).nextStartedActivityForResult }!!
        // Checks that the tap started the expected screen before that screen is built.
        assertEquals(type.name, started.intent.component?.className)
        lastStart = started.intent
        return Robolectric.buildActivity(type, started.intent).setup().get()
    }

    /** [from] closes with a result, which [to] receives. */
    private fun returnResult(to: Activity, from: Activity) {
        assertTrue(waitFor { from.isFinishing.takeIf { it } } == true)
        // The original start intent is passed so that the opener's result handling sees the
        // request it made.
        shadowOf(to).receiveResult(lastStart, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    /**
     * A bare host starts the safety centre without asking for a result, so its nextStartedActivity
     * is the centre's intent.
     */
    private fun center(): SecurityCenterActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SecurityCenterActivity.start(host)
        return Robolectric.buildActivity(SecurityCenterActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun contactIsAddedEditedAndDeleted() {
        val center = center()
        val added = center.findViewById<TextView>(R.id.tv_added)
        // Before any contact exists the tag reads 2, and after one is added it reads 1, as
        // listWithMum also expects.
        assertEquals(2, waitFor { added.tag })

        val add = tapAndOpen(center, center.findViewById(R.id.ll_contact), AddEmergencyActivity::class.java)
        add.findViewById<EditText>(R.id.edt_name).setText("Mum")
        add.findViewById<EditText>(R.id.edt_phone).setText("12121212")
        add.findViewById<View>(R.id.btn_confirm).performClick()
        // The save is checked on the server's side.
        val contact = waitFor { safety.contacts(user.uid).firstOrNull() }!!
        assertEquals("Mum" to "12121212", contact.name to contact.phone)
        returnResult(center, add)
        // The tag changes only once the add screen's result has reached the centre.
        assertEquals(1, added.tag)

        Thread.sleep(600) // the contact row takes one tap per 500 ms
        val list = tapAndOpen(center, center.findViewById(R.id.ll_contact), ListEmergencyContactActivity::class.java)
        val recycler = list.findViewById<RecyclerView>(R.id.em_recycler)
        // The row's holder can be missing until the list is filled, so waitFor retries.
        val row = waitFor { recycler.findViewHolderForAdapterPosition(0) }!!.itemView
        val edit = tapAndOpen(list, row, UpdateEmergencyActivity::class.java)
        edit.findViewById<EditText>(R.id.edt_name).setText("Mother")
        edit.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("Mother", waitFor { safety.contacts(user.uid).first().name.takeIf { it == "Mother" } })

        // Tapping the same row again opens a new edit screen, and lastStart now holds its intent.
        val again = tapAndOpen(list, row, UpdateEmergencyActivity::class.java)
        shadowOf(again).clickMenuItem(R.id.delete)
        // waitFor passes once the count is 0, so a second delete request finds no contact.
        assertEquals(0, waitFor { safety.contacts(user.uid).size.takeIf { it == 0 } })
        // Deleting it a second time is refused with the server's message.
        shadowOf(again).clickMenuItem(R.id.delete)
        // Toasts shown before the refusal are skipped until one starting "This" appears.
        assertEquals("This contact does not exist", waitFor { toastText()?.takeIf { it.startsWith("This") } })
    }

    /** [other] signed in with one contact, Mum of [phoneCode], and the contact list opened from the safety centre. */
    private fun listWithMum(other: StubServer.User, phoneCode: String): Activity {
        SignInSteps.signIn(other)
        // The business module's ApiManager is named in full because the passenger one is imported.
        // The contact is stored with [phoneCode] before the centre opens, so the centre loads one
        // contact.
        com.zennorel.business.manager.ApiManager.commonService.addContact("Mum", phoneCode, "12121212").blockingFirst()
        val center = center()
        assertEquals(1, waitFor { center.findViewById<TextView>(R.id.tv_added).tag })
        val list = tapAndOpen(center, center.findViewById(R.id.ll_contact), ListEmergencyContactActivity::class.java)
        // Waits until the list shows exactly the one contact.
        waitFor { list.findViewById<RecyclerView>(R.id.em_recycler).adapter!!.itemCount.takeIf { it == 1 } }
        return list
    }

    @Test
    fun aSecondContactIsAddedFromTheListOnlyWithAPhoneNumber() {
        val other = StubServer.User("6002", "855", "66778800", "secret1", "Sokha")
        val list = listWithMum(other, "+855")
        val add = tapAndOpen(list, list.findViewById(R.id.btn_add), AddEmergencyActivity::class.java)
        add.findViewById<EditText>(R.id.edt_name).setText("Dad")
        // Without a phone number the contact can't be saved.
        assertFalse(add.findViewById<View>(R.id.btn_confirm).isEnabled)
        add.findViewById<EditText>(R.id.edt_phone).setText("13131313")
        add.findViewById<View>(R.id.btn_confirm).performClick()
        // The names are checked in server order, only once both contacts exist.
        assertEquals(listOf("Mum", "Dad"), waitFor { safety.contacts(other.uid).map { it.name }.takeIf { it.size == 2 } })
    }

    @Test
    fun theEditScreenShowsTheContactsOwnCountryCode() {
        // "+66" differs from the account's 855, so the edit screen must show the contact's own
        // code rather than the user's.
        val list = listWithMum(StubServer.User("6003", "855", "66778801", "secret1", "Dara"), "+66")
        val row = waitFor { list.findViewById<RecyclerView>(R.id.em_recycler).findViewHolderForAdapterPosition(0) }!!.itemView
        val edit = tapAndOpen(list, row, UpdateEmergencyActivity::class.java)
        assertEquals("+66", edit.findViewById<TextView>(R.id.tv_countries).text.toString())
    }

    /** The device is at [lat], [lng], with the app tracking it through LOST as home starts it. */
    private fun locate(screen: Activity, lat: Double, lng: Double) {
        val app = PassengerApplication.getInstance()
        // Both location permissions are granted so that tracking can start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lost = Robolectric.setupService(FusedLocationProviderService::class.java)
        // Binding to LOST's service returns the binder of the instance set up here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, FusedLocationProviderService::class.java),
            ComponentName(app, FusedLocationProviderService::class.java), lost.onBind(null))
        // A GPS fix is given 5 m accuracy and time stamps of now on both clocks.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Any earlier client is dropped so that tracking connects anew for [screen].
        LocationHelper.instance.disconnectClient()
        LocationHelper.instance.startLocationTracking(screen, false)
    }

    @Test
    fun theAlarmWorksOnlyDuringATripAndReportsWhereThePassengerIs() {
        val center = center()
        // With no running order, the alarm only shows a toast.
        center.findViewById<View>(R.id.tv_emergency).performClick()
        assertEquals(center.getString(R.string.safety_centre_is_not_available_if_not_during_the_trip), toastText())

        // postRide's order becomes the running trip that the alarm reports.
        OrderManager.instance.saveOrder(postRide())
        locate(center, 11.5636, 104.9312)
        center.findViewById<View>(R.id.tv_emergency).performClick()
        // The alarm screen is built from what the centre started.
        val alarm = Robolectric.buildActivity(OneTouchAlarmPassengerActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()
        val place = alarm.findViewById<TextView>(R.id.tv_location)
        // The address shown comes from resolving the simulated fix.
        assertEquals("Samdach Sothearos Blvd, Phnom Penh", waitFor { place.text.toString().takeIf { "Blvd" in it } })
        alarm.findViewById<View>(R.id.tv_call_num).performClick()
        // The call button dials 117.
        assertEquals("tel:117", shadowOf(alarm).nextStartedActivity.data.toString())
        val sent = waitFor { safety.alarms.lastOrNull { it.uid == user.uid } }!!
        // The server stores the coordinates as strings with four decimals, and the alarm carries
        // the running order's id.
        assertEquals(listOf("11.5636", "104.9312", "Samdach Sothearos Blvd, Phnom Penh", "1", OrderManager.instance.order.order_id),
            listOf(sent.latitude, sent.longitude, sent.address, sent.type, sent.orderId))
    }

    /** During a trip "Share my trip" hands on the trip's page (here copied), which shows the trip as it stands: once taken, driver and car. */
    @Test
    fun sharingMyTripHandsOnThePageThatShowsTheTrip() {
        // What the home loads for the city: the share texts and apps among them.
        ServiceCityManager.instance.indexData = ApiManager.awesomeService.getIndexData().blockingFirst().data
        // Orders left over from the alarm test are cleared so that only this ride exists.
        val rides = server.routes.filterIsInstance<OrderRoutes>().first()
        // The alarm test's ride is over.
        rides.orders.clear()
        val ride = postRide()
        OrderManager.instance.saveOrder(ride)
        // The driver is assigned before the page is read, so the page shows the driver and car.
        rides.assignDriver(ride.order_id)
        val center = center()
        center.findViewById<View>(R.id.tv_share_my_trip).performClick()
        // The share sheet is the fragment tagged "share".
        val sheet = waitFor { center.supportFragmentManager.findFragmentByTag("share")?.view }!!
        // Measuring and laying out the list creates its rows, so childCount covers them.
        val apps = sheet.findViewById<RecyclerView>(R.id.rv_list).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        (0 until apps.childCount).map { apps.getChildAt(it).findViewById<TextView>(R.id.tv_app) }.first { it.tag == "copy" }.performClick()
        // The copy action puts the trip link on the clipboard.
        val link = (center.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // readText fetches the link with a real HTTP request, so the page is the one the server
        // serves.
        val page = URL(link).readText()
        // The page is the assertion message, so a failure prints what was served.
        assertTrue(page, listOf("Driver on the way", "From Central Market to Riverside", "Sophal", "PP-2A-1234").all { it in page })
        // ShareRoutes records each share with its channel and order.
        val shared = waitFor { server.routes.filterIsInstance<ShareRoutes>().first().shares.lastOrNull { it.uid == user.uid } }!!
        assertEquals(listOf("copy", ride.order_id), listOf(shared.channel, shared.orderId))
    }
}
