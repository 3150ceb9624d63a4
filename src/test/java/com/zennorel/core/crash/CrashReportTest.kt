/*
 * Drives the crash screen directly. errorIntent rebuilds the stack-trace and config extras of the
 * library's error intent. The first test checks that the ERROR filter resolves to CrashActivity
 * and opens it. It then clicks Contact us, runs the EmailService that was started and waits for
 * the message on the shared mail queue. The queue lives for the whole class, so it is emptied
 * before each test. The other tests cover a screen opened without the library config, which
 * finishes at once, and a mail service given an empty intent, which sends nothing.
 */
package com.zennorel.core.crash

import android.content.Intent
import android.widget.Button
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.zennorel.core.R
import com.zennorel.core.service.EmailService
import com.zennorel.stubserver.MailStandIn
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An uncaught exception opens the crash screen, whose "Contact us" mails the report to the
 * mail stand-in. customactivityoncrash ends the process after starting its error screen, so the
 * test starts the screen with the intent the library builds.
 */
@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startMail() {
            // Reading shared makes the instance exist before the first test runs.
            MailStandIn.shared
        }
    }

    private val mail get() = MailStandIn.shared
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() = mail.received.clear()

    /**
     * Yields the same text printStackTrace writes, so it can be compared with what the screen
     * reads back and what is mailed.
     */
    private fun trace(ex: Throwable) = StringWriter().also { ex.printStackTrace(PrintWriter(it)) }.toString()

    /** The intent customactivityoncrash starts its error screen with. */
    private fun errorIntent(screen: String, trace: String, withConfig: Boolean = true) =
        Intent().setClassName(app, screen)
            .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", trace)
            .apply { if (withConfig) putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", CustomActivityOnCrash.getConfig()) }
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    @Test
    fun uncaughtExceptionOpensCrashScreenAndReportIsMailed() {
        // The library finds the app's error screen by its intent filter
        val found = app.packageManager.queryIntentActivities(
            Intent("cat.ereza.customactivityoncrash.ERROR").setPackage(app.packageName), 0)
        // Exactly one activity in this package may answer the ERROR action; none or two fail here.
        assertEquals(listOf(CrashActivity::class.java.name), found.map { it.activityInfo.name })

        val report = trace(IllegalStateException("boom"))
        // Opens the screen by the resolved class name, with the trace and the library's current
        // config attached.
        val screen = Robolectric.buildActivity(CrashActivity::class.java, errorIntent(found[0].activityInfo.name, report)).setup().get()
        // A screen that gets the config stays open, unlike the one in
        // crashScreenWithoutTheLibraryConfigCloses.
        assertFalse(screen.isFinishing)
        assertEquals("Restart", screen.findViewById<Button>(R.id.restart).text.toString())
        assertEquals("Contact us", screen.findViewById<Button>(R.id.contact).text.toString())
        assertEquals(report, CustomActivityOnCrash.getStackTraceFromIntent(screen.intent))

        screen.findViewById<Button>(R.id.contact).performClick()
        // The click only starts a service. The test then runs that service itself with the same
        // intent, so the report in its extras reaches startCommand.
        val mailing = shadowOf(app).nextStartedService
        assertEquals(EmailService::class.java.name, mailing.component?.className)
        Robolectric.buildService(EmailService::class.java, mailing).create().startCommand(0, 1)
        // poll waits up to ten seconds for delivery; if nothing arrives, the !! fails the test.
        val sent = mail.received.poll(10, TimeUnit.SECONDS)!!
        assertEquals("crash.sender@mail.example", sent.user)
        assertEquals("crash.sender@mail.example", sent.from)
        assertEquals(listOf("crash.receiver@mail.example"), sent.to)
        assertEquals("发生崩溃", sent.message.subject)
        // Line endings are normalised so the checks hold whether the body uses CRLF or LF.
        val text = (sent.message.content as String).replace("\r\n", "\n")
        assertTrue(text, text.contains("Stack trace:"))
        // The trace must close the body; trimEnd on both sides ignores trailing newlines.
        assertTrue(text, text.trimEnd().endsWith(report.trimEnd()))
    }

    @Test
    fun crashScreenWithoutTheLibraryConfigCloses() {
        val screen = Robolectric.buildActivity(CrashActivity::class.java,
            errorIntent(CrashActivity::class.java.name, trace(RuntimeException()), withConfig = false)).setup().get()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun mailServiceWithoutContentSendsNothing() {
        Robolectric.buildService(EmailService::class.java, Intent()).create().startCommand(0, 1)
        // A null after one second counts as nothing sent; a send that came later would go unseen.
        assertNull(mail.received.poll(1, TimeUnit.SECONDS))
    }
}
