/*
 * Lists booked orders still being dispatched, using status filter "book" and dispatch status
 * "dispatching", and opens the detail screen for a tapped order. A local receiver, registered in
 * onCreate and unregistered in onDestroy, reacts to "action_push_data" broadcasts. Only a JSON
 * payload whose action is "dispatch_create_order" makes the list pull-to-refresh. Other payloads
 * are logged and otherwise ignored.
 */
package com.zennorel.passenger.ui.order.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * 派单中
 */
class SubscribeDispatchingListFragment : BaseOrderListFragment() {
    /**
     * An empty category, so orders are not narrowed by category.
     */
    override fun getOrderCategory(): String? {
        return ""
    }

    override fun getDispatchStatus(): String? {
        return "dispatching"
    }

    override fun getStatusFilter(): String? {
        return "book"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts the whole fragment lifetime, not just while its view exists.
        registerPushReceiver()
    }

    private fun registerPushReceiver() {
        val intentFilter = IntentFilter("action_push_data")
        LocalBroadcastManager.getInstance(UIUtil.getContext())
            .registerReceiver(mBroadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Must match the registration in onCreate; the same receiver instance and context source
        // are used.
        LocalBroadcastManager.getInstance(UIUtil.getContext()).unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * Built during construction, before onCreate registers it.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val data = intent?.getStringExtra("extra_push_data") ?: ""
            // The raw payload is logged before the action check, even for broadcasts that are
            // later ignored.
            LogUtils.d("devtag", " 收到=" + data)


            // 收到派单推送时刷新列表
            if (intent?.action == "action_push_data") {
                // A missing extra becomes "", which JSONObject rejects with a JSONException; such
                // a broadcast is ignored.
                val jsonData = try { JSONObject(data) } catch (e: JSONException) { return }
                // A payload without "action" reads as an empty string and falls through the when.
                val action = jsonData.optString("action")
                when (action) {
                    "dispatch_create_order" -> {
                        // Pull-to-refresh reloads the list so a newly dispatched order shows up.
                        refreshLayout.autoRefresh()
                    }
                }
            }
        }
    }

    /**
     * Left empty here: this list does not drop an order after a successful delete.
     */
    override fun onOrderDeleted(orderId: String) {
    }

    /**
     * 打开订单详情
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        activity?.let {
            getAdapter()?.let { adapter ->
                val item = adapter.getItem(position) as OrderInfoBean?
                if (item != null) {
                    // The tapped item's order id is needed to open details; a null id does
                    // nothing.
                    item.order_id?.let { it1 -> OrderStrokeDetailActivity.start(it, it1) }
                }

            }

        }
    }
}
