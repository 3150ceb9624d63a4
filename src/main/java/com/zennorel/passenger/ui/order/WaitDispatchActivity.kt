/*
 * Shows the passenger's screen while an order waits for a driver. It has a map of the pickup and
 * drop-off points, nearby cars, a left drawer menu, a cancel button, and dialogs that either ask
 * whether to keep waiting or report that no car was found. Order data is read from and written to
 * the shared OrderManager.instance.order. The presenter's query runs from onResume and is stopped
 * once the map is ready or the departure city changes. Callbacks from the presenter, OrderManager
 * and EventBus land in the view methods, and several of them close the screen with RESULT_OK. One
 * dialog field holds the open keep-wait or dispatch-fail dialog, so at most one of those two shows
 * at a time, and dispatchResult records whether one appeared so cancel requests can report it.
 */
package com.zennorel.passenger.ui.order

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.zennorel.business.api.model.sokcet.event.SocketStateEvent
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.manager.websocket.WebSocketManager
import com.zennorel.business.mvp.BaseMapFragment
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.DropDownWarning
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.getFormattedStringWithArg
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.ext.loadImage
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.service.FirebaseSyncOrderEvent
import com.zennorel.passenger.ui.home.fragment.HomeLeftMenuFragment
import com.zennorel.passenger.ui.home.fragment.WaitDispatchMapFragment
import com.zennorel.passenger.ui.home.model.CarUpgradeEvent
import com.zennorel.passenger.ui.home.model.DepartureCityEvent
import com.zennorel.passenger.ui.home.model.DispatchedDriverBean
import com.zennorel.passenger.ui.home.model.NearbyCarBean
import com.zennorel.passenger.ui.home.model.order.CarPosBean
import com.zennorel.passenger.ui.home.model.order.DriversBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.widget.dialog.CountDownDialog
import com.zennorel.passenger.ui.home.widget.dialog.DispatchFailDialog
import com.zennorel.passenger.ui.life.LocalLifeActivity
import com.zennorel.passenger.ui.life.ShopBranchActivity
import com.zennorel.passenger.ui.life.ShopDetailsActivity
import com.zennorel.passenger.ui.life.ShopMapActivity
import com.zennorel.passenger.ui.life.ShopNowCallActivity
import com.zennorel.passenger.ui.order.contract.WaitDispatchContract
import com.zennorel.passenger.ui.order.fragment.CancelOtherReasonOptFragment
import com.zennorel.passenger.ui.order.fragment.CancelReasonOptFragment
import com.zennorel.passenger.ui.order.impl.WaitDispatchImpl
import com.google.android.gms.maps.model.LatLng
import com.jakewharton.rxbinding2.view.RxView
import com.mapbox.geojson.Point
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the MVP view for WaitDispatchContract, listens to order state through
 * OrderManager.OnOrderStateListener, and draws the route once onReady reports the map is usable.
 */
