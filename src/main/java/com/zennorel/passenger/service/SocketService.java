/*
 * Runs as a started Android service that opens the account's websocket connection and turns socket
 * messages into order-state updates. onCreate connects and registers the service on the default
 * EventBus, and onDestroy undoes both, so events reach it only while it is alive. Each
 * SocketDataEvent posted on that bus is switched on its action string. Its JSON data is parsed
 * into order, driver or position beans and handed to the OrderManager singleton, or to the
 * application for dialogs. A SyncOrderEvent instead asks WebSocketManager to sync orders for the
 * current order's id.
 */
package com.zennorel.passenger.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zennorel.business.api.model.sokcet.event.SocketDataEvent;
import com.zennorel.business.api.model.sokcet.event.SyncOrderEvent;
import com.zennorel.business.manager.websocket.WebSocketManager;
import com.zennorel.core.AwesomeQlyApplication;
import com.zennorel.core.util.GsonUtil;
import com.zennorel.passenger.PassengerApplication;
import com.zennorel.passenger.common.Account;
import com.zennorel.passenger.manager.OrderManager;
import com.zennorel.passenger.manager.UserManeger;
import com.zennorel.passenger.ui.home.model.DispatchedDriverBean;
import com.zennorel.passenger.ui.home.model.TookCouponEvent;
import com.zennorel.passenger.ui.home.model.order.CarPosBean;
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean;
import com.zennorel.passenger.ui.home.model.order.OrderResultBean;
import com.zennorel.passenger.ui.home.model.order.ReceivedPassengerBean;
import com.blankj.utilcode.util.LogUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 内部通讯服务者
 */
public class SocketService extends Service {

