/*
 * Checks choosing a destination from home: typing a search term, picking a result, and finding the
 * place later among recent places, including after the screen is recreated. The companion's rows()
 * is shared with other test classes. It measures and lays out a list at a fixed width so its child
 * views exist, then reads each row as its visible texts joined by " | ". The screen's two lists
 * sit in fragments found by tag, one for search results and one for history.
 */
package com.zennorel.passenger.ui.home

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.homeInPhnomPenh
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.signIn
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.waitFor
import com.zennorel.passenger.ui.setting.AccountTestKit.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Picking the destination from home by searching the stand-in's places, with recent places kept. */
@RunWith(RobolectricTestRunner::class)
class DestinationInputActivityTest : StubServerTestBase() {
    companion object {
        /** The rows [list] shows, laid out at the screen's width (each row's shown texts joined). */
        fun rows(list: RecyclerView): List<String> {
            // Exactly 1080 wide with unbounded height, so each adapter item gets a child view
            // instead of only those that fit.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
            list.layout(0, 0, 1080, list.measuredHeight)
            // Blank texts are dropped before joining, so a row showing a name and an address reads
            // "name | address"; callers compare the part before the first " | ".
            return (0 until list.childCount).map { texts(list.getChildAt(it)).filter { t -> t.isNotBlank() }.joinToString(" | ") }
        }
    }

    @Before
    fun reset() {
        signIn()
    }

    /** Taps "where to" on home and opens the screen it starts. */
    private fun destinationInput(main: MainActivity): DestinationInputActivity {
        // Drops intents started earlier, so the next one taken is the one this tap starts.
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(R.id.llt_destination).performClick()
        // The input screen is started for result, so its intent comes from
        // nextStartedActivityForResult.
        val intent = waitFor { shadowOf(main).nextStartedActivityForResult }!!.intent
        return Robolectric.buildActivity(DestinationInputActivity::class.java, intent).setup().get()
    }

    private fun list(input: DestinationInputActivity, tag: String) =
        input.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(R.id.recyclerview)

    @Test
    fun typedNameShowsPlacesAndChoosingOneSetsTheDestinationAndOpensTheInquiryAndIsKept() {
        val main = homeInPhnomPenh()
        val input = destinationInput(main)
        input.findViewById<EditText>(R.id.et_input_destination).setText("market")
        val results = list(input, "fragment_tag_result")
        val shown = waitFor { rows(results).takeIf { it.isNotEmpty() } }!!
        // Results are listed in the server's order, "Central Market" before "Old Market".
        assertEquals(listOf("Central Market", "Old Market"), shown.map { it.substringBefore(" | ") })
        results.getChildAt(0).performClick()
        // Choosing a place finishes the input screen, after which home starts the inquiry.
        waitFor { input.isFinishing.takeIf { it } }
        assertEquals(InquiryActivity::class.java.name, waitFor { shadowOf(main).nextStartedActivity }?.component?.className)
        // The chosen name is written into the shared order's end_address.
        assertEquals("Central Market", OrderManager.instance.order.end_address)

        // Next time an empty search shows the recent places.
        val again = destinationInput(main)
        // Empty text switches the screen to the list of the fragment tagged fragment_tag_history.
        again.findViewById<EditText>(R.id.et_input_destination).setText("")
        val history = list(again, "fragment_tag_history")
        assertEquals("Central Market", waitFor { rows(history).firstOrNull() }?.substringBefore(" | "))

        // Made anew by the system (turned sideways), the screen still shows them.
        val turned = Robolectric.buildActivity(DestinationInputActivity::class.java, again.intent).setup().recreate().get()
        turned.findViewById<EditText>(R.id.et_input_destination).setText("")
        val kept = list(turned, "fragment_tag_history")
        assertEquals("Central Market", waitFor { rows(kept).firstOrNull() }?.substringBefore(" | "))
        // isShown also requires every parent to be visible, not just the list itself.
        assertTrue(kept.isShown)
    }
}