class WaitDispatchActivity : BaseMvpActivity<WaitDispatchContract.View, WaitDispatchContract.Presenter>(),
    WaitDispatchContract.View, OrderManager.OnOrderStateListener,
    BaseMapFragment.OnMapReadyListener {

    /**
     * Each view is looked up with findViewById on first access, so none of them may be read before
     * the content view exists.
     */
    private val drawerLayout by lazy { findViewById<DrawerLayout>(R.id.drawerLayout) }
    private val tvDispatchFail by lazy { findViewById<View>(R.id.tv_dispatch_fail) }
    private val lltWaitQueue by lazy { findViewById<View>(R.id.llt_wait_queue) }
    private val tvWaitTime by lazy { findViewById<TextView>(R.id.tv_wait_time) }
    /**
     * Holds the R.id.iv_avatar view: it shows the user's avatar, and clicking it opens the drawer.
     */
    private val mIvBack by lazy { findViewById<ImageView>(R.id.iv_avatar) }
    /**
     * The cast throws on first access if the fragment in R.id.fragment_base_map is missing or is
     * not a WaitDispatchMapFragment.
     */
    private val mMapFragtment by lazy { supportFragmentManager.findFragmentById(R.id.fragment_base_map) as WaitDispatchMapFragment }
    private val fltFragment by lazy { findViewById<View>(R.id.flt_fragment) }
    private val lottieView by lazy { findViewById<View>(R.id.lottie_view) }
    /**
     * Created once and put into flt_fragment by initView as the drawer's content.
     */
    private val mLeftFragment by lazy { HomeLeftMenuFragment() }
    /**
     * A drop-down banner over root_layout, built on first use by onSocketStateEvent, with small
     * white text on a translucent dark background.
     */
    val mSocketHint by lazy {
        DropDownWarning.Builder(UIUtil.getContext(), findViewById<View>(R.id.root_layout) as ViewGroup).apply {
            setTextSize(10.intDimenToPx())
            setBackgroundColor(0x88000000.toInt())
            setTextColor(Color.WHITE)
            setInterpolator(AnticipateOvershootInterpolator())
        }.build()
    }

    /**
     * The one open keep-wait or dispatch-fail dialog; it is null when neither is showing, and both
     * show methods skip creating a new one while it is set.
     */
    private var dialog: Dialog? = null
    /**
     * Starts as "confirm" and becomes "timeout" once a keep-wait or dispatch-fail dialog is shown;
     * nothing sets it back, so later cancel reports keep sending "timeout".
     */
    private var dispatchResult = "confirm"
    /**
     * Set by closeDialog; once true, confirming the dispatch-fail dialog no longer queries the
     * order.
     */
    private var waitQueueShown = false  // 标记是否展示了排队图

    override var mPresenter: WaitDispatchContract.Presenter = WaitDispatchImpl()

    override fun getLayoutResource(): Int = R.layout.activity_wait_dispatch

    /**
     * Sends the user to the home screen instead of calling super, so the waiting screen stays
     * alive in the background rather than finishing.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh start builds the UI, shows the current wait state and registers the order
        // and EventBus listeners; a restored instance only checks the shared order.
        if (savedInstanceState == null) {
            initView()
            updateWaitState() // 更新订单调度状态
            OrderManager.instance.addOrderStateListener(this)
            // Needed for the @Subscribe methods below to receive events; onDestroy unregisters.
            EventBus.getDefault().register(this)
        } else {
            // A restored screen without an order id in the shared order closes itself.
            if (TextUtils.isEmpty(OrderManager.instance.order.order_id)) finish()
            if (OrderManager.instance.order.status != -1 || OrderManager.instance.order.status != 0) finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onDepartureCityEvent(event: DepartureCityEvent) {
        // A departure city change stops the presenter's query.
        mPresenter.stopingQuery()
    }

    /**
     * Reads the shared order once and shows the dialog its state calls for: the keep-wait dialog
     * while it waits to be taken (status 0, flow_status 0), or the dispatch-fail dialog after a
     * failed dispatch (status 3, flow_status -1) with a countdown left.
     */
    fun updateWaitState() {
        val order = OrderManager.instance.order

        if (order.status == 0 && order.flow_status == 0) { // 等待接单状态
            if (order.iskeepwait_alert_time > 0) {
                val serverTimestamp = WebSocketManager.instance.getServerTimestamp()
                // The deadline is the configured btn_keep_seconds (30 when configs are missing)
                // after the alert time. For example, with an alert time of 1000, 30 keep seconds
                // and a server time of 1010, remain is 20 and the dialog counts down from 20.
                val endTime = (ServiceCityManager.instance.indexData?.configs?.btn_keep_seconds ?: 30) + OrderManager.instance.order.iskeepwait_alert_time

                val remain = endTime - serverTimestamp
                if (remain > 0) {
                    val title = R.string.auto_dispatch_car_queue_title.getFormattedStringWithArg((ServiceCityManager.instance.indexData?.configs?.dispatch_wait_min.toString()), this)
                    val message = R.string.auto_dispatch_car_queue_hint.getFormattedStringWithArg((ServiceCityManager.instance.indexData?.configs?.btn_keep_seconds ?: 30).toString(), this)
                    if (remain > 0) {
                        showKeepWaitDialog(title, message, remain)
                    }
                }
            }
            // A non-zero is_waiting_queue switches the screen to its queued layout through
            // closeDialog.
            if (order.is_waiting_queue != 0) { // 进入排队
                closeDialog()
            }
        }

        // Shows the no-vehicles dialog only while the failed dispatch still has a positive
        // countdown.
        if (OrderManager.instance.order.dispatch_fail_countdown > 0 && order.status == 3 && order.flow_status == -1) {
            onRealOrderDispatchFail(R.string.no_vehicles_msg.getStringRes(this))
        }
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        // Keeps the display awake for the whole wait.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Makes the drawer panel as wide as the display.
        window?.windowManager?.defaultDisplay?.let {
            val layoutParams = fltFragment.layoutParams
            layoutParams.width = it.width
            fltFragment.layoutParams = layoutParams
        }
        supportFragmentManager.beginTransaction().replace(R.id.flt_fragment, mLeftFragment, "left").commit()
        setTransparentBar()
        // Swipe-back is disabled, so the screen is left only through the cancel flow or a
        // finishing callback.
        setSwipeBackEnable(false)
        findViewById<View>(R.id.btn_cancel_order).setOnClickListener {
            // 取消订单
            if (TextUtils.isEmpty(OrderManager.instance.order.order_id)) {
                finish()
            } else {
                showCancelReasonDialog() // 显示选择取消原因弹窗
            }
        }
        // throttleFirst lets only the first tap in each 500 ms window open the drawer.
        RxView.clicks(mIvBack).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe { onNavigationClick() }
        // Falls back to 0.5 when no config is loaded, so the hint then reads with "0.5".
        tvWaitTime.text = R.string.auto_dispatch_car_time_hint.getFormattedStringWithArg((ServiceCityManager.instance.indexData?.configs?.dispatch_wait_min ?: 0.5).toString(), this)
        var account: Account? = UserManeger.instanceLazy.account
        // The avatar is loaded only when both the account and its avatar are non-null.
        account?.avatar?.let {
            it.loadImage(mIvBack, R.drawable.ic_default_avatar)
        }
    }

    /**
     * 展示撤单原因弹窗
     */
    private fun showCancelReasonDialog() {
        var status = OrderManager.instance.order.status
        // A failed-dispatch order (status 3) gets the same reason options as a waiting order
        // (status 0).
        if (status == 3) { // 状态3按0处理
            status = 0
        }
        val dialog = CancelReasonOptFragment.newInstance(status)
        dialog.setListener(object : CancelReasonOptFragment.OnClickOptListener {
            override fun onReasonSelected(reason: String) {
                // 取消订单上报取消原因
                if (!TextUtils.isEmpty(OrderManager.instance.order.order_id)) {
                    mPresenter.queryingOrderStatus(OrderManager.instance.order.order_id, reason, getDispatchReason())
                }
            }

            override fun onDeleteClicked() {
            }

            override fun onOtherClicked() {
                // The "other" option opens a second dialog for a typed-in reason.
                showOtherReasonDialog()
            }
        })
        dialog.showSafely(supportFragmentManager)
    }

    /**
     * 取消原因 - 其他按钮点击
     */
    private fun showOtherReasonDialog() {
        val dialog = CancelOtherReasonOptFragment.newInstance()
        dialog.setListener(object : CancelOtherReasonOptFragment.OnClickOptListener {
            override fun onReasonConfirmed(reason: String) {
                // Unlike the preset reasons, this path sends the request even without an order id,
                // passing "" in that case.
                mPresenter.queryingOrderStatus(OrderManager.instance.order.order_id ?: "", reason, getDispatchReason())
            }
        })
        dialog.showSafely(supportFragmentManager)
    }

    /**
     * Closes the local-life screens kept in ActivityStack, so they are gone once an order has been
     * received.
     */
    private fun removeLifeActivities() {
        ActivityStack.getInstance().finishActivity(LocalLifeActivity::class.java)
        ActivityStack.getInstance().finishActivity(ShopBranchActivity::class.java)
        ActivityStack.getInstance().finishActivity(ShopDetailsActivity::class.java)
        ActivityStack.getInstance().finishActivity(ShopMapActivity::class.java)
        ActivityStack.getInstance().finishActivity(ShopNowCallActivity::class.java)
    }

    fun postCarUpgrade(msg: String) {
        CarUpgradeEvent.post(msg)
    }

    /**
     * Car position updates are ignored on this screen.
     */
    override fun onCarPosition(bean: CarPosBean) {
    }

    override fun onOrderStarted(order: OrderInfoBean) {
    }

    override fun onOrderDispatched(order: OrderInfoBean) {
    }

    override fun onOrderTransfer(order: OrderInfoBean, msg: String) {
    }

    override fun showCarUpdateDialog(title: String, origin: String, target: String) {
    }

    fun onOrderCompletedResult(order: OrderInfoBean) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showAcceptedOrder(driver_id: String) {
    }

    /**
     * Acts as the common exit for several paths: it ignores msg and, unless the activity is
     * already destroyed, finishes with RESULT_OK and an empty Intent.
     */
    override fun showDriverPackage(msg: String) {
        if (!isDestroyed){
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    /**
     * 倒计时弹窗提示
     */
    fun showCountDown(msg: String) {
        // When the countdown dialog is dismissed, the screen closes through showDriverPackage.
        val countDownDialog = CountDownDialog(this, msg, dismissListener = object : CountDownDialog.onDismissListener {
            override fun onDismiss() {
                showDriverPackage("")
            }
        })
        countDownDialog.show()
    }

    /**
     * 关闭弹窗
     */
    fun dismissDialog2() {
        // Clearing the field lets the next showKeepWaitDialog or onRealOrderDispatchFail create a
        // fresh dialog.
        if (dialog != null && dialog!!.isShowing)
            dialog!!.dismiss()
        dialog = null
    }

    /**
     * 等待接单倒计时
     *
     * @param msg
     */
    override fun onOrderTitleMessage(bean: OrderInfoBean, msg: String, title: String) {
        // Uses the same deadline as updateWaitState, but from the bean passed in. If the time is
        // already up, the order is cancelled at once: with an alert time of 1000, 30 keep seconds
        // and a server time of 1040, remain is -10 and cancelOrder runs without a dialog.
        if (bean.iskeepwait_alert_time > 0) { // 获取到值,立即唤起弹窗
            val serverTimestamp = WebSocketManager.instance.getServerTimestamp()
            val endTime = (ServiceCityManager.instance.indexData?.configs?.btn_keep_seconds ?: 30) + bean.iskeepwait_alert_time

            val remain = endTime - serverTimestamp
            if (remain > 0) {
                showKeepWaitDialog(title, msg, remain)
            } else {
                mPresenter.cancelOrder(OrderManager.instance.order.order_id)
            }
        }
    }

    /**
     * 显示保持等待接单弹窗
     */
    fun showKeepWaitDialog(title: String, msg: String, remain: Long) {
        // Set before the null check, so even a request dropped because a dialog is already open
        // still marks the result as "timeout".
        dispatchResult = "timeout" // 弹窗中不管点击哪个按钮都算弹窗失败
        // If either dialog is already open, this call's title, message and remain are discarded.
        if (dialog == null) {
            dialog = DispatchFailDialog(this, title, msg, remain, object : DispatchFailDialog.OnDispatchListener {
                override fun onConfirm() {
                    // Keep waiting asks the presenter to request service again for the same order.
                    mPresenter.requestingService(OrderManager.instance.order.order_id)
                }

                override fun onCancel() {
                    mPresenter.cancelOrder(OrderManager.instance.order.order_id)
                }

                // The dialog reports its own dismissal so the field is cleared and a later dialog
                // can be shown.
                override fun dismiss() {
                    dismissDialog2()
                }
            })
            dialog?.show()
        }
    }

    /**
     * 显示派单失败弹窗
     */
    override fun onRealOrderDispatchFail(msg: String) {
        dispatchResult = "timeout"

        // A countdown of 0 falls back to btn_keep_seconds, or 30 without configs; for example, 0
        // becomes 30.
        var countdown = OrderManager.instance.order.dispatch_fail_countdown
        if (countdown == 0) {
            countdown = ServiceCityManager.instance.indexData?.configs?.btn_keep_seconds ?: 30
        }
        if (dialog == null) {
            dialog = DispatchFailDialog(this, R.string.order_not_car.getStringRes(this), msg, countdown.toLong(), object : DispatchFailDialog.OnDispatchListener {
                override fun onConfirm() {
                    // Before the queue view appears, confirming re-queries the order; after that,
                    // confirming only lets the dialog close.
                    if (!waitQueueShown) {
                        mPresenter.queryingOrder(OrderManager.instance.order.order_id)
                    }
                }

                override fun onCancel() {
                    // Clears the shared order locally and closes the screen; no cancel request
                    // goes to the presenter on this path.
                    OrderManager.instance.clearOrder()
                    showDriverPackage("")
                }

                override fun dismiss() {
                    dismissDialog2()
                }
            })
            dialog?.show()
        }
    }

    override fun showNoService() {
        showDriverPackage("")
    }

    override fun showCarNeabyMarker(list: List<NearbyCarBean>) {
        // An empty list still clears the map markers through updateNearbyCars and also posts a
        // Firebase order sync event.
        mMapFragtment.updateNearbyCars(list)
        if (list.isEmpty()) {
            FirebaseSyncOrderEvent.postFirebaseSyncOrderEvent()
        }
    }

    override fun onOrderReceived(order: OrderInfoBean) {
        // Life screens are closed first, so the caller sees RESULT_OK with those screens already
        // gone.
        removeLifeActivities()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDispatchedDriver(bean: DispatchedDriverBean) {
        mMapFragtment.onDriverDispatched(bean)
    }

    override fun showWatinResponding() {
        this.showDriverPackage("")
    }

    /**
     * Rather than dismissing a dialog, this switches the screen to its queued state. It hides the
     * wait-queue panel, shows tv_dispatch_fail, resets the shared order's status and flow_status
     * to 0, and clears the map lines and selection.
     */
    override fun closeDialog() {
        waitQueueShown = true
        lltWaitQueue.gone()
        tvDispatchFail.visible()
        OrderManager.instance.order.status = 0
        OrderManager.instance.order.flow_status = 0
        mMapFragtment.clearPolylines()
        mMapFragtment.resetSelection()
    }

    fun onDispatchRetry() {
    }

    fun onOrderCompleted(message: String) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDispatchedDriverUpdate(bean: DispatchedDriverBean) {
        // Any open dialog is closed before the presenter is told the driver id.
        dismissDialog2()
        mPresenter.settingDestination(bean.driver_id)
    }

    override fun onOrderUpdated(order: OrderInfoBean) {
    }

    fun onOrderDetailLoaded(order: OrderInfoBean) {
    }

    fun onWaitEnded() {
    }

    fun onDriversLoaded(list: List<DriversBean>) {
    }

    fun onOrderTerminated(order: OrderInfoBean) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onOrderTip(tip: String) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onReady() {
        // Start and end coordinates come from the shared order, so the order must already be
        // loaded when the map reports ready.
        val bean = OrderManager.instance.order
        val startLat = bean.start_latitude
        val startLng = bean.start_longitude
        val endLat = bean.end_latitude
        val endLng = bean.end_longitude
        // On Google Maps, the departure marker is placed and the camera fits both points.
        // Otherwise, the map moves to the start, animated only when status is 0 or below, and
        // refreshes the departure info.
        if (mMapFragtment.isGoogleMap()) {
            mMapFragtment.showGoogleDepartureMarker(OrderManager.instance.order.start_latitude, OrderManager.instance.order.start_longitude)
            val boundPoints = arrayListOf<LatLng>()
            boundPoints.add(LatLng(startLat, startLng))
            boundPoints.add(LatLng(endLat, endLng))
            mMapFragtment.fitCameraToBounds(boundPoints, 0) // 将目的坐标和等待坐标自适应到视野
        } else {
            mMapFragtment.moveToLocation(
                OrderManager.instance.order.start_latitude,
                OrderManager.instance.order.start_longitude, needAnimation = OrderManager.instance.order.status <= 0)
            mMapFragtment.resetDepartureInfo(OrderManager.instance.order)
            val boundPoints = arrayListOf<Point>()
            boundPoints.add(Point.fromLngLat(startLng, startLat))
            boundPoints.add(Point.fromLngLat(endLng, endLat))
        }
        // After the delay, the camera is re-centred on the start point whichever map is used, and
        // the loading animation is hidden.
        delayFunc(300) {
            mMapFragtment.setCameraPosition(startLat, startLng, 0f, 0)
            mMapFragtment.dragMapToCenter()
            lottieView.gone()
        }
        // The presenter's query is stopped once the map is drawn; each onResume starts it again.
        mPresenter.stopingQuery()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the presenter's query every time the screen returns to the foreground.
        mPresenter.startingQuery()
    }

    /**
     * 关闭侧滑
     */
    fun closeDrawer() {
        // Closes the left drawer that onNavigationClick opens.
        drawerLayout.closeDrawer(Gravity.LEFT)
    }

    /**
     * 返回订单调度弹窗结果
     * "confirm"
     * "timeout"
     */
    fun getDispatchReason(): String {
        // Returns "confirm" until a keep-wait or dispatch-fail dialog has been shown, and
        // "timeout" after that.
        return dispatchResult
    }

    /**
     * Opens the left drawer and returns true to mark the click as handled.
     */
    override fun onNavigationClick(): Boolean {
        drawerLayout.openDrawer(Gravity.LEFT)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any open dialog so its window does not outlive the activity, then tells
        // OrderManager this listener is gone.
        dismissDialog2()
        OrderManager.instance.notifyOrderDestroy(this)
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketStateEvent(event: SocketStateEvent) {
        // State 1 only sets the connecting text without showing the banner. State 3 shows the
        // connection-failed text, 2 hides the banner, and 4 shows the disconnected text; any other
        // value changes nothing.
        when (event.state) {
            1 -> {
                mSocketHint.setText(getString(R.string.socket_connecting_hint))
            }
            3 -> {
                mSocketHint.setText(getString(R.string.socket_connecting_fail_hint))
                mSocketHint.show()
            }
            2 -> {
                mSocketHint.hide()
            }
            4 -> {
                mSocketHint.setText(getString(R.string.socket_disconnected_hint))
                mSocketHint.show()
            }
        }
    }

    companion object {
        /**
         * Both starters use request code 13, so callers can match this screen's RESULT_OK in
         * onActivityResult.
         */
        fun startFromActivity(context: Activity) {
            val intent = Intent(context, WaitDispatchActivity::class.java)
            context.startActivityForResult(intent, 13)
        }

        /**
         * Started through the fragment, so the result is delivered to that fragment's
         * onActivityResult.
         */
        fun startFromFragment(fragment: Fragment) {
            val intent = Intent(fragment.activity, WaitDispatchActivity::class.java)
            fragment.startActivityForResult(intent, 13)
        }
    }
}