    /**
     * Returns no binder, so clients cannot bind; the service works only through start and stop and
     * lives between onCreate and onDestroy.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The socket is opened only when a stored account exists, yet the service registers either way
     * and will receive any SocketDataEvent or SyncOrderEvent posted on the default bus.
     */
    @Override
    public void onCreate() {
        LogUtils.d("charco", "SocketService onCreate");
        UserManeger manager = UserManeger.Companion.getInstanceLazy();
        Account account = manager.getAccount();
        if (account != null) {
            LogUtils.e("okhttp " + account.getSocket() + " " + account.getPort());
            // The address is the account's socket value joined to its port with a colon, e.g.
            // socket "s" and port 9001 give "s:9001".
            WebSocketManager.Companion.getInstance().connect(account.getSocket() + ":" + account.getPort());
        }
        // Registration is guarded because EventBus throws if the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Hands the start command to the push auto-tracking helper before returning; no other work
        // is done per start.
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        // START_NOT_STICKY means that if the system kills the process, the service is not
        // recreated until something starts it again, so the websocket stays closed until then.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("charco", "onDestroy stopWork");
        // Unregistering comes before closeSocket, so no further socket events reach this instance
        // while the connection it listens to is being closed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        WebSocketManager.Companion.getInstance().closeSocket();
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so OrderManager callbacks and the logout
     * dialog are reached from the UI thread. Each action parses only what it needs from data, then
     * calls the matching handler; actions not listed fall out of the switch with no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketDataEvent(final SocketDataEvent socketDataEvent) {
        LogUtils.e("okhttp onSocketDataEvent " + socketDataEvent.action + " " + socketDataEvent.getData());
        // One try wraps the whole switch: a JSONException from getJSONObject or getString on a
        // missing key, or any other parse failure, aborts only the current case and leaves later
        // messages unaffected.
        try {
            // A switch on a null action string throws NullPointerException, which the catch below
            // also absorbs.
            switch (socketDataEvent.getAction()) {
                //订单未完成
                case "has_unpaid_order":
                    OrderManager.Companion.getInstance().onOrderMessage(socketDataEvent.msg);
                    break;
                //有人抢单
                case "dispatch_success": {
                    // Parsed before the code test, so a dispatch_success with a code other than
                    // 2030, 2031 or 2032 is parsed and then ignored.
                    OrderResultBean orderResultBean = GsonUtil.fromJson(socketDataEvent.getData(),
                            OrderResultBean.class);

                    //有代驾响应订单 换车 下单成功
                    if (socketDataEvent.code == 2030) {
                        // Only this branch forwards the change_cars list along with the order and
                        // message.
                        OrderManager.Companion.getInstance()
                                .onChangeCars(orderResultBean.getOrder(), socketDataEvent.msg,
                                        orderResultBean.getChange_cars());
                    }
                    //有代驾响应订单 下单成功
                    else if (socketDataEvent.code == 2031) {
                        OrderManager.Companion.getInstance()
                                .onDispatchSuccessMsg(orderResultBean.getOrder(), socketDataEvent.msg);
                    }
                    //下单成功 不展示代驾
                    else if (socketDataEvent.code == 2032) {
                        OrderManager.Companion.getInstance().onDispatchSuccessOnly(socketDataEvent.msg);
                    }
                    break;
                }
                //提交订单
                case "book_order_start": {
                    // The whole data string is mapped to OrderInfoBean; no message text is passed
                    // on for this action.
                    OrderInfoBean orderInfoBean = GsonUtil.fromJson(socketDataEvent.data,
                            OrderInfoBean.class);
                    OrderManager.Companion.getInstance().onBookOrderStart(orderInfoBean);
                    break;
                }
                //调度开始暂无匹配司机直接开始加价（下单成功）/调度成功（找到司机）/司机暂无应答加价《已下单》/司机暂无应答还是《已下单》
                case "dispatch_create_order": {
                    OrderManager.Companion.getInstance().onOrderMessage(socketDataEvent.msg);
                    break;
                }

                //发现司机中
                case "dispatch_fail": {
                    OrderInfoBean orderInfoBean = GsonUtil.fromJson(socketDataEvent.data,
                            OrderInfoBean.class);
                    // The four codes call onDispatchFail with identical arguments; any other code
                    // parses the bean and does nothing.
                    if (socketDataEvent.code == 2040) {
                        OrderManager.Companion.getInstance().onDispatchFail(orderInfoBean, socketDataEvent.msg);
                    } else if (socketDataEvent.code == 2041) {
                        OrderManager.Companion.getInstance().onDispatchFail(orderInfoBean, socketDataEvent.msg);
                    } else if (socketDataEvent.code == 2042) {
                        OrderManager.Companion.getInstance().onDispatchFail(orderInfoBean, socketDataEvent.msg);
                    } else if (socketDataEvent.code == 2043) {
                        OrderManager.Companion.getInstance().onDispatchFail(orderInfoBean, socketDataEvent.msg);
                    }
                    break;
                }

                //司机风控  司机已拒绝不在动态价格排序计算的波及范围之内
                case "reject_order": {
                    // 通知
                    OrderManager.Companion.getInstance().onOrderMessage(socketDataEvent.msg);

                    break;
                }

                case "order_model_change":
                    OrderManager.Companion.getInstance().onOrderMessage(socketDataEvent.msg);
                    break;

                //已到达
                case "driver_arrived_start": {
                    // Here data is an object whose order field holds the order, so the inner
                    // object is re-serialized with toString and mapped by Gson; a missing order
                    // key throws and skips the handler.
                    JSONObject jsonObject = new JSONObject(socketDataEvent.data);
                    OrderInfoBean orderInfoBean = GsonUtil.fromJson(jsonObject.getJSONObject("order").toString(),
                            OrderInfoBean.class);
                    OrderManager.Companion.getInstance().onDriverArrivedStart(orderInfoBean, socketDataEvent.msg);
                    break;
                }
                case "driver_arrived_end": {
                    // Same payload shape as driver_arrived_start, but routed to
                    // onDriverArrivedEnd.
                    JSONObject jsonObject = new JSONObject(socketDataEvent.data);
                    OrderInfoBean orderInfoBean = GsonUtil.fromJson(jsonObject.getJSONObject("order").toString(),
                            OrderInfoBean.class);
                    OrderManager.Companion.getInstance().onDriverArrivedEnd(orderInfoBean, socketDataEvent.msg);
                    break;
                }

                //强制退出
                case "logout": {
                    //弹窗 加交互
                    PassengerApplication.Companion.getInstance().showLogoutDialog(socketDataEvent.msg);
                    break;
                }


                //已上车
                case "received_passenger": {
                    // The parsed bean's order updates state through onReceivedPassenger before msg
                    // is shown via onOrderMessage.
                    ReceivedPassengerBean receivedPassengerBean = GsonUtil.fromJson(socketDataEvent.data,
                            ReceivedPassengerBean.class);
                    OrderManager.Companion.getInstance().onReceivedPassenger(receivedPassengerBean.order);
                    OrderManager.Companion.getInstance().onOrderMessage(socketDataEvent.msg);
                    break;
                }

                // These three actions share one path: each maps data to an order and calls
                // onOrderPaid, without using msg.
                case "finish_order":
                case "paid_success":
                case "driver_got_cash": {
                    OrderInfoBean orderInfoBean = GsonUtil.fromJson(socketDataEvent.data,
                            OrderInfoBean.class);
                    OrderManager.Companion.getInstance().onOrderPaid(orderInfoBean);
                    break;
                }

                // 同步订单列表
                case "sync_orders": {
                    // Raw List, though fromJsonToList already parses each element as OrderInfoBean.
                    List orderList = GsonUtil.fromJsonToList(socketDataEvent.data, OrderInfoBean.class);
                    // The parsed list is passed whole; no single current order is picked here.
                    OrderManager.Companion.getInstance().onSyncOrders(orderList);
                    break;
                }

                case "order_transfer": {
                    // 改派
                    OrderInfoBean orderInfoBean = GsonUtil.fromJson(socketDataEvent.data,
                            OrderInfoBean.class);
                    OrderManager.Companion.getInstance().onOrderTransfer(orderInfoBean, socketDataEvent.msg);
                    break;
                }
                //司机实时位置（不传code）
                case "update_pos":
                    // No code check here; every update_pos payload is mapped straight to
                    // CarPosBean.
                    CarPosBean carPosBean = GsonUtil.fromJson(socketDataEvent.data,
                            CarPosBean.class);
                    OrderManager.Companion.getInstance().onPosUpdate(carPosBean);
                    break;
                case "arrived_stop_points": {
                    // 拼单乘客到站
                    OrderManager.Companion.getInstance().onOrderMessage(socketDataEvent.msg);
                    OrderInfoBean orderInfoBean = GsonUtil.fromJson(socketDataEvent.data, OrderInfoBean.class);
                    OrderManager.Companion.getInstance().onStopPointsArrivedInfo(orderInfoBean);
                    break;
                }
                //定价快照（订单未完成定价错乱通知）
                case "dispatch_data_change":
                    OrderManager.Companion.getInstance().onOrderMessage(socketDataEvent.msg);
                    break;

                case "driver_start_waiting": {
                    JSONObject jsonObject = new JSONObject(socketDataEvent.data);
                    OrderInfoBean orderInfoBean = GsonUtil.fromJson(jsonObject.getJSONObject("order").toString(),
                            OrderInfoBean.class);
                    // Waiting state is updated before msg is shown; driver_end_waiting below
                    // passes no msg at all.
                    OrderManager.Companion.getInstance().onDriverStartWaiting(orderInfoBean);
                    OrderManager.Companion.getInstance().onOrderMessage(socketDataEvent.msg);
                    break;
                }

                case "driver_end_waiting": {
                    JSONObject jsonObject = new JSONObject(socketDataEvent.data);
                    OrderInfoBean orderInfoBean = GsonUtil.fromJson(jsonObject.getJSONObject("order").toString(),
                            OrderInfoBean.class);
                    OrderManager.Companion.getInstance().onDriverEndWaiting(orderInfoBean);
                    break;
                }

                case "dispatched_driver": {

                    final DispatchedDriverBean dispatchedDriverBean = GsonUtil.fromJson(socketDataEvent.data,
                            DispatchedDriverBean.class);
                    OrderManager.Companion.getInstance().onDispatchedDriver(dispatchedDriverBean);

                    break;
                }

                case "one_driver_reject_order": {
                    DispatchedDriverBean dispatchedDriverBean = GsonUtil.fromJson(socketDataEvent.data,
                            DispatchedDriverBean.class);

                    OrderManager.Companion.getInstance().onOneDriverReject(dispatchedDriverBean);

                    break;
                }

                case "is_keep_queue": {
                    JSONObject jsonObject = new JSONObject(socketDataEvent.data);
                    OrderInfoBean orderInfoBean = GsonUtil.fromJson(jsonObject.getJSONObject("order").toString(),
                            OrderInfoBean.class);
                    // Besides the order, title is read from data; getString throws if title is
                    // absent, which cancels the whole call.
                    OrderManager.Companion.getInstance().onKeepQueue(orderInfoBean, socketDataEvent.msg, jsonObject.getString("title"));
                    break;
                }

                case "pickup_wait_start": {

                    JSONObject jsonObject = new JSONObject(socketDataEvent.data);
                    // onPickupWaitStart runs before the order is parsed and gets null as its third
                    // argument, so a payload with title but no order still triggers it while
                    // onPickupWaitInfo is skipped.
                    OrderManager.Companion.getInstance().onPickupWaitStart(socketDataEvent.msg, jsonObject.getString("title"), null);
                    OrderInfoBean orderInfoBean = GsonUtil.fromJson(jsonObject.getJSONObject("order").toString(),
                            OrderInfoBean.class);
                    OrderManager.Companion.getInstance().onPickupWaitInfo(orderInfoBean);
                    break;

                }

                case "driver_cancel_order": {

                    JSONObject jsonObject = new JSONObject(socketDataEvent.data);
                    // Unlike the cases that read an order field, the whole data object is mapped
                    // to OrderInfoBean, while title comes from the same top level.
                    OrderInfoBean orderInfoBean = GsonUtil.fromJson(jsonObject.toString(), OrderInfoBean.class);
                    OrderManager.Companion.getInstance().onDriverCancelOrder(orderInfoBean, socketDataEvent.msg, jsonObject.getString("title"));

                    break;

                }

                case "action_server_maintenance": {
                    // 服务器维护
                    final JSONObject jsonObject = new JSONObject(socketDataEvent.data);
                    final AwesomeQlyApplication application = AwesomeQlyApplication.Companion.getInstance();
                    // optString, unlike getString, does not throw when tip is missing, so the
                    // maintenance message reaches onMessageLogged whenever data parses.
                    application.onMessageLogged(socketDataEvent.msg, jsonObject.optString("tip"));
                    break;

                }

                case "arrive_late_send_coupon":
                case "use_freq_send_coupon":
                case "pay_suc_send_coupon": {
                    // 增送优惠券
                    JSONObject jsonObject = new JSONObject(socketDataEvent.data);
                    // Three coupon actions share this branch; coupon_id is read with optString, so
                    // a missing id does not throw and the event is still posted.
                    TookCouponEvent.post(jsonObject.optString("coupon_id"), socketDataEvent.msg);
                }

            }
        } catch (Exception e) {
            // Errors are only printed; nothing is rolled back, so handlers already called in the
            // failing case keep their effects.
            e.printStackTrace();
        }

    }

    /**
     * Same method name as above but a different parameter type; EventBus dispatches by type, so
     * this one handles only SyncOrderEvent, on a background thread rather than main.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSocketDataEvent(SyncOrderEvent event) {
        // Expects OrderManager to hold a current order, since its id is read on the next line
        // without a null check.
        OrderInfoBean orderInfo = OrderManager.Companion.getInstance().getOrder();

        WebSocketManager.Companion.getInstance().syncOrders2(orderInfo.getOrder_id());
    }
}
