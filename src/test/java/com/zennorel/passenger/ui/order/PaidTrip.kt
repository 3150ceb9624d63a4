package com.zennorel.passenger.ui.order

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.common.UserBean
import com.zennorel.stubserver.PayRoutes
import com.zennorel.stubserver.StubServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A signed-in passenger with a finished trip held by the stand-in's pay routes. */
class PaidTrip(account: String = "85511122233") {
    val server = StubServer.shared
    val pay = server.routes.filterIsInstance<PayRoutes>().first()
    val user = StubServer.User("4001", "855", account.removePrefix("855"), "secret1", "Mony")
    val orderId: String

    init {
        SPUtils.getInstance().clear()
        Account.clearDiskCache()
        server.users[account] = user
        val bean = Gson().run { fromJson(toJson(server.session(user)), UserBean::class.java) }
        PassengerApplication.getInstance().setAccount(Account.saveAccount(bean))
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

    companion object {
        /** Runs the main looper (and lets the server answer) until [done] holds, for 10 s at most. */
        fun <T> waitFor(done: () -> T?): T? {
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                done()?.let { return it }
                Thread.sleep(50)
            }
            return null
        }

        /** ToastUtils shows its text in a view of its own inside the toast. */
        fun toastText(): String? = ShadowToast.getLatestToast()?.view
            ?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }
}
