package com.zennorel.passenger.ui.order

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.PayDetailActivity
import com.zennorel.stubserver.PayRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** A signed-in passenger with a finished trip, posted as the app posts it and ridden to its end, not paid yet. */
class PaidTrip(account: String = "85511122233", uid: String = "4001") {
    val server = StubServer.shared
    val pay = server.routes.filterIsInstance<PayRoutes>().first()
    val user = StubServer.User(uid, "855", account.removePrefix("855"), "secret1", "Mony")
    val orderId: String

    init {
        SignInSteps.signIn(user)
        // The pay types an earlier pay screen cached (with that test's balance) would show first.
        ServiceCityManager.instance.indexData?.support_pays = null
        orderId = rideToTheEnd()
    }

    /** The trip's order screen, as an order list opens it, once the order is shown. */
    fun orderScreen(): Activity {
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderStrokeDetailActivity.start(list, orderId)
        val intent = shadowOf(list).nextStartedActivity
        shadowOf(list).clearNextStartedActivities()
        val detail = Robolectric.buildActivity(OrderStrokeDetailActivity::class.java, intent).setup().get()
        waitFor { detail.findViewById<View>(R.id.llt_head)?.takeIf { it.isShown } }
        return detail
    }

    /** The pay screen that the order screen's pay button opens, once it shows the fare. */
    fun payScreen(): ActivityController<PayDetailActivity> {
        val detail = orderScreen()
        detail.findViewById<View>(R.id.tv_rating_comment).performClick()
        val intent = shadowOf(detail).nextStartedActivityForResult.intent
        check(intent.component?.className == PayDetailActivity::class.java.name)
        val pay = Robolectric.buildActivity(PayDetailActivity::class.java, intent).setup()
        waitFor { pay.get().findViewById<TextView>(R.id.tv_amount).text.toString().takeIf { it == "USD 2.63" } }
        return pay
    }

    /** Opens the pay type picker and returns its rows once the server's list ([rows] of them) is in. */
    fun payTypes(pay: Activity, rows: Int = 5): RecyclerView {
        pay.findViewById<View>(R.id.tv_pay_type).performClick()
        return waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_list)?.takeIf { it.childCount == rows } }!!
    }
}

fun RecyclerView.row(label: String): View =
    (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_name).text == label }
