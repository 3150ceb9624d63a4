/*
 * Walks the language setting from the home screen to check that the home, recreated in the new
 * language, works. It signs in the user of MainActivityTest, then drives home, Settings and the
 * language list by hand, pausing and stopping each covered screen. After Chinese is picked, it
 * resumes each screen in turn and checks the locale, the event-bus registration, the service city
 * and the explore list.
 */
package com.zennorel.passenger.ui.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.ui.MultiLanguageActivity
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.setting.PassengerSettingActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The language setting as the home runs it (in a JVM of its own, as the home's other tests). */
@RunWith(RobolectricTestRunner::class)
class LanguageFromHomeTest : StubServerTestBase() {
    @Before
    fun signIn() {
        // Reuses the home's sign-in, which also grants location and binds the LOST location
        // service that the home's position depends on.
        MainActivityTest.signIn()
    }

    /**
     * From the home: the side menu's Settings covers the home (paused and stopped, as the system does) and
     * Chinese is chosen there; the home, recreated behind it in the new language, is set up once and works.
     */
    @Test
    fun choosingALanguageInSettingsLeavesAWorkingHomeInIt() {
        try {
            // The controller is kept because home.get() returns the recreated activity later,
            // while first keeps the original for assertNotSame.
            val home = Robolectric.buildActivity(MainActivity::class.java).setup()
            val first = home.get()
            // The filled tab grid shows the city's index data has arrived before the side menu is
            // opened.
            MainActivityTest.waitFor { first.findViewById<RecyclerView>(R.id.rv_vajra_position).adapter?.itemCount?.takeIf { it > 0 } }
            first.findViewById<View>(R.id.iv_left).performClick()
            home.get().findViewById<View>(R.id.flt_fragment).findViewById<View>(R.id.tv_setting).performClick()
            // Each screen is built from the intent its predecessor started, and the screen it
            // covers is then paused and stopped.
            val settings = Robolectric.buildActivity(PassengerSettingActivity::class.java, shadowOf(home.get()).nextStartedActivity).setup()
            home.pause().stop()
            settings.get().findViewById<View>(R.id.tv_language).performClick()
            val languages = Robolectric.buildActivity(MultiLanguageActivity::class.java, shadowOf(settings.get()).nextStartedActivity).setup()
            settings.pause().stop()
            languages.get().findViewById<View>(R.id.rl_language_china).performClick()
            // waitFor gives null after 10 s, so this fails if choosing Chinese never finishes the
            // language screen.
            assertEquals(true, MainActivityTest.waitFor { languages.get().isFinishing.takeIf { it } })
            languages.pause().stop().destroy()
            settings.restart().resume()
            assertEquals("语言", MainActivityTest.text(settings.get(), R.id.tv_language))
            settings.get().finish()
            settings.pause().stop().destroy()
            home.restart().resume()
            val main = home.get()
            assertNotSame(first, main)
            assertEquals("zh", main.resources.configuration.locales[0].language)
            // Registration marks the recreated home as set up.
            assertEquals(true, MainActivityTest.waitFor { EventBus.getDefault().isRegistered(main).takeIf { it } })
            MainActivityTest.fix(11.5630, 104.9310)
            assertEquals("Phnom Penh", MainActivityTest.waitFor { MainActivityTest.text(main, R.id.toolbar_title).takeIf { it == "Phnom Penh" } })
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
            // Chinese shows each explore row's subtitle under its title.
            val explore = main.findViewById<RecyclerView>(R.id.rv_main_bottom_banner_explore)
            // Robolectric does no layout here, so the list is measured and laid out on each try
            // until row 0 has a view holder.
            val row = MainActivityTest.waitFor { explore.measure(0, 0); explore.layout(0, 0, 1000, 2000); explore.findViewHolderForAdapterPosition(0) }
            assertEquals("Phnom Penh", row!!.itemView.findViewById<TextView>(R.id.iv_subtitle).text.toString())
        } finally {
            // Runs even when the test fails, so later code starts in English again.
            AppLanguageUtils.changeAppLanguage(PassengerApplication.getInstance(), "en")
        }
    }

}
