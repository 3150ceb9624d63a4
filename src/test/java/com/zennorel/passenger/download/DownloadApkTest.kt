package com.zennorel.passenger.download

import android.app.Activity
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.zennorel.passenger.R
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
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/**
 * Job 34: the start screen offers an optional update, whose button opens the download page. Nothing in
 * the app starts DownloadApkService: its tests set the three values DownloadApkUtils reads (and no
 * code sets) and connect to the service as the system does on bindService; the package downloads
 * from the stand-in server with progress and the install intent names the saved file.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadApkTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }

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
    }

    /** The version the app's start-up call reports. */
    private fun offeredVersion(): VersionModel = ApiManager.awesomeService.getStartupData().blockingFirst().data!!.check_version

    private fun download(url: String, mode: Int) {
        DownloadApkUtils.apkUrl = url
        DownloadApkUtils.downloadMode = mode
        DownloadApkUtils::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, activity)
        val service = Robolectric.buildService(DownloadApkService::class.java).create().get()
        val binder = service.onBind(Intent(activity, DownloadApkService::class.java))
        DownloadApkServiceConnection().onServiceConnected(ComponentName(activity, DownloadApkService::class.java), binder)
    }

    @Test
    fun optionalUpdatePromptOpensTheDownloadPageAndStartsNoService() {
        SPUtils.getInstance().clear()
        SPUtils.getInstance().put("sp_welcome", false)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val prompt = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tv_update) != null } }!!
        assertEquals(View.VISIBLE, prompt.findViewById<View>(R.id.iv_close).visibility)

        prompt.findViewById<View>(R.id.tv_update).performClick()
        val page = waitFor { shadowOf(welcome).nextStartedActivity }!!
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://download.example/temp_pages/apk/", page.dataString)
        assertNull(shadowOf(welcome).nextStartedService)
    }

    @Test
    fun optionalUpdateDownloadsWithProgressAndInstallIntentNamesTheFile() {
        val version = offeredVersion()
        assertEquals(1, version.update_type)
        download(version.apk_url, 1)

        val install = waitFor { shadowOf(activity).nextStartedActivity }!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.zennorel.passenger.fileprovider/update/lema.apk", install.data.toString())
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val saved = File(activity.getExternalFilesDir(""), "lema/lema.apk")
        assertArrayEquals(server.apkBytes("9.0"), saved.readBytes())
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertEquals(100, progress.progress)
    }

    @Test
    fun missingPackageShowsRetryToastAndNoInstall() {
        download(offeredVersion().apk_url.replace("passenger-9.0", "passenger-8.0"), 1)

        assertEquals("The update could not be downloaded, please try again", waitFor { ShadowToast.getTextOfLatestToast() })
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
