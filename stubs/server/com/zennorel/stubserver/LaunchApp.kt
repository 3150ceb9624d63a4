// The README's start command: runs the app in Robolectric against the stand-in server (not a test of the app).
package com.zennorel.stubserver

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Starts PassengerApplication and the manifest's launcher activity, lets the app talk to the
 * stand-in server for [seconds] seconds (system property `launch.seconds`, default 8), follows
 * the screens it opens, then prints the visible texts of each screen and of the dialog on top,
 * and saves a screenshot of the last one to target/screenshot.png.
 *
 * `mvn -q test -Dtest=LaunchApp`
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val seconds = System.getProperty("launch.seconds", "8").toInt()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        var screens = 0
        while (intent != null && screens++ < 6) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            println("== ${type.simpleName}")
            runFor(seconds)
            printTexts(activity.window.decorView)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { printDialog(it) }
            intent = shadowOf(activity).nextStartedActivity
            if (intent == null) screenshot(activity)
        }
    }

    private fun runFor(seconds: Int) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    private fun printDialog(dialog: Dialog) {
        println("-- dialog")
        dialog.window?.decorView?.let { printTexts(it) }
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    private fun screenshot(activity: Activity) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.shared
        }
    }
}
