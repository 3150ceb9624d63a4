/*
 * Checks that UseCarDesActivity shows a single rule it is handed through start(). The rule is
 * built directly rather than loaded from the server, the screen is built from the intent the
 * caller recorded, and each of the row's labels is compared by view id.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The company's use-car rules screen (nothing in the app opens it yet) lists the rules its caller hands it. */
@RunWith(RobolectricTestRunner::class)
class UseCarDesActivityTest : StubServerTestBase() {
    @Test
    fun listsTheHandedRules() {
        // The constructor's argument order differs from the row's: for example "Economy, Comfort"
        // appears in tv_models and "Office" in tv_end_place, so the assertion below pairs values
        // with view ids rather than with positions.
        val rule = UserRuleInfoBean.Rules("Economy, Comfort", "Office", "Any place", "USD 50 a month", 1, "Business trip",
            "Client visit", "08:00-20:00", true, "Until 31 Dec")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UseCarDesActivity.start(caller, arrayListOf(rule))
        // start() is read from the plain started-activity queue, not the for-result one.
        val screen = Robolectric.buildActivity(UseCarDesActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertEquals("Company car rules", screen.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // measure(0, 0) is an unspecified spec; the explicit layout gives the list a size so it
        // creates the view holder waited for below.
        val list = screen.findViewById<RecyclerView>(R.id.rv_use_car_des).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        val row = waitFor { list.findViewHolderForAdapterPosition(0)?.itemView }!!
        fun shown(id: Int) = row.findViewById<TextView>(id).text.toString()
        // Each expected string lines up with the view id at the same index in the list that
        // follows.
        assertEquals(listOf("Business trip", "Client visit", "Economy, Comfort", "08:00-20:00", "Any place", "Office", "USD 50 a month", "Until 31 Dec"),
            listOf(R.id.tv_title, R.id.tv_scenes, R.id.tv_models, R.id.tv_time, R.id.tv_start_place, R.id.tv_end_place, R.id.tv_limit,
                R.id.tv_period_of_validity).map(::shown))
    }
}
