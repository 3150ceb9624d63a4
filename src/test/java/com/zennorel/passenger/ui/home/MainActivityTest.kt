package com.zennorel.passenger.ui.home

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.mapzen.android.lost.internal.FusedLocationProviderService
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.view.RedDotTextView
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.collection.CollectImageActivity
import com.zennorel.passenger.StubServerTestBase
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.service.SocketService
import com.zennorel.passenger.ui.collection.CollectionLocationActivity
import com.zennorel.passenger.ui.contact.NoticeMainActivity
import com.zennorel.passenger.ui.home.DestinationInputActivityTest.Companion.rows
import com.zennorel.passenger.ui.home.model.TookCouponEvent
import com.zennorel.passenger.ui.home.widget.dialog.CouponTookDialog
import com.zennorel.passenger.ui.home.widget.dialog.HomeAdDialog
import com.zennorel.passenger.ui.order.AllOrderListActivity
import com.zennorel.passenger.ui.order.WaitDispatchActivity
import com.zennorel.passenger.ui.setting.PassengerSettingActivity
import com.zennorel.passenger.ui.setting.PassengerUserInfoActivity
import com.zennorel.stubserver.AccountRoutes
import com.zennorel.stubserver.NoticeRoutes
import com.zennorel.stubserver.OrderRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A signed-in user's home screen: service city, business tabs, nearby cars and the side menu. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : StubServerTestBase() {
    companion object {
        /** Signs "Dara" in, grants location and lets the LOST location client bind its service. */
        fun signIn(): StubServer.User {
            OrderManager.instance.clearOrder()
            val user = StubServer.User("2001", "855", "12345678", "123456", "Dara")
            SignInSteps.signIn(user)
            val app = PassengerApplication.getInstance()
            shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
            val lost = Robolectric.setupService(FusedLocationProviderService::class.java)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                Intent(app, FusedLocationProviderService::class.java),
                ComponentName(app, FusedLocationProviderService::class.java), lost.onBind(null)
            )
            return user
        }

        /** Runs the main looper and its clock (animations, delays) until [done] holds, 10 s at most. */
        fun <T> waitFor(done: () -> T?): T? {
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                done()?.let { return it }
                Thread.sleep(30)
            }
            return null
        }

        /** The device reports a position, as the location provider does. */
        fun fix(lat: Double, lng: Double) =
            LocationHelper.instance.onLocationChanged(Location("gps").apply { latitude = lat; longitude = lng })

        fun text(a: Activity, id: Int): String = a.findViewById<TextView>(id).text.toString()

        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }

        /** MainActivity with the map ready and the device at the Royal Palace in Phnom Penh. */
        fun homeInPhnomPenh(): MainActivity {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitFor { main.findViewById<RecyclerView>(R.id.rv_vajra_position).adapter?.itemCount?.takeIf { it > 0 } }
            fix(11.5630, 104.9310)
            waitFor { text(main, R.id.toolbar_title).takeIf { it == "Phnom Penh" } }
            return main
        }
    }

    private lateinit var user: StubServer.User

    @Before
    fun reset() {
        user = signIn()
    }

    @Test
    fun positionInAServiceCityShowsTheCityTabsDepartureAndNearbyCars() {
        val main = homeInPhnomPenh()
        assertEquals("Phnom Penh", text(main, R.id.toolbar_title))
        assertEquals("Depart from Royal Palace", waitFor { text(main, R.id.tv_departure_address).takeIf { "Palace" in it } })
        assertEquals(
            listOf("Reserve", "Airport transfer", "Car rental", "Company car", "Chartered car", "Local life", "Points mall",
                "Invite friends", "Daily check-in"),
            main.findViewById<RecyclerView>(R.id.rv_vajra_position).run {
                // The sheet is not laid out under Robolectric; lay the tab grid out at the screen's width.
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
                layout(0, 0, 1080, measuredHeight)
                texts(this).filter { it.isNotBlank() }
            }
        )
        assertEquals(4, waitFor { OrderManager.instance.nearbyDrivers.size.takeIf { it > 0 } })
    }

    @Test
    fun positionOutsideServiceShowsTheServersMessage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.findViewById<RecyclerView>(R.id.rv_vajra_position).adapter?.itemCount?.takeIf { it > 0 } }
        fix(48.8566, 2.3522)
        assertEquals("This area is not served yet",
            waitFor { text(main, R.id.tv_no_service).takeIf { it.isNotEmpty() } })
    }

    @Test
    fun sideMenuShowsTheUserAndOpensEachEntry() {
        val main = homeInPhnomPenh()
        main.findViewById<View>(R.id.iv_left).performClick()
        assertEquals("Dara", waitFor { text(main, R.id.tv_username).takeIf { it.isNotEmpty() } })
        val entries = mapOf(
            R.id.tv_all_order to AllOrderListActivity::class.java, R.id.rlt_message_center to NoticeMainActivity::class.java,
            R.id.tv_setting to PassengerSettingActivity::class.java, R.id.iv_avatar to PassengerUserInfoActivity::class.java,
            R.id.tv_security_center to SecurityCenterActivity::class.java, R.id.tv_me_collection to CollectionLocationActivity::class.java,
            R.id.tv_integral_mall to ShareWebActivity::class.java, R.id.tv_invite_priz to ShareWebActivity::class.java,
            R.id.tv_daily_check to ShareWebActivity::class.java, R.id.tv_service to CustomerServiceActivity::class.java,
            R.id.rlt_discount_coupon to DiscountCouponActivity::class.java, R.id.tv_me_wallet to MyWalletActivity::class.java,
            R.id.llt_open_member to MemberOpenActivity::class.java,
        )
        val menu = main.findViewById<View>(R.id.flt_fragment)
        // The city offers membership (its intro page), so the menu shows the entry to open a card.
        assertEquals(View.VISIBLE, waitFor { menu.findViewById<View>(R.id.llt_open_member).visibility.takeIf { it == View.VISIBLE } })
        // The entries that hold a hint or a dot carry their word too.
        assertEquals(listOf("My coupons", "Messages", "Membership"),
            listOf(R.id.rlt_discount_coupon, R.id.rlt_message_center, R.id.llt_open_member).map { texts(menu.findViewById(it)).first() })
        shadowOf(main).clearNextStartedActivities()
        for ((id, screen) in entries) {
            menu.findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity?.component?.className)
        }
    }

    /** The side menu's company entry (here, as the home screen runs in a JVM of its own). */
    @Test
    fun companyMemberOpensTheCompanyFromTheSideMenu() {
        // The company has added the user (the call that JoinCompanyActivity offers).
        val member = StubServer.User("5506", "855", "66666666", "secret1", "Dara")
        StubServer.shared.routes.filterIsInstance<AccountRoutes>().first().companyMembers[member.uid] = AccountRoutes.CompanyMember("Acme", 100.0)
        SignInSteps.signIn(member)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.iv_left).performClick()
        val entry = main.findViewById<TextView>(R.id.tv_enterprise_user)
        val panel = main.findViewById<View>(R.id.clt_enterprise_info)
        waitFor { text(main, R.id.tv_enterprise_name).takeIf { it.isNotEmpty() } }
        assertEquals("Company member" to false, entry.text.toString() to panel.isShown)
        entry.performClick()
        assertEquals(listOf("Acme", "Acme pays your rides up to USD 100.00"), texts(panel))
        main.findViewById<View>(R.id.iv_enterprise_close).performClick()
        assertEquals(false, panel.isShown)
    }

    @Test
    fun unreadCountComesFromTheServerAndDropsOnceABroadcastIsRead() {
        val notices = StubServer.shared.routes.filterIsInstance<NoticeRoutes>().first()
        val b = notices.broadcast("Night fares", "Cheaper at night", "Fares are lower after 22:00.")
        notices.notify(user.uid, "Your coupon expires soon")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val badge = home.get().findViewById<RedDotTextView>(R.id.tv_message_count)
        assertEquals(2, waitFor { badge.count.takeIf { it > 0 } })
        assertEquals(View.VISIBLE, home.get().findViewById<View>(R.id.v_rad_dot).visibility)

        // The inbox opens the message centre; tapping the unread broadcast there reads it.
        home.get().findViewById<View>(R.id.iv_main_inbox).performClick()
        val centre = Robolectric.buildActivity(NoticeMainActivity::class.java, waitFor { shadowOf(home.get()).nextStartedActivity }).setup().get()
        fun firstBroadcast(v: View): View? = when (v) {
            is RecyclerView -> v.findViewHolderForAdapterPosition(0)?.itemView?.findViewById(R.id.clt_item_main)
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { firstBroadcast(v.getChildAt(it)) }
            else -> null
        }
        waitFor { firstBroadcast(centre.window.decorView) }!!.performClick()
        waitFor { notices.isBroadcastRead(user.uid, b.id).takeIf { it } }
        home.pause().resume()
        assertEquals(1, waitFor { badge.count.takeIf { it == 1 } })
    }

    @Test
    fun theDepartureCitysAdShowsOverTheHome() {
        homeInPhnomPenh()
        val shown = ShadowDialog.getShownDialogs().size
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val ad = waitFor { ShadowDialog.getShownDialogs().drop(shown).filterIsInstance<HomeAdDialog>().firstOrNull() }!!
        assertEquals("Ride in Phnom Penh", ad.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Your first ride in Phnom Penh is on us", ad.findViewById<TextView>(R.id.tv_home_txt).text.toString())
    }

    @Test
    fun aCouponTheServerGrantsShowsInTheCouponDialog() {
        val coupons = StubServer.shared.routes.filterIsInstance<AccountRoutes>().first().couponsOf(user.uid)
        coupons += AccountRoutes.Coupon(7001, "Thank-you coupon", "2", System.currentTimeMillis() / 1000 + 86400)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        CouponTookDialog.mDialogList.clear()
        // What the order socket does when the server sends a coupon after a paid trip.
        TookCouponEvent.post("7001", "You got a coupon")
        val dialog = waitFor { CouponTookDialog.mDialogList.lastOrNull() }!!
        assertEquals("You got a coupon", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Thank-you coupon", dialog.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    /** A departure chosen by search stays the pickup once the map has moved there (the pin's point is the map's). */
    @Test
    fun aChosenDepartureStaysThePickup() {
        val main = homeInPhnomPenh()
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(R.id.llt_departure).performClick()
        val input = Robolectric.buildActivity(DepartureInputActivity::class.java, waitFor { shadowOf(main).nextStartedActivity }).setup().get()
        input.findViewById<EditText>(R.id.et_input_departure).setText("station")
        val results = input.supportFragmentManager.findFragmentByTag("fragment_tag_result")!!.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        waitFor { rows(results).takeIf { it.isNotEmpty() } }
        results.getChildAt(0).performClick()
        waitFor { text(main, R.id.tv_departure_address).takeIf { "Station" in it } }
        // The camera moves there, then the home looks up the place under the pin (half a second later).
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        val order = OrderManager.instance.order
        // Within a metre: the map is read at a whole pixel.
        assertEquals(11.5723, order.start_latitude, 1e-5)
        assertEquals(104.9165, order.start_longitude, 1e-5)
    }

    /**
     * A language change recreates the home: the map of the home it replaced calls nothing back, so the
     * new home is set up once (a second set-up registers it with the event bus twice and fails).
     */
    @Test
    fun aRecreatedHomeIsSetUpOnce() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { home.get().findViewById<RecyclerView>(R.id.rv_vajra_position).adapter?.itemCount?.takeIf { it > 0 } }
        home.recreate()
        // The new home's map loads and sets the home up, which registers it for the app's events.
        assertEquals(true, waitFor { EventBus.getDefault().isRegistered(home.get()).takeIf { it } })
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    /**
     * The operator grants an invite coupon for deliveries; the home hears of it over the socket, so
     * "where to" opens the delivery form, and its result (destination, receiver, goods, weight, photo) is
     * posted as a delivery order from the booking form.
     */
    @Test
    fun anInviteCouponForDeliveriesOpensTheDeliveryFormWhoseOrderIsPosted() {
        val server = StubServer.shared
        val rides = server.routes.filterIsInstance<OrderRoutes>().first()
        // A user of its own, so that the coupon and the order stay out of the other tests.
        val user = StubServer.User("2044", "855", "12440044", "pw2044", "Dara")
        SignInSteps.signIn(user, server.session(user))
        // What the sign-in kept on the phone.
        SPUtils.getInstance().put("sp_country_code", "855")
        shadowOf(PassengerApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = homeInPhnomPenh()
        waitFor { text(main, R.id.tv_departure_address).takeIf { "Palace" in it } }
        val socket = Robolectric.buildService(SocketService::class.java).create()
        try {
            waitFor { rides.socketOpen.takeIf { it } }
            server.routes.filterIsInstance<AccountRoutes>().first().grantInviteCoupon(user.uid, "Free delivery", "3", 20)
            // The tap needs the departure as well: a map-centre lookup clears the order until its answer is in.
            waitFor { OrderManager.instance.takeIf { it.order.use_type == 20 && it.hasDeparture() } }
            shadowOf(main).clearNextStartedActivities()
            main.findViewById<View>(R.id.llt_destination).performClick()
            val form = Robolectric.buildActivity(FlashDeliverActivity::class.java, waitFor { shadowOf(main).nextStartedActivityForResult }!!.intent).setup().get()

            form.findViewById<View>(R.id.llt_destination).performClick()
            val input = Robolectric.buildActivity(DestinationInputActivity::class.java, waitFor { shadowOf(form).nextStartedActivityForResult }!!.intent).setup().get()
            input.findViewById<EditText>(R.id.et_input_destination).setText("station")
            val results = input.supportFragmentManager.findFragmentByTag("fragment_tag_result")!!.requireView().findViewById<RecyclerView>(R.id.recyclerview)
            waitFor { rows(results).takeIf { it.isNotEmpty() } }
            results.getChildAt(0).performClick()
            waitFor { input.isFinishing.takeIf { it } }
            form.findViewById<EditText>(R.id.et_consignee_name).setText("Srey Leak")
            form.findViewById<EditText>(R.id.et_consignee_phone).setText("12555777")
            form.findViewById<RadioGroup>(R.id.rg_goods_type).getChildAt(1).performClick()
            form.findViewById<View>(R.id.tv_select_weight).performClick()
            waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_confirm) }!!.performClick()
            // The photo of the parcel, picked in the system's picker.
            val photo = SignInSteps.pickPhoto(form, R.id.flt_add_picture, "parcel.jpg")
            // The photo, tapped, opens on a screen of its own under its title; back returns to the form.
            form.findViewById<View>(R.id.iv_photo).performClick()
            val viewer = Robolectric.buildActivity(CollectImageActivity::class.java, waitFor { shadowOf(form).nextStartedActivityForResult }!!.intent).setup()
            assertEquals(form.getString(R.string.title_collect_image), text(viewer.get(), R.id.toolbar_title))
            viewer.get().onBackPressed()
            assertTrue(viewer.get().isFinishing)
            viewer.pause().stop().destroy()
            form.findViewById<View>(R.id.mBtnConfirm).performClick()
            SignInSteps.returnResult(main, form)

            val inquiry = Robolectric.buildActivity(InquiryActivity::class.java, waitFor { shadowOf(main).nextStartedActivity }).setup().get()
            waitFor { inquiry.findViewById<RecyclerView>(R.id.rv_limousine_select).adapter?.itemCount?.takeIf { it == 3 } }
            inquiry.findViewById<View>(R.id.btn_start).performClick()
            assertNotNull(SignInSteps.started(inquiry, WaitDispatchActivity::class.java))
            // Orders of other test classes' users may still be held by the stand-in.
            val order = rides.orders.values.single { it["uid"] == user.uid }
            assertEquals(listOf(20, "Royal Palace", "Phnom Penh Railway Station"), listOf(order["use_type"], order["start_address"], order["end_address"]))
            val delivery = order["delivery_data"] as Map<*, *>
            assertEquals(listOf("Srey Leak", "855", "12555777", 2, "Parcel", 0),
                listOf("receiver_name", "receiver_phone_code", "receiver_phone", "goods_type", "goods_type_name", "goods_weight").map { delivery[it] })
            assertEquals(photo.length().toInt(), server.uploads["${delivery["goods_pic"]}"]?.size)
        } finally {
            socket.destroy()
            rides.orders.clear()
            OrderManager.instance.clearOrder()
        }
    }
}
