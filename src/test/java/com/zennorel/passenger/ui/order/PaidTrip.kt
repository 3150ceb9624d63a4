package com.zennorel.passenger.ui.order

import android.app.Activity
import android.view.View
import com.zennorel.passenger.R
import com.zennorel.stubserver.PayRoutes
import com.zennorel.stubserver.StubServer
import com.zennorel.passenger.ui.welcome.SignInSteps.waitFor
import com.zennorel.passenger.ui.welcome.SignInSteps.toastText
import com.zennorel.passenger.ui.welcome.SignInSteps
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A signed-in passenger with a finished trip held by the stand-in's pay routes. */
class PaidTrip(account: String = "85511122233") {
    val server = StubServer.shared
    val pay = server.routes.filterIsInstance<PayRoutes>().first()
    val user = StubServer.User("4001", "855", account.removePrefix("855"), "secret1", "Mony")
    val orderId: String

    init {
        SignInSteps.signIn(user)
        orderId = pay.finishedOrder(user)["order_id"] as String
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
}
