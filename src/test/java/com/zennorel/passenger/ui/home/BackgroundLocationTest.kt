/*
 * Checks how the home screen handles the location permission and the foreground location service
 * it starts. answer() completes the permission request the home screen started, granting or
 * denying both location permissions alike. startedService() drains Robolectric's queue of started
 * services looking for ForegroundLocationService. In the granted case the test runs that service
 * by hand, reports a position through the shadow LocationManager, follows it into
 * LocationRepository's flow and the home title, then stops the services and checks that a later
 * position no longer arrives. The denied cases check the hint, toast or settings dialog, and that
 * no service started.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.zennorel.business.fusedlocationprovider.foreground.ForegroundLocationService
import com.zennorel.business.fusedlocationprovider.foreground.LocationRepository
import com.zennorel.business.view.CommonDialog
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.text
import com.zennorel.passenger.ui.welcome.SignInSteps
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Location in the background, through the foreground service that the home screen starts. */
@RunWith(RobolectricTestRunner::class)
class BackgroundLocationTest : StubServerTestBase() {
    /**
     * A getter, so each use reads the current application instance.
     */
    private val app get() = PassengerApplication.getInstance()
    /**
     * Order matters: answer() compares the requested names with this array as a list.
     */
    private val location = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

    @Before
    fun signIn() {
        // Clears any order that an earlier test left in OrderManager.
        OrderManager.instance.clearOrder()
        SignInSteps.signIn(StubServer.User("3501", "855", "35013501", "123456", "Sokha"))
        // The stored setting that picks Google's location service (no machine here has Play services).
        SPUtils.getInstance().put("GOOGLE_LOCATION_PREFERRED", true)
    }

    @After
    fun close() = SignInSteps.closeAll()

    /**
     * Each nextStartedService call removes one intent from the queue, so this consumes every
     * started service up to and including the match; the sequence ends at null, which gives null
     * when nothing matched.
     */
    private fun startedService(): Intent? = generateSequence { shadowOf(app).nextStartedService }
        .firstOrNull { it.component?.className == ForegroundLocationService::class.java.name }

    companion object {
        /** The device's location provider reports a position. */
        fun fix(lat: Double, lng: Double) = shadowOf(PassengerApplication.getInstance().getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = lng; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
    }

    /** The home screen asks for location; the user answers with [granted] for both permissions. */
    private fun answer(main: Activity, granted: Int) {
        // The permission request is an activity started for result, and its intent names the
        // permissions asked for.
        val ask = shadowOf(main).nextStartedActivityForResult
        assertEquals(location.toList(), ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")?.toList())
        // Permissions are granted on the shadow application before the result arrives, so anything
        // checked on receiving it sees them held.
        if (granted == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(*location)
        // Delivers the result as the system's permission screen would, with the same answer for
        // both permissions.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", location)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(granted, granted)))
    }

    @Test
    fun grantedLocationStartsTheServiceWhoseFixesReachTheServerUntilLogoutStopsIt() {
        val main = SignInSteps.open(MainActivity::class.java)
        // Before the answer, no location service may have started.
        assertNull(startedService())
        answer(main, PackageManager.PERMISSION_GRANTED)
        assertEquals(View.GONE, main.findViewById<View>(R.id.rlt_no_location).visibility)
        // The system runs the service that the home screen started.
        val service = Robolectric.buildService(ForegroundLocationService::class.java, startedService()).create().startCommand(0, 1)
        // It runs in the foreground, with its ongoing notification.
        val notice = shadowOf(service.get()).lastForegroundNotification
        // The foreground notification's title is the service's own text.
        assertEquals("Getting your location", notice.extras.getString(Notification.EXTRA_TITLE))
        // Waits for the home screen's rv_vajra_position list to fill before a position is
        // reported.
        waitFor { main.findViewById<RecyclerView>(R.id.rv_vajra_position).adapter?.itemCount?.takeIf { it > 0 } }
        fix(11.5630, 104.9310)
        // The position reaches LocationRepository's flow; its longitude identifies this fix among
        // others.
        assertEquals(104.9310, waitFor { LocationRepository.getOrCreate(app).locationFlow.value }?.longitude)
        // The home screen takes the fix and the server names its city.
        assertEquals("Phnom Penh", waitFor { text(main, R.id.toolbar_title).takeIf { it == "Phnom Penh" } })

        // stopServices on the application must stop the location service, which appears as the
        // next stopped service.
        app.stopServices()
        assertEquals(ForegroundLocationService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        // destroy() runs the service's teardown, as the system would after the stop.
        service.destroy()
        // Past the request's fastest interval, a fix still handed on would land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        fix(11.5700, 104.9200)
        // After the service is gone the flow reads null, and the new fix must not set it again;
        // waitFor(1) gives it only a short chance.
        assertNull(waitFor(1) { LocationRepository.getOrCreate(app).locationFlow.value })
    }

    @Test
    fun deniedLocationShowsAHintAndStartsNothing() {
        val main = SignInSteps.open(MainActivity::class.java)
        // Before any answer, the no-location hint is already shown.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rlt_no_location).visibility)
        // The system would ask again next time: the denial is not for good.
        location.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        answer(main, PackageManager.PERMISSION_DENIED)
        // With the rationale flag set, the denial ends in a toast and nothing else.
        SignInSteps.assertToast("Permission is needed")
        assertNull(startedService())
    }

    @Test
    fun locationDeniedForGoodOffersTheSettingsPage() {
        val main = SignInSteps.open(MainActivity::class.java)
        // Without the rationale flag, the denial is treated as permanent, and the settings dialog
        // appears instead.
        answer(main, PackageManager.PERMISSION_DENIED)
        val dialog = waitFor { ShadowDialog.getLatestDialog() as? CommonDialog }!!
        assertEquals("Location permission is needed", dialog.findViewById<android.widget.TextView>(R.id.tv_common_dialog_content).text.toString())
        assertNull(startedService())
    }
}
