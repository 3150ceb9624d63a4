/*
 * Walks the saved-places feature end to end against the stub server. It opens the list from the
 * side menu, fills the home and work slots through the editor and the place search, attaches a
 * photo, and deletes entries both by swipe and from the editor's menu. Each step is checked on
 * screen and in HomeRoutes.saved for the signed-in user, and the home screen's quick-location
 * strip is read to confirm it follows the saved list. next() and saveRow() chain screens by hand:
 * each started intent is taken from its starter's shadow and built with Robolectric, and results
 * are passed back with receiveResult. The steps depend on one another, since each builds on what
 * the previous one saved.
 */
package com.zennorel.passenger.ui.collection

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.ui.collection.fragment.HomeQuickLocationFragment
import com.zennorel.passenger.ui.home.DestinationInputActivityTest.Companion.rows
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.homeInPhnomPenh
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.signIn
import com.zennorel.passenger.ui.home.MainActivityTest.Companion.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps
import com.zennorel.stubserver.HomeRoutes
import com.zennorel.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Saved places (home, work, others) from the side menu, and the home screen's quick buttons. */
@RunWith(RobolectricTestRunner::class)
class CollectionLocationActivityTest : StubServerTestBase() {
    private lateinit var user: StubServer.User
    /**
     * Re-read on every access, so assertions see the server's current list; orEmpty() gives an
     * empty list while the user has saved nothing.
     */
    private val saved get() = StubServer.shared.routes.filterIsInstance<HomeRoutes>().first().saved[user.uid].orEmpty()

    @Before
    fun reset() {
        user = signIn()
        // Clears the saved places of every user, so each test starts with empty home and work
        // slots.
        StubServer.shared.routes.filterIsInstance<HomeRoutes>().first().saved.clear()
    }

    /**
     * Waits for the started intent, then builds and sets up a screen of type T from it; reified T
     * supplies the class, and the !! fails if nothing was started.
     */
    private inline fun <reified T : Activity> next(from: Activity): T =
        Robolectric.buildActivity(T::class.java, waitFor { shadowOf(from).nextStartedActivity }!!).setup().get()

