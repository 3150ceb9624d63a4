package com.zennorel.passenger.download

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.SPUtils
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.welcome.WelcomeActivity
import com.zennorel.business.ui.model.VersionModel
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.stubserver.StubServer
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/**
 * The start screen offers an optional update; its button downloads the package from the
 * stand-in server through DownloadApkService, with progress, and the install intent names the saved
 * file. The test connects the bound service as the system does on bindService.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadApkTest : StubServerTestBase() {
    private val server get() = StubServer.shared
    private lateinit var activity: Activity

    @Before
    fun reset() {
        server.latestVersion = "9.0"
        server.forceUpdate = false
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        // The device is online (RxSubscriber checks the active network before the download starts)
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // The download client and the FileProvider's paths are kept per process; each test has its own
        // service and files directory.
        DownloadNetWork::class.java.getDeclaredField("apiService").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** The version the app's start-up call reports. */
    private fun offeredVersion(): VersionModel = ApiManager.awesomeService.getStartupData().blockingFirst().data!!.check_version

    /** The system's answer to DownloadApkUtils' bindService: the service that it creates. */
    private fun serviceAnswersBind() {
        val service = Robolectric.buildService(DownloadApkService::class.java).create().get()
        val binder = service.onBind(Intent(activity, DownloadApkService::class.java))
        shadowOf(activity.application).setComponentNameAndServiceForBindService(ComponentName(activity, DownloadApkService::class.java), binder)
    }

    private fun assertInstallIntentNamesTheFile(from: Activity) {
        val install = waitFor { generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW } }!!
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.zennorel.passenger.fileprovider/update/lema.apk", install.data.toString())
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val saved = File(activity.getExternalFilesDir(""), "lema/lema.apk")
        assertArrayEquals(server.apkBytes("9.0"), saved.readBytes())
    }

    @Test
    fun optionalUpdateDownloadsWithProgressInTheNotificationAndInstallIntentNamesTheFile() {
        SPUtils.getInstance().clear()
        SPUtils.getInstance().put("sp_welcome", false)
        serviceAnswersBind()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val prompt = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tv_update) != null } }!!
        assertEquals(View.VISIBLE, prompt.findViewById<View>(R.id.iv_close).visibility)

        prompt.findViewById<View>(R.id.tv_update).performClick()
        assertInstallIntentNamesTheFile(welcome)
        // The progress went to a notification on the service's channel, taken down once the file is ready.
        val notifications = welcome.getSystemService(NotificationManager::class.java)
        assertEquals(welcome.getString(R.string.noti_lema_text), notifications.getNotificationChannel("com.zennorel.passenger").name)
        assertEquals(0, notifications.activeNotifications.size)
    }

    @Test
    fun dialogModeShowsTheProgressInTheNotification() {
        val version = offeredVersion()
        assertEquals(1, version.update_type)
        serviceAnswersBind()
        DownloadApkUtils.startDownload(activity, version.apk_url, 1)

        assertInstallIntentNamesTheFile(activity)
        // From Android 8 a service may not show a toast window, so the progress goes to the notification.
        assertNull(ShadowDialog.getLatestDialog())
        val notifications = activity.getSystemService(NotificationManager::class.java)
        assertEquals(activity.getString(R.string.noti_lema_text), notifications.getNotificationChannel("com.zennorel.passenger").name)
    }

    @Test
    fun missingPackageShowsRetryToastAndNoInstall() {
        serviceAnswersBind()
        DownloadApkUtils.startDownload(activity, offeredVersion().apk_url.replace("passenger-9.0", "passenger-8.0"), 1)

        assertEquals("The update could not be downloaded, please try again", waitFor { ShadowToast.getTextOfLatestToast() })
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
