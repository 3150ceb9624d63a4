/*
 * Routes a tapped push notification. onCreate reads two JSON extras and reports the click to
 * analytics. It then either sends the user through the welcome page or opens the screen named by
 * the payload's action, and it always finishes itself. initData chooses between these paths by
 * whether MainActivity is on the ActivityStack. handleNotificationAction, which other code can
 * reach through the companion, maps each action string to one target screen; the im action is the
 * only asynchronous path, opening the chat once a database lookup emits its recent message.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.common.database.AwesomeDataBase
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.contact.NoticeMainActivity
import com.zennorel.passenger.ui.contact.persistence.RecentMessage
import com.zennorel.passenger.ui.life.LocalLifeActivity
import com.zennorel.passenger.ui.life.ShopDetailsActivity
import com.zennorel.passenger.ui.order.ChatActivity
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity
import com.zennorel.passenger.ui.welcome.WelcomeActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * 处理推送点击，依据数据跳转到对应页面
 * */
class IntentActivity : BaseUnMvpActivity() {


    /**
     * No layout is inflated; the activity only routes and closes inside onCreate.
     */
    override fun getLayoutResource(): Int {
        return 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }


    private fun initData() {

        // Both extras default to empty strings, so a missing key behaves like an empty one in the
        // checks below.
        val data = intent.getStringExtra("EXTRA_DATA") ?: ""
        val dataNotification = intent.getStringExtra("NOTIFICATION_EXTRA_DATA") ?: ""

        // Analytics runs only when both payloads are present; getString throws JSONException for a
        // missing object_id, title or body, and the catch then skips the report without affecting
        // navigation.
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(dataNotification)) {
            try {
                val dataJsonObject = JSONObject(data)
                val objectId = dataJsonObject.getString("object_id") ?: ""
                val dataJsonObjectNotification = JSONObject(dataNotification)
                val title = dataJsonObjectNotification.getString("title") ?: ""
                val body = dataJsonObjectNotification.getString("body") ?: ""
                SensorsManager.trackPushClick(objectId, title, body)
            } catch (e: Exception) {
                // ignore exception
            }
        }

        // An empty data payload always leads to the welcome page, whatever state the app is in.
        if (!TextUtils.isEmpty(data)) {
            //app 未在运行，先进入欢迎页
            if (ActivityStack.getInstance().findActivity(MainActivity::class.java) == null) {
                // The intent is handed to the application before the welcome page starts, because
                // this activity finishes right after.
                PassengerApplication.getInstance().setResumeIntent(intent)
                WelcomeActivity.start(this@IntentActivity)
            } else {//app 已开启，依据data做跳转
                handleNotificationAction(this@IntentActivity, data)
            }
        } else {
            WelcomeActivity.start(this@IntentActivity)
        }
        // Called on every path, so the routing activity closes as soon as it has started the next
        // screen.
        finish()
    }


    companion object {
        /**
         * 依据data中的action跳转到对应页面
         * */
        fun handleNotificationAction(activity: Activity, data: String) {
            val jsonObject = JSONObject(data)
            // optString yields an empty string for a missing action, which matches no branch, so
            // nothing opens.
            when (jsonObject.optString("action")) {
                "dispatch_create_order", "dispatch_success", "dispatch_fail", "dispatch_data_change", "order_model_change" -> {
                    // All five order-related actions open the same order detail page; an empty
                    // object_id opens nothing.
                    val orderObjectId = jsonObject.optString("object_id")
                    if (!TextUtils.isEmpty(orderObjectId))
                        OrderStrokeDetailActivity.startWithOrderId(
                            activity,
                            orderObjectId
                        )
                }
                "im" -> {
                    try {
                        val chatActivity = ActivityStack.getInstance()
                            .findActivity(ChatActivity::class.java)
                        val orderId = jsonObject.optString("order_id")
                        // If the chat for this order_id is already open, handling stops here; a
                        // chat for a different order is finished before the new one is looked up.
                        if (chatActivity != null && (chatActivity as ChatActivity).mChatInfoBean.order_id == orderId)
                            return
                        if (chatActivity != null && (chatActivity as ChatActivity).mChatInfoBean.order_id != orderId) {
                            //关闭其他订单的聊天页
                            chatActivity.finish()
                        }
                        // The chat opens only after the recent-message query emits; query errors
                        // go to ignoreError and open nothing.
                        AwesomeDataBase.getInstance(UIUtil.getContext()).recentMessageDao()
                            .searchRecentMessage(jsonObject.optString("order_id"))
                            .subscribe(
                                { recentMessage ->
                                    openChatFromMessage(
                                        activity,
                                        recentMessage
                                    )
                                }, { throwable -> ignoreError(throwable) }
                            )
                    } catch (e: Exception) {
                        // Any exception while checking or starting the lookup ends the handling
                        // silently.
                        return
                    }

                }
                "sys_push" -> {
                    // The notice page opens only once ServiceCityManager holds index data;
                    // otherwise the tap does nothing.
                    if (ServiceCityManager.instanceLazy.indexData != null)
                        NoticeMainActivity.start(activity, 1)
                }
                "url" -> {
                    val url = jsonObject.getString("url")
                    // An empty url opens nothing.
                    if (!TextUtils.isEmpty(url))
                        BaseWebViewActivity.start(activity, url)
                }
                "coupon", "send_coupon" -> {
                    DiscountCouponActivity.startWithExchangeCode(activity)
                }
                "broadcast" -> {
                    // A missing or non-integer object_id is skipped and opens nothing.
                    val broadId = try {
                        jsonObject.getInt("object_id")
                    } catch (e: JSONException) {
                        null
                    }
                    broadId?.let { BroadDetailActivity.start(activity, it) }
                }
                "merchant" -> {
                    val merchantId = jsonObject.optString("jump_id")
                    // jump_id must parse as an integer: "12" opens shop 12 at the location held by
                    // OrderManager, while "" or "abc" gives null and opens nothing.
                    merchantId.toIntOrNull()?.let { id ->
                        val location =
                            OrderManager.instance.location
                        ShopDetailsActivity.start(
                            activity,
                            id,
                            location.latitude, location.longitude
                        )
                    }
                }
                "life" -> LocalLifeActivity.start(activity)
            }
        }

        private fun openChatFromMessage(activity: Activity, message: RecentMessage) {
            // Builds the chat screen from the stored recent message's order, driver, user name,
            // display phone text and phone fields.
            ChatActivity.start(
                activity, message.order_id,
                message.driver_id.toInt(),
                message.user_name,
                message.showPhoneText(),
                message.phone
            )
        }

        /**
         * The body is empty, so a failed lookup is dropped and no chat screen or error appears.
         */
        private fun ignoreError(e: Throwable) {

        }
    }
}