    /** Taps row [row] of the list and saves it with the first place found for [keyword]. */
    private fun saveRow(list: CollectionLocationActivity, row: Int, keyword: String): CollectionLocationAddOrUpdateActivity {
        val rv = list.findViewById<RecyclerView>(R.id.rv_list)
        // rows() measures and lays out the list so that its children exist before getChildAt is
        // called.
        rows(rv)
        // cly_item_address is the row's tappable area; in the first layout, row 0 is the home slot
        // and row 1 the work slot.
        rv.getChildAt(row).findViewById<View>(R.id.cly_item_address).performClick()
        val edit = next<CollectionLocationAddOrUpdateActivity>(list)
        // Tapping the address field starts the place picker; its intent is kept so the result can
        // be handed back below.
        edit.findViewById<View>(R.id.et_address).performClick()
        val pickIntent = waitFor { shadowOf(edit).nextStartedActivity }!!
        val pick = Robolectric.buildActivity(SelectLocationActivity::class.java, pickIntent).setup().get()
        pick.findViewById<EditText>(R.id.et_input_destination).setText(keyword)
        // The search results live in the fragment tagged fragment_tag_result; the !! fails if that
        // fragment is missing.
        val results = pick.supportFragmentManager.findFragmentByTag("fragment_tag_result")!!.requireView()
            .findViewById<RecyclerView>(R.id.recyclerview)
        waitFor { rows(results).takeIf { it.isNotEmpty() } }
        // Picks the first result, so the keyword decides which place is saved.
        results.getChildAt(0).performClick()
        waitFor { pick.isFinishing.takeIf { it } }
        // Activities built separately by Robolectric are not linked, so the picker's result code
        // and intent are passed to the editor explicitly.
        shadowOf(edit).receiveResult(pickIntent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        edit.findViewById<View>(R.id.btn_determine).performClick()
        // Confirming the editor ends with it finishing, and waitFor holds the test until it has.
        waitFor { edit.isFinishing.takeIf { it } }
        return edit
    }

    /** The home screen's quick buttons, when shown. */
    private fun quickButtons(main: MainActivity): List<String> {
        // first() throws if home has no HomeQuickLocationFragment.
        val strip = main.supportFragmentManager.fragments.filterIsInstance<HomeQuickLocationFragment>().first()
            .requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // A hidden strip counts as no buttons, so an empty list also stands for "not shown".
        return if (strip.visibility == View.VISIBLE) rows(strip) else emptyList()
    }

    @Test
    fun savedHomeAndWorkAreListedOnTheListAndHomeAndFollowEditAndDelete() {
        // iv_left opens the side menu and tv_me_collection opens the saved-places list from it.
        val main = homeInPhnomPenh()
        main.findViewById<View>(R.id.iv_left).performClick()
        main.findViewById<View>(R.id.tv_me_collection).performClick()
        val list = next<CollectionLocationActivity>(main)
        val rv = list.findViewById<RecyclerView>(R.id.rv_list)
        // Waits for three rows and checks that the first two are the empty home and work slots;
        // the third row is not checked.
        assertEquals(listOf("Add home", "Add work"), waitFor { rows(rv).takeIf { it.size == 3 } }!!.take(2))

        // With no address chosen the home entry can't be saved.
        rv.getChildAt(0).findViewById<View>(R.id.cly_item_address).performClick()
        assertFalse(next<CollectionLocationAddOrUpdateActivity>(list).findViewById<View>(R.id.btn_determine).isEnabled)

        saveRow(list, 0, "palace")
        saveRow(list, 1, "market")
        // The entry saved from row 0 has type 1 and the one from row 1 has type 2, each named
        // after the first search result.
        assertEquals(listOf("1 Royal Palace", "2 Central Market"), saved.map { "${it.type} ${it.realName}" })
        // waitFor retries until the work row shows its new address, then the first two rows are
        // compared.
        assertEquals(
            listOf("Home | Samdach Sothearos Blvd, Phnom Penh", "Work | Street 130, Phnom Penh"),
            waitFor { rows(rv).take(2).takeIf { "Work | Street 130, Phnom Penh" in it } }
        )
        // The still-open home screen's quick strip picks up both saved places.
        assertEquals(listOf("Home", "Work"), waitFor { quickButtons(main).takeIf { it.size == 2 } })

        // Edit: home moves to the railway station, under the same saved entry.
        val homeId = saved[0].id
        saveRow(list, 0, "railway")
        // Exactly one type-1 entry remains, with the same id as before and the new name.
        assertEquals(listOf("$homeId 1 Phnom Penh Railway Station"), saved.filter { it.type == 1 }.map { "${it.id} ${it.type} ${it.realName}" })

        // A photo of home, picked in the system's picker, is saved with it; tapped later, it opens on a screen of its own.
        shadowOf(PassengerApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Lays the list out again before reaching into its rows, since the editor has just closed.
        rows(rv)
        rv.getChildAt(0).findViewById<View>(R.id.cly_item_address).performClick()
        val withPhoto = next<CollectionLocationAddOrUpdateActivity>(list)
        // pickPhoto answers the picker with home.jpg and returns that file, whose size is compared
        // with the upload below.
        val photo = SignInSteps.pickPhoto(withPhoto, R.id.fl_plus, "home.jpg")
        withPhoto.findViewById<View>(R.id.btn_determine).performClick()
        waitFor { withPhoto.isFinishing.takeIf { it } }
        // The upload stored under the entry's picName must have as many bytes as the picked file;
        // a missing upload gives null and fails.
        assertEquals(photo.length().toInt(), StubServer.shared.uploads[saved[0].picName]?.size)
        rows(rv)
        rv.getChildAt(0).findViewById<View>(R.id.cly_item_address).performClick()
        val shown = next<CollectionLocationAddOrUpdateActivity>(list)
        // With a photo saved, iv_plus opens the image instead of picking a new one.
        shown.findViewById<View>(R.id.iv_plus).performClick()
        val opened = waitFor { shadowOf(shown).nextStartedActivityForResult }!!.intent
        // The viewer gets the full address: the server's baseUrl followed by the stored picName.
        assertEquals(StubServer.shared.baseUrl + saved[0].picName, opened.getStringExtra(CollectImageActivity.PIC_URL))
        val viewer = Robolectric.buildActivity(CollectImageActivity::class.java, opened).setup().get()
        assertEquals(viewer.getString(R.string.title_collect_image), viewer.findViewById<android.widget.TextView>(R.id.toolbar_title).text.toString())
        // Closed so that only the list stays open for the deletes that follow.
        shown.finish()

        // Delete work: swipe's delete, then confirm.
        rows(rv)
        // lin_delete brings up the row's confirm, and lin_ok on the same row carries the delete
        // out.
        rv.getChildAt(1).findViewById<View>(R.id.lin_delete).performClick()
        rv.getChildAt(1).findViewById<View>(R.id.lin_ok).performClick()
        // Once deleted, row 1 turns back into the empty work slot.
        assertEquals("Add work", waitFor { rows(rv).getOrNull(1)?.takeIf { it == "Add work" } })
        // Only home, type 1, is left on the server.
        assertEquals(listOf(1), saved.map { it.type })
        assertEquals(listOf("Home"), waitFor { quickButtons(main).takeIf { it.size == 1 } })

        // Delete home from its editor's menu: once the server has removed it, the editor closes.
        rv.getChildAt(0).findViewById<View>(R.id.cly_item_address).performClick()
        val edit = next<CollectionLocationAddOrUpdateActivity>(list)
        // menu_remove asks for confirmation in an AlertDialog, whose positive button is pressed on
        // the next line.
        shadowOf(edit).clickMenuItem(R.id.menu_remove)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(true, waitFor { edit.isFinishing.takeIf { it } })
        assertEquals(emptyList<Int>(), saved.map { it.type })
    }
}
