/*
 * Runs the passenger booking and in-trip screen: a map fragment, a car-type selection panel, a
 * left drawer and a bottom sheet with the waiting-car layout. All order state lives in the shared
 * OrderManager.instance.order. Presenter callbacks, OrderManager state callbacks, EventBus events
 * and activity results update that order and move the UI between address picking, car choice,
 * waiting or in trip, and paid. The activity registers for EventBus and order-state callbacks only
 * in onReady, once the map fragment is ready, and only then restores the camera and acts on the
 * intent extras. A 30-second poll runs while an order is being followed, and onOrderInfoChanged
 * and the cancel paths stop it.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout

import com.airbnb.lottie.LottieAnimationView
import com.zennorel.business.api.model.DirectionsBean
import com.zennorel.passenger.ui.home.model.NearbyCarBean
import com.zennorel.business.api.model.sokcet.event.ChatBeanEvent
import com.zennorel.business.api.model.sokcet.event.SocketStateEvent
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.event.ReadMsgEvent
import com.zennorel.business.manager.LocationEvent
import com.zennorel.business.mvp.BaseMapFragment
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.event.FirebaseTokenEvent
import com.zennorel.business.ui.ext.decodeRoutePoints
import com.zennorel.business.view.DropDownWarning
import com.zennorel.business.view.LoadDataLayout
import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.setOnRxClickListener
import com.zennorel.core.commonext.show
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.ext.dp2px
import com.zennorel.core.ext.toPx
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.onDrawerOpened
import com.zennorel.core.ext.showShortToast
import com.zennorel.core.util.UIUtil
import com.zennorel.core.util.VibrateUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.global.Global
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.service.FirebaseSyncOrderEvent
import com.zennorel.passenger.ui.contact.event.OrderUnreadCountClearEvent
import com.zennorel.passenger.ui.home.contract.InquiryContract
import com.zennorel.passenger.ui.home.fragment.HomeLeftMenuFragment
import com.zennorel.passenger.ui.home.fragment.HomeMapFragment
import com.zennorel.passenger.ui.home.fragment.SelectDiscountCouponFragment
import com.zennorel.passenger.ui.home.fragment.SelectLimousineFragment
import com.zennorel.passenger.ui.home.fragment.ShareDialogFragment
import com.zennorel.passenger.ui.home.fragment.UseCouponDialogFragment
import com.zennorel.passenger.ui.home.impl.InquiryPresenterImpl
import com.zennorel.passenger.ui.home.model.AddressModifyEvent
import com.zennorel.passenger.ui.home.model.AppBackgroundEvent
import com.zennorel.passenger.ui.home.model.BroadBean
import com.zennorel.passenger.ui.home.model.CancelOrderModel
import com.zennorel.passenger.ui.home.model.CarUpgradeEvent
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.DeliveryInfoBean
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.DiscountCouponUseNowEvent
import com.zennorel.passenger.ui.home.model.DispatchedDriverBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.PayStatusEvent
import com.zennorel.passenger.ui.home.model.PaySuccessEvent
import com.zennorel.passenger.ui.home.model.RentalReservationDestroyEvent
import com.zennorel.passenger.ui.home.model.SystemCancelOrderEvent
import com.zennorel.passenger.ui.home.model.TookCouponEvent
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.zennorel.passenger.ui.home.model.order.CarPosBean
import com.zennorel.passenger.ui.home.model.order.DriversBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.StopPointsBean
import com.zennorel.passenger.ui.home.model.order.UsableCouponCount
import com.zennorel.passenger.ui.home.model.order.UseCouponBean
import com.zennorel.passenger.ui.home.widget.MyBottomSheetBehavior
import com.zennorel.passenger.ui.home.widget.WaitingCarLayout
import com.zennorel.passenger.ui.home.widget.dialog.CouponTookDialog
import com.zennorel.passenger.ui.home.widget.dialog.OpenMemberSuccessDialog
import com.zennorel.passenger.ui.life.model.DiscountDataBean
import com.zennorel.passenger.ui.life.model.ShopInfoBean
import com.zennorel.passenger.ui.order.EvaluateActivity
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity
import com.zennorel.passenger.ui.order.WaitDispatchActivity
import com.zennorel.passenger.ui.order.fragment.CancelOtherReasonOptFragment
import com.zennorel.passenger.ui.order.fragment.CancelReasonOptFragment
import com.zennorel.push.util.NotificationHelper
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.gms.maps.model.LatLng
import com.jakewharton.rxbinding2.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_inquiry.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements the view contract, the OrderManager state listener, the map-ready listener and the
 * driver-marker click listener. Every one of these entry points reads or writes
 * OrderManager.instance.order instead of keeping its own copy of the order.
 */
class InquiryActivity : BaseMvpActivity<InquiryContract.View, InquiryContract.Presenter>(),
    InquiryContract.View, OrderManager.OnOrderStateListener, BaseMapFragment.OnMapReadyListener,
    HomeMapFragment.OnDriverInfoClick {
    /**
     * These are the three ways into this screen. The first two launch it for a result with request
     * code 130, so the caller learns about finishWithResult through RESULT_OK. The shop variant
     * uses a plain startActivity and gets no result back.
     */
    companion object {
        fun startWithData(context: Context, data: String = "") {
            val intent = Intent(context, InquiryActivity::class.java)
            intent.putExtra("EXTRA_DATA", data)
            (context as Activity).startActivityForResult(intent, 130)
        }

        /**
         * isEntryIntent is read in handleIntentOrder. When it is true, the order goes straight to
         * payOrder and none of the status handling or polling runs.
         */
        fun startWithOrder(context: Context, data: OrderInfoBean, isEntryIntent: Boolean = false) {
            val intent = Intent(context, InquiryActivity::class.java)
            intent.putExtra("order_info", data)
            intent.putExtra("is_entry_intent", isEntryIntent)
            (context as Activity).startActivityForResult(intent, 130)
        }

        /**
         * addressBean may be null. handleIntentOrder uses the shop data only when both the shop
         * and the start address extras are present.
         */
        fun startWithShop(context: Context, shopInfoBean: ShopInfoBean, addressBean: CityIdBean?) {
            val intent = Intent(context, InquiryActivity::class.java)
            intent.putExtra("shop_info", shopInfoBean)
            intent.putExtra("shop_start_address", addressBean)
            context.startActivity(intent)
        }
    }

    /**
     * The views are looked up lazily on first access, so none of them may be touched before the
     * activity's layout has been inflated.
     */
    private val rootLayout by lazy { findViewById<View>(R.id.root_layout) }
    private val mapLayout by lazy { findViewById<View>(R.id.flt_map) }
    private val loadDataLayout by lazy { findViewById<LoadDataLayout>(R.id.load_data_layout) }
    private val myLocationIcon by lazy { findViewById<ImageView>(R.id.iv_my_location) }
    private val securityCenterText by lazy { findViewById<View>(R.id.tv_security_center) }
    private val securityCenterLeftText by lazy { findViewById<View>(R.id.tv_security_center_left) }
    private val shareButton by lazy { findViewById<View>(R.id.iv_share) }
    private val myLocationLayout by lazy { findViewById<View>(R.id.llt_my_location) }
    private val mIvBack by lazy { findViewById<ImageView>(R.id.iv_back) }
    private val noServiceText by lazy { findViewById<TextView>(R.id.tv_no_service) }
    private val waitingCarLayout by lazy { findViewById<WaitingCarLayout>(R.id.waiting_car_layout) }
    private val mapRoadIcon by lazy { findViewById<ImageView>(R.id.iv_map_road) }
    private val lottieStartView by lazy { findViewById<LottieAnimationView>(R.id.lottie_start) }
    private val lottieEndView by lazy { findViewById<LottieAnimationView>(R.id.lottie_end) }
    private val sliderDepartureIcon by lazy { findViewById<ImageView>(R.id.iv_slider_departure) }
    private val clearAddressIcon by lazy { findViewById<View>(R.id.iv_clear_address) }
    private val toolbarLayout by lazy { findViewById<View>(R.id.flt_toolbar) }
    private val infoLayout by lazy { findViewById<View>(R.id.flt_info) }
    private val avatarIcon by lazy { findViewById<ImageView>(R.id.iv_left) }
    private val leftIconLayout by lazy { findViewById<View>(R.id.flt_iv_left) }
    /**
     * The three lateinit fragments are assigned in initView during onCreate, before any listener
     * or callback that reads them can run.
     */
    private lateinit var mMapFragment: HomeMapFragment
    private lateinit var mLeftFragment: HomeLeftMenuFragment
    private lateinit var mFragmentSelect: SelectLimousineFragment
    /**
     * Holds the 30-second poll subscription. startPoll disposes the old subscription before
     * creating a new one, so at most one interval is live.
     */
    private var pollDisposable: Disposable? = null
    /**
     * This is set in initView and not replaced afterwards, so the !! and ?. uses later only guard
     * the short time before onCreate finishes.
     */
    private var bottomSheetBehavior: MyBottomSheetBehavior<View>? = null
    /**
     * Holds the latest fix from LocationEvent, or the value restored from the saved bundle. While
     * it is null, refreshMapState, requestPickupLocation and locateCurrentPosition do nothing.
     */
    private var currentLocation: Location? = null
    /**
     * Becomes true the first time the sheet reaches state 6. Nothing in this class clears it, so
     * that extra layout update runs only once per activity instance.
     */
    private var sheetLocked = false
    /**
     * Kept so the same dialog can be shown again and can receive every onActivityResult call.
     */
    private var shareDialog: ShareDialogFragment? = null
    /**
     * Holds the coupon chosen for the order being built. An invite-departure coupon stops
     * onQueryArrivalSuccess from replacing the departure, and refreshOrderUi applies this coupon
     * to the car panel.
     */
    private var selectedCoupon: DiscountCouponBean? = null
    /**
     * Kept so that onOrderInfoChanged can dismiss the upgrade dialog once the order is paid.
     */
    private var carUpgradeDialog: KAlertDialogBuilder? = null
    /**
     * The warning banner is built on the first socket-disconnected event and attached to the root
     * layout. Later events reuse the same instance.
     */
    private val networkWarning by lazy {
        DropDownWarning.Builder(UIUtil.getContext(), findViewById<View>(R.id.root_layout) as ViewGroup).apply {
            setIconRes(R.drawable.icon_network_warning)
            setHeight(48.toPx())
            setPadding(10.toPx())
            setBackgroundColorRes(R.color.color_4d000000)
            setTextColor(0xFFFFFFFF.toInt())
            setInterpolator(AnticipateOvershootInterpolator())
        }.build()
    }
    /**
     * Guards onOrderTransfer so that repeated transfer callbacks stack at most one dialog. The
     * dialog's button clears the flag.
     */
    internal var orderTransferShown = false
    override var mPresenter: InquiryContract.Presenter = InquiryPresenterImpl()
    override fun getLayoutResource(): Int = R.layout.activity_inquiry

    /**
     * The order of these calls matters. initView creates the fragments and the bottom sheet,
     * initListener wires clicks that use them, and checkInstanceState restores order and location
     * last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initListener()
        checkInstanceState(savedInstanceState)
    }

    /**
     * On recreation the order is restored from OrderManager's own storage. The "order_info" parcel
     * written in onSaveInstanceState is not read back here; only the location is.
     */
    private fun checkInstanceState(bundle: Bundle?) {
        if (bundle != null) {
            OrderManager.instance.restoreOrder()
            if (bundle.containsKey("location")) {
                currentLocation = bundle.getParcelable<Location>("location")
            }
        }
    }

    private fun initView() {
        // Keeps the screen on for the whole time this activity is visible. showOrderInProgress and
        // onOrderReceived add the same flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setTransparentBar()
        setSwipeBackEnable(false)
        waitingCarLayout.setInquiryActivity(this)
        // Each fragment transaction is committed on its own with commit, which runs
        // asynchronously. The fragments' views therefore do not exist yet when initView returns.
        mFragmentSelect = SelectLimousineFragment.newInstance()
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.flt_fragment_inquiry,
                mFragmentSelect,
                "select"
            )
        }.commit()
        mLeftFragment = HomeLeftMenuFragment()
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.flt_fragment_inquiry_left,
                mLeftFragment,
                "left"
            )
        }.commit()
        mMapFragment = HomeMapFragment.newInstance()
        supportFragmentManager.beginTransaction().apply { replace(R.id.flt_map, mMapFragment, "map") }.commit()
        // Stretches the selection container to the full display width. This is only done when the
        // window and display are available.
        getWindow()?.windowManager?.defaultDisplay?.let {
            val layoutParams = flt_fragment_inquiry.layoutParams
            layoutParams.width = it.width
            flt_fragment_inquiry.layoutParams = layoutParams
        }
        // The car selection panel stays hidden until a route is drawn or refreshOrderUi runs.
        setLimousineFragmentShown(false)
        bottomSheetBehavior =
            MyBottomSheetBehavior.from<View>(findViewById(R.id.rlt_bottom)).apply {
                setBottomSheetCallback(object :
                    MyBottomSheetBehavior.BottomSheetCallback {
                    override fun onSlide(view: View, offset: Float) {
                        updateSheetLayout()
                    }

                    override fun onStateChanged(view: View, oldState: Int, newState: Int) {
                        // The extra layout pass runs only the first time the sheet settles in
                        // state 6 while unlocked. Later visits to that state rely on onSlide and
                        // the global layout listeners.
                        if (newState == 6 && !sheetLocked) {
                            sheetLocked = true
                            updateSheetLayout()
                        }
                    }
                })
            }
        // Both global layout listeners run updateSheetLayout on every layout pass of these panels.
        // This keeps the location button pinned to whichever panel is showing.
        infoLayout.viewTreeObserver.addOnGlobalLayoutListener { updateSheetLayout() }
        flt_select_limousine.viewTreeObserver.addOnGlobalLayoutListener {
            updateSheetLayout()
        }
        // The !! is safe because bottomSheetBehavior was assigned just above.
        waitingCarLayout.setMyBottomSheetBehavior(bottomSheetBehavior!!)
        // The sheet cannot be dragged until an order is shown. showOrderInProgress and
        // onOrderReceived enable dragging, and resetOrderState and the cancel path disable it
        // again.
        bottomSheetBehavior?.setDraggable(false)
        // The account avatar is loaded into both the drawer icon and the back icon, with the
        // default avatar as the placeholder. Without an avatar, neither icon is loaded here.
        UserManeger.instance.account?.avatar?.let {
            it.loadImage(avatarIcon, R.drawable.ic_default_avatar)
        }
        UserManeger.instance.account?.avatar?.let {
            it.loadImage(mIvBack, R.drawable.ic_default_avatar)
        }
    }


    private fun initListener() {
        // Every click stream here is throttled with throttleFirst at 500 ms, so a burst of taps
        // within half a second fires the action once.
        RxView.clicks(shareButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(ShareClickConsumer(shareButton, this))
        RxView.clicks(myLocationIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose(
                        { refreshMapState() },
            { it.printStackTrace() }
        )
        RxView.clicks(securityCenterText).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose(
                        { SecurityCenterActivity.start(this) },
            { it.printStackTrace() }
        )
        RxView.clicks(securityCenterLeftText).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose(
                        { SecurityCenterActivity.start(this) },
            { it.printStackTrace() }
        )
        RxView.clicks(mapRoadIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose(
                        {
                // The old selection is read before toggling. The traffic-layer preference is
                // stored per user id, and onReady reads it back for that same user.
                val selected = mapRoadIcon.isSelected
                if (!mapRoadIcon.isSelected) {
                    mMapFragment.showTrafficLayer()
                } else {
                    mMapFragment.hideTrafficLayer()
                }
                SPUtils.getInstance().put("sp_map_road" + UserManeger.instance.uid, !selected)
                mapRoadIcon.isSelected = !selected
            },
            { it.printStackTrace() }
        )
        RxView.clicks(clearAddressIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose(
                        {
                // For a pickup or drop-off order this opens the airport screen. Otherwise the
                // screen closes with RESULT_OK, returning to the caller's address flow.
                if (OrderManager.instance.order.isPickupOrDropOff()) {
                    PickupAndDropOffAirportActivity.start(this)
                } else
                    finishWithResult()
            },
            { it.printStackTrace() }
        )
        // Each time the drawer opens, the presenter is asked to check the order status.
        drawerLayout_inquiry.onDrawerOpened { mPresenter.checkOrderStatus() }
        waitingCarLayout.setOnWaitingClickListener(object : WaitingCarLayout.OnWaitingClickListener {
            // An empty order number is treated as having no order at all, and the screen is
            // finished with RESULT_OK.
            override fun onUnlockSlide(orderNo: String?) {
                if (!TextUtils.isEmpty(orderNo))
                    OrderStrokeDetailActivity.startWithOrderId(this@InquiryActivity, orderNo!!)
                else
                    onOrderEmpty()
            }

            override fun onCancelOrder(orderNo: String?) {
                if (!TextUtils.isEmpty(orderNo))
                    mPresenter.cancelOrder(orderNo!!)
                else
                    onOrderEmpty()
            }

            // The coupon picker gets the current order's coupon id, total and charter use type.
            // CouponSelectListener is given this activity and the order number.
            override fun onCouponClick(orderNo: String, length: Int) {
                SelectDiscountCouponFragment.newInstance(
                    length,
                    OrderManager.instance.order.coupon_id,
                    OrderManager.instance.order.total,
                    OrderManager.instance.order.charterUseType,
                    CouponSelectListener(this@InquiryActivity, orderNo)
                ).show(supportFragmentManager, "select_discount")
            }
        })
        // The avatar and back icons use two different navigation consumers, each throttled to one
        // click per 500 ms.
        RxView.clicks(avatarIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(NavigationClickConsumer(avatarIcon, this))
        RxView.clicks(mIvBack).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(NavigationClickConsumer2(mIvBack, this))
    }

    /**
     * This is the central handler for a changed order, and it always stops polling first. For an
     * unpaid order, requestOrderStep acts only on status 2, or on status 3 with a cancel fee. For
     * example, status 3 with cancel_fee 5.0 calls useCoupon(order_id, 1). For a paid order, the
     * ride is ended, notifications are cleared and the stored order is cleared. Then the detail is
     * loaded, the evaluation screen is opened and this screen finishes.
     */
    override fun onOrderInfoChanged(info: OrderInfoBean) {
        stopPoll()
        if (!info.isPay()) {
            requestOrderStep(info.order_id, delayOrder = info)
            resetOrderState()
        } else {
            carUpgradeDialog?.dismiss()
            //结束行程
            unloading()
            //移除消息通知栏
            NotificationHelper(this).cancelAll()
            OrderManager.instance.clearOrder()
            mPresenter.loadOrderDetail()
            resetOrderState()
            EvaluateActivity.start(this, info)
            finish()
        }
    }

    /**
     * Runs at the end of onReady, so the map is ready when it starts. Without an order extra, a
     * shop launch sets the departure city and builds a destination with source 2 from the shop's
     * address, where a null coordinate becomes 0.0. refreshOrderUi then runs whether or not shop
     * data was present.
     */
    private fun handleIntentOrder() {
        val order = intent.getParcelableExtra<OrderInfoBean>("order_info")
        if (order == null) {
            val startAddress = intent.getParcelableExtra<CityIdBean>("shop_start_address")
            val shopInfo = intent.getParcelableExtra<ShopInfoBean>("shop_info")
            if (startAddress != null && shopInfo != null) {
                OrderManager.instance.setDepartureCity(startAddress)
                val endBean = CacheLocationBean()
                endBean.address = shopInfo.address
                endBean.latitude = shopInfo.lat?.toDouble() ?: 0.0
                endBean.longitude = shopInfo.lng?.toDouble() ?: 0.0
                endBean.source = 2
                OrderManager.instance.setDestination(endBean)
                OrderManager.instance.order.merchant_id = shopInfo.merchant_id
                OrderManager.instance.saveOrder()
            }
            refreshOrderUi()

            return
        }
        LogUtils.e("inquiry", "当前订单 ${order.order_id} status is ${order.status}")
        val isEntry = intent.getBooleanExtra("is_entry_intent", false)
        // An entry launch only pays the order. No status UI is shown and no poll starts.
        if (isEntry) {
            mPresenter.payOrder(order)
        } else {
            // Only status 1 is branched on. is_received 0 shows the order in progress and 1 shows
            // the received state. Any other value re-selects the first driver's car type when
            // drivers exist. The poll starts for every non-entry order, whatever its status.
            if (order.status == 1) {
                if (order.is_received == 0) {
                    showOrderInProgress(order)
                } else if (order.is_received == 1) {
                    onOrderReceived(order)
                } else if ((order.driver_data?.size ?: 0) > 0 && !OrderManager.instance.order.isReservation()) {
                    mPresenter.selectCarType(order.driver_data[0].type_id)
                }
            }
            startPoll()
        }
    }

    /**
     * Shared by onOrderStarted, onOrderDispatched and the intent path. It swaps the address bar
     * for the waiting layout, makes the sheet draggable, resets the map overlays and driver
     * markers, vibrates, and drops any selected coupon. It also sets pay type 1 and restarts the
     * poll.
     */
    private fun showOrderInProgress(order: OrderInfoBean) {
        shareButton.show()
        rootLayout.hide()
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        leftIconLayout.show()
        clearAddressIcon.hide()
        hideLoadingAnimations()
        queryCouponInvite()
        waitingCarLayout.setArriveDepartureStatus()
        setSecurityCenterVisible(true)
        waitingCarLayout.refreshAndShow()
        bottomSheetBehavior?.setDraggable(true)
        mMapFragment.showDepartureAndDestination(order)
        mMapFragment.clearPolylines()
        mMapFragment.clearPathPoints()
        mMapFragment.clearMarkers()
        mMapFragment.showDriverMarkers(order)
        mMapFragment.showRouteOverview()
        mMapFragment.resetSelection()
        mPresenter.calculateDestinationTime(order)
        VibrateUtil.vibrate(this@InquiryActivity)
        waitingCarLayout.setUnReadCount(order.unread_msg_count)
        mMapFragment.resetCenterPin()
        clearCoupon()
        setLimousineFragmentShown(false)
        mPresenter.setPayType(1)

        // Only the first driver's type_id is used. The reservation check reads the stored order,
        // not the order passed in.
        if ((order.driver_data?.size ?: 0) > 0 && !OrderManager.instance.order.isReservation()) {
            mPresenter.selectCarType(order.driver_data[0].type_id)
        }

        startPoll()
    }

    override fun onOrderStarted(order: OrderInfoBean) {
        showOrderInProgress(order)
    }

    override fun onOrderDispatched(order: OrderInfoBean) {
        showOrderInProgress(order)
    }

    /**
     * Stops polling and clears the stored order without touching the UI.
     */
    fun onOrderCancelled(message: String) {
        stopPoll()
        OrderManager.instance.clearOrder()
    }

    /**
     * Mirrors showOrderInProgress for an order that a driver has taken. It refreshes the driver
     * status and wait time and asks for the departure time instead of the destination time. The
     * map is redrawn only if the order is already shown. It does not restart polling, and it ends
     * by querying member use with type 1.
     */
    override fun onOrderReceived(order: OrderInfoBean) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        shareButton.show()
        setSecurityCenterVisible(true)
        rootLayout.hide()
        leftIconLayout.show()
        clearAddressIcon.hide()
        mMapFragment.showDriverMarkers(order)
        queryCouponInvite()
        waitingCarLayout.refreshDriverStatus()
        waitingCarLayout.setDriverWaitTime(order.driver_data)
        bottomSheetBehavior?.setDraggable(true)
        waitingCarLayout.refreshAndShow()
        waitingCarLayout.setUnReadCount(order.unread_msg_count)
        updateOrderOnMap(order)
        mPresenter.calculateDepartureTime(order)
        mMapFragment.resetCenterPin()
        mMapFragment.resetSelection()
        clearCoupon()
        setLimousineFragmentShown(false)
        hideLoadingAnimations()

        if ((order.driver_data?.size ?: 0) > 0 && !OrderManager.instance.order.isReservation()) {
            mPresenter.selectCarType(order.driver_data[0].type_id)
        }
        mPresenter.queryUseMember(OrderManager.instance.order.order_id, 1)
    }

    /**
     * The toast is shown first. If the current order has a destination and the previous order also
     * had one, the previous order is restored into the selection state. In that case the sheet is
     * set to state 6, the waiting layout is reset and dragging is locked. In every other case the
     * order is cleared.
     */
    override fun onUserCancelOrderSuccess(message: String, orderInfo: OrderInfoBean) {
        stopPoll()
        message.showShortToast()
        if (!TextUtils.isEmpty(OrderManager.instance.order.end_address)) {
            val lastEndAddress = OrderManager.instance.getLastOrder()?.end_address ?: ""
            if (!TextUtils.isEmpty(lastEndAddress)) {
                OrderManager.instance.restoreLastOrder()
                refreshOrderUi()
                bottomSheetBehavior?.setState(6)
                waitingCarLayout.resetState()
                bottomSheetBehavior?.setDraggable(false)
            } else {
                OrderManager.instance.clearOrder()
            }
        } else {
            OrderManager.instance.clearOrder()
        }
        // A cancel that came from sync or carries a fee continues through onOrderInfoChanged,
        // which queries the order again if it is not yet paid.
        if (orderInfo.isFrom_sync() || orderInfo.cancel_fee > 0.0) {
            // This reaches onOrderInfoChanged, which stops polling again and may call useCoupon
            // when the status calls for payment.
            onOrderInfoChanged(orderInfo)
        }
    }

    /**
     * The update is stored first, so a requestOrderStep called with an empty order number already
     * sees the new data.
     */
    override fun onOrderUpdated(order: OrderInfoBean) {
        OrderManager.instance.updateOrder(order)
        onOrderInfoChanged(order)
    }

    override fun onOrderPending(order: OrderInfoBean) {

    }

    /**
     * Replaces the driver markers on the map with the loaded list.
     */
    fun onDriversLoaded(drivers: List<DriversBean>) {
        mMapFragment.updateDriverMarkers(drivers)
    }

    /**
     * Reservation orders get no arrival text. Both cases ask the presenter to refresh.
     */
    override fun onArrivedBoardingPlace(tip: String) {
        if (!OrderManager.instance.order.isReservation()) {
            waitingCarLayout.setArriveTime(getString(R.string.special_bus_has_arrived_at_the_boarding_place))
        }
        mPresenter.onRefresh()
    }

    override fun onOrderTitleMessage(depOrder: OrderInfoBean, message: String, title: String) {

    }

    /**
     * The broadcast list is shown only when isShow is 1, one second after this call.
     */
    override fun onQueryBroadListSuccess(broad: List<BroadBean>, versionCode: Int, isShow: Int) {
        if (isShow == 1)
            delayFunc(1000) { waitingCarLayout.setBroadList(broad) }
    }

    override fun onOrderTip(msg: String) {

    }

    /**
     * With no fee, the reason picker opens, and picking a reason requests the fee again with that
     * reason. A positive fee opens the cancel screen for a result, passing the fee model and the
     * current status.
     */
    override fun getCancelOrderFeeSuccess(orderId: String, model: CancelOrderModel) {
        if (model.cancel_fee <= 0.0) {
            showChangeCancelDialog(orderId)
        } else {
            OrderCancelActivity.startForResult(this, orderId, model, OrderManager.instance.order.status)
        }
    }

    override fun getUsableCouponCountSuccess(count: UsableCouponCount) {
        waitingCarLayout.updateCouponCount(count.count)
    }

    override fun getUsedCouponPriceSuccess(order_id: String, bean: UseCouponBean) {
        // Both coupon and member dialogs share useCouponListener, so either confirmation refreshes
        // the price in the waiting layout.
        UseCouponDialogFragment.newCouponInstance(order_id, bean, useCouponListener)
            .show(supportFragmentManager, "use_coupon")
    }


    override fun getUseMemberSuccess(order_id: String, data: UseCouponBean, bean: MemberBean?) {
        // The !! requires the presenter to deliver a non-null member bean whenever this callback
        // fires.
        UseCouponDialogFragment.newMemberInstance(order_id, data, bean!!, useCouponListener)
            .show(supportFragmentManager, "use_coupon")
    }

    /**
     * 弹出取消类型
     */
    private fun showChangeCancelDialog(orderNo: String) {
        // The reason list depends on the current order status. A selected reason requests the fee
        // and closes this dialog. "Other" opens the free-text dialog on top and leaves this one
        // open.
        val fragment = CancelReasonOptFragment.newInstance(OrderManager.instance.order.status)
        fragment.setListener(object : CancelReasonOptFragment.OnClickOptListener {
            override fun onReasonSelected(reason: String) {
                mPresenter.getCancelOrderFee(orderNo, reason)
                fragment.dismiss()
            }

            override fun onDeleteClicked() {

            }

            override fun onOtherClicked() {
                showOtherReasonDialog(orderNo)
            }

        })
        fragment.showSafely(supportFragmentManager)
    }

    /**
     * 取消其他原因
     */
    private fun showOtherReasonDialog(orderNo: String) {
        val dialogFragment = CancelOtherReasonOptFragment.newInstance()
        dialogFragment.setListener(object : CancelOtherReasonOptFragment.OnClickOptListener {
            override fun onReasonConfirmed(reason: String) {
                // The free-text reason goes through the same fee request as a preset reason.
                mPresenter.getCancelOrderFee(orderNo, reason)
            }
        })
        dialogFragment.showSafely(supportFragmentManager)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketStateEvent(stateEvent: SocketStateEvent) {
        // Only state 2 shows the banner. Nothing in this class hides it again.
        if (stateEvent.state == 2) {
            networkWarning.show()
        }
    }

    override fun showLoading() {
        // While no order exists, the markers, pickup points and no-service text are cleared for
        // the new pickup lookup.
        if (!OrderManager.instance.hasOrder()) {
            mMapFragment.clearMarkers()
            mMapFragment.clearPathPoints()
            noServiceText.hide()
            getString(R.string.common_getting_boarding_place)
        }
    }

    /**
     * Ignored once an order exists. The camera moves only when the matched place differs from the
     * queried point. Zoom below 10 jumps to 16, otherwise it is kept; for example 8 becomes 16 and
     * 12 stays 12, and with no map it is 16.
     */
    override fun onQueryArrivalSuccess(latitude: Double, longitude: Double, place: CityIdBean) {
        if (OrderManager.instance.hasOrder()) {
            return
        }
        setTitle(place.cityName)
        if (place.latitude != latitude || place.longitude != longitude) {
            val mapZoom = mMapFragment.getGoogleMap()?.cameraPosition?.zoom
            val targetZoom = mapZoom?.let {
                if (it < 10f) {
                    16f
                } else {
                    mapZoom
                }
            }
            mMapFragment.setCameraPosition(place.latitude, place.longitude, targetZoom ?: 16f)
        }
        // An invite-departure coupon keeps the departure it brought. Any other coupon, or no
        // coupon, lets the matched place become the departure.
        if (selectedCoupon != null) {
            if (!selectedCoupon!!.isInviteDeparture()) OrderManager.instance.setDepartureCity(
                place
            )
        } else {
            OrderManager.instance.setDepartureCity(place)
        }
        if (OrderManager.instance.hasDestination()) {
            mMapFragment.showDepartureAndDestination(OrderManager.instance.order)
            mPresenter.reviewOrder(OrderManager.instance.order)
        }
        // The service area polygon is drawn only when it has points. Then each pickup point is
        // added as a path point.
        place.area?.let {
            if (it.points.isNotEmpty()) {
                val latLngData = place.area.pointsLatLng
                mMapFragment.drawPolygon(
                    latLngData,
                    getColorCompat(R.color.color_66349fca),
                    getColorCompat(R.color.color_349fca)
                )
            }
        }
        place.area?.let {
            if (it.pickup_points.isNotEmpty()) {
                for (point in place.area.pickup_points) {
                    mMapFragment.addPathPoint(point)
                }
            }
        }
        noServiceText.hide()
        // The car list reloads only when a destination exists, after the departure has been
        // updated.
        if (OrderManager.instance.hasDestination()) {
            mFragmentSelect.refreshData()
        }
    }

    fun onWaitDispatch() {
        WaitDispatchActivity.startFromActivity(this)
    }

    override fun onOrderStatusChanged(msg: String) {
        alertDialog {
            setTitleRes(R.string.common_warm_prompt)
            setMessageRes(R.string.query_setp_fail)
            // Both buttons call setPayType(2), so cancelling and retrying do the same.
            negativeButton(getString(R.string.common_cancel)) {
                mPresenter.setPayType(2)
            }
            positiveButton(getString(R.string.query_again)) {
                mPresenter.setPayType(2)
            }
            show()
        }
    }

    /**
     * The camera is fitted to the route, both ends and their info are drawn, and the view switches
     * to the car selection state. Nearby drivers are then loaded.
     */
    override fun onRouteDrawn(order: OrderInfoBean, points: List<LatLng>, strBean: DirectionsBean?) {
        mMapFragment.fitCameraToBounds(points)
        mMapFragment.showDepartureAndDestination(order)
        mMapFragment.showDepartureAndDestinationInfo(order, strBean)
        mFragmentSelect.refreshData()
        rootLayout.hide()
        leftIconLayout.hide()
        clearAddressIcon.show()
        hideLoadingAnimations()
        myLocationIcon.isSelected = false
        mMapFragment.resetCenterPin()
        setLimousineFragmentShown(true)
        mPresenter.loadNearbyDrivers()
    }

    override fun onEndDriverWaitTimeChanged(orderInfo: OrderInfoBean) {
        waitingCarLayout.setEndDriverWaitTime(orderInfo.driver_data)
    }

    override fun onDriverInfoClick(view: View, bean: DriversBean) {
        waitingCarLayout.bindDriver(bean)
    }

    fun onDriverTip(msg: String) {

    }

    override fun dismissLoading() {
        // Animations are hidden only without an order. With an order, the in-trip methods hide
        // them themselves.
        if (!OrderManager.instance.hasOrder()) {
            hideLoadingAnimations()
        }
    }

    override fun onDestinationArriveTime(arriveTime: String) {
        // Reservation orders do not show the destination arrival time, but a refresh is requested
        // either way.
        if (!OrderManager.instance.order.isReservation()) {
            waitingCarLayout.setDestinationArriveTime(arriveTime)
        }
        mPresenter.onRefresh()
    }

    override fun showToast(message: String) {
        // Instead of a toast, the message goes into the no-service label, and only while no order
        // exists.
        if (!OrderManager.instance.hasOrder()) {
            noServiceText.text = message
            noServiceText.show()
        }
    }

    override fun onCarPosition(caPosBean: CarPosBean) {
        mMapFragment.updateCarPosition(caPosBean)
    }

    override fun onRealOrderDispatchFail(msg: String) {
        alertDialog {
            setTitle(getString(R.string.common_warm_prompt))
            setMessage(msg)
            setCancelable(false)
            // The confirm button does nothing extra. unloading runs as soon as the dialog is
            // shown, not when it is dismissed.
            positiveButton(R.string.common_comfirn.getStringRes(this@InquiryActivity.getContext())) {
            }
            show()
            this@InquiryActivity.unloading()
        }
    }

    override fun onOrderUnPay(depOrder: OrderInfoBean, message: String) {
        // Paid orders are ignored. Unpaid ones wait 500 ms, then toast and go through
        // onOrderInfoChanged.
        if (!depOrder.isPay()) {
            delayFunc(500) {
                ToastUtils.showShort(message)
                onOrderInfoChanged(depOrder)
            }
        }
    }

    /**
     * Calling this with no argument hides the security center entry.
     */
    fun setSecurityCenterVisible(visible: Boolean = false) {
        securityCenterText.setVisible(visible)
    }

    public override fun onNavigationClick(): Boolean {
        // Opens the drawer from its left edge and reloads the member data in the menu.
        findViewById<DrawerLayout>(R.id.drawerLayout_inquiry).openDrawer(3)
        mLeftFragment.refreshMemberData()
        return true
    }

    fun changeOrderStatus(orderStatus: Int) {
        mPresenter.selectCouponType(orderStatus)
    }

    fun requestOrderInfo(id: String) {
        mPresenter.queryOrderInfo(id)
    }

    fun closeLeftMenu() {
        drawerLayout_inquiry.closeDrawer(3)
    }

    override fun onOrderPaid(depOrder: OrderInfoBean) {
        onOrderInfoChanged(depOrder)
    }

    /**
     * EventBus
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAddressEvent(locationEvent: CacheLocationEvent) {
        // This event is sticky, so a place picked on another screen before this activity
        // registered is delivered right after onReady. Source 1 sets the start, source 6 sets the
        // end, and any other source returns early, which leaves the sticky events in place.
        val data = locationEvent.data ?: return
        when (data.source) {
            1 -> {
                OrderManager.instance.order.end_address_pic = data.pic_name
                applyStartLocation(data)
            }
            6 -> {
                // When a different destination is picked while one already exists, the old
                // destination becomes the single stop point and the new place becomes the
                // destination. For example, with an end at A and a new pick B, the stops become
                // [A] and the end becomes B.
                if (OrderManager.instance.hasDestination() && data.address != OrderManager.instance.order.end_address) {
                    val bean = StopPointsBean()
                    bean.name = OrderManager.instance.order.end_address
                    bean.lat = OrderManager.instance.order.end_latitude
                    bean.lng = OrderManager.instance.order.end_longitude
                    bean.collect_id = OrderManager.instance.order.end_collect_id
                    bean.collect_name = OrderManager.instance.order.end_collect_name
                    val list = arrayListOf<StopPointsBean>().apply {
                        add(bean)
                    }
                    OrderManager.instance.order.stop_points_data = list
                    OrderManager.instance.setDestination(locationEvent.data)
                    if (mMapFragment.isMapReady()) {
                        mMapFragment.showDepartureAndDestination(OrderManager.instance.order)
                    }
                    mPresenter.reviewOrder(OrderManager.instance.order)
                    mFragmentSelect.refreshData()
                } else if (!OrderManager.instance.hasDestination()) {
                    applyEndLocation(data)
                }
            }
            else -> return
        }

        // removeAllStickyEvents drops sticky events of every type, not only this address event.
        EventBus.getDefault().removeAllStickyEvents()
    }

    private fun applyStartLocation(address: CacheLocationBean) {
        // Sets the start and redraws the selection state.
        OrderManager.instance.setDeparture(address)
        refreshOrderUi()
    }

    private fun applyEndLocation(address: CacheLocationBean) {
        OrderManager.instance.setDestination(address)
        refreshOrderUi()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderUnreadCountClearEvent(eventOnly: OrderUnreadCountClearEvent) {
        // Unread-clear events for other orders are ignored.
        val info = OrderManager.instance.order
        if (eventOnly.orderId != info.order_id) {
            return
        }
        waitingCarLayout.setUnReadCount(0)
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onCarUpgradeEvent(event: CarUpgradeEvent) {
        // The dialog is stored so onOrderInfoChanged can dismiss it. The sticky event is removed
        // so it does not show again on the next registration.
        carUpgradeDialog = alertDialog {
            setTitle(getString(R.string.already_upgrade_car))
            setMessage(event.msg)
            setCancelable(false)
            positiveButtonRes(R.string.common_comfirn) {
            }
        }
        carUpgradeDialog?.show()
        EventBus.getDefault().removeStickyEvent(event)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDiscountCouponNowUse(event: DiscountCouponUseNowEvent) {
        // An invite coupon is kept only if it is a departure or destination invite. A departure
        // invite also clears the departure before the screen closes. An invite of any other kind
        // leaves the screen open. A non-invite coupon always closes it.
        if (event.isInvite) {
            if (event.discountCouponBean.isInviteDeparture() || event.discountCouponBean.isInviteDestination()) {
                selectedCoupon = event.discountCouponBean
                if (event.discountCouponBean.isInviteDeparture()) OrderManager.instance.clearDeparture()
                finishWithResult()
            }
        } else {
            finishWithResult()
        }
        EventBus.getDefault().removeStickyEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTookCouponEvent(event: TookCouponEvent) {
        // The car type is selected again first, so the coupon query that follows sees the current
        // car type.
        if ((OrderManager.instance.order.driver_data?.size ?: 0) > 0 && !OrderManager.instance.order.isReservation()) {
            mPresenter.selectCarType(OrderManager.instance.order.driver_data[0].type_id)
        }

        mPresenter.queryUsableCoupon(event.coupon_id, event.msg)
    }

    override fun onCouponSelected(coupon: DiscountCouponBean, msg: String) {
        // "coupon_use_type_invite" is the marker that queryCouponInvite passes. Those lookups only
        // record the use type silently, while other messages show the took-coupon dialog.
        if (TextUtils.equals("coupon_use_type_invite", msg)) {
            OrderManager.instance.couponUseType = coupon.use_type
        } else {
            CouponTookDialog(this, coupon, msg).show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadMsgEvent(eventOnly: ReadMsgEvent) {
        // Same rule as the unread-clear event: only the current order's read state resets the
        // badge.
        val info = OrderManager.instance.order
        if (eventOnly.order_id != info.order_id) {
            return
        }
        waitingCarLayout.setUnReadCount(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatEvent(event: ChatBeanEvent) {
        // Whether this screen is on top tells the waiting layout how to present the chat message.
        // Messages for other orders are dropped.
        val activity = ActivityStack.getInstance().getTopActivity()
        if (event.chatBean.order_id != OrderManager.instance.order.order_id) {
            return
        }
        waitingCarLayout.onChatReceived(
            event.chatBean,
            activity is InquiryActivity
        )
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The share dialog sees every result first, whatever the request code or result code.
        shareDialog?.onActivityResult(
            requestCode,
            resultCode,
            data
        )
        // Only RESULT_OK results are handled. Unknown request codes fall through to super.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                13, 16 -> {
                    if (data != null) {
                        // A clear flag closes this screen. If no order id exists, the pickup point
                        // is looked up again after one second.
                        if (data.getBooleanExtra("extra_is_clear_order_info", false)) {
                            onOrderEmpty()
                        }
                        if (TextUtils.isEmpty(OrderManager.instance.order.order_id)) {
                            delayFunc(1000) { requestPickupLocation() }
                        }
                    }
                }
                181 -> mLeftFragment.updateWalletVisibility()
                1010 -> {
                    if (data != null) {
                        // A returned cancelled order goes through onOrderInfoChanged, which can
                        // trigger the payment step.
                        val orderInfo =
                            data.getParcelableExtra<OrderInfoBean>("cancel_order_info")
                        if (orderInfo != null) {
                            this.onOrderInfoChanged(orderInfo)
                        }
                    }
                }
                307 -> {
                    // A changed order is merged into the stored one, keeping the current
                    // saved-place labels.
                    val order = data?.getParcelableExtra<OrderInfoBean>("extar_order")
                    order?.apply {
                        mergeOrderAddresses(this)
                    }
                }
                214 -> {
                    // A new delivery, one without is_motify, sets use_type 20 and stores the
                    // delivery data. Its stop becomes the only stop point, its departure becomes
                    // the departure city, and its destination is applied last, which also redraws
                    // the UI. A modify result only updates the timeline.
                    if (data != null && !data.getBooleanExtra("is_motify", false)) {
                        val deliverInfo = data.getParcelableExtra<DeliveryInfoBean>("deliver")
                        deliverInfo?.apply {
                            OrderManager.instance.order.use_type = 20
                            OrderManager.instance.order.delivery_data = this
                            if (stop != null) {
                                val pointBean = arrayListOf<StopPointsBean>()
                                StopPointsBean().apply {
                                    name = stop.address
                                    lat = stop.latitude
                                    lng = stop.longitude
                                    collect_id = stop.collect_id
                                    collect_name = stop.collect_name
                                }.apply { pointBean.add(this) }
                                OrderManager.instance.order.stop_points_data = pointBean
                            }
                            if (departure != null) {
                                OrderManager.instance.setDepartureCity(this.departure)
                            }
                            applyEndLocation(destination)
                        }
                    } else {
                        waitingCarLayout.updateTimeline()
                    }
                }
                1312 -> {
                    val resultMessage = data?.getStringExtra("result_message") ?: ""
                    // Pay status 1 moves the stored order to the payment step with status 3.
                    // Otherwise a non-empty message is shown as a toast.
                    val payStatus = data?.getIntExtra("pay_status", 0) ?: 0
                    if (payStatus == 1) {
                        requestOrderStep(orderStatus = 3)
                    } else if (!TextUtils.isEmpty(resultMessage)) {
                        ToastUtils.showShort(resultMessage)
                    }
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The returned order takes the start and end saved-place ids and names from the stored order
     * before it replaces it. The posted flag is 1 only when a stop point appears where there was
     * none before.
     */
    private fun mergeOrderAddresses(momerOrder: OrderInfoBean) {
        val oldOrderInfo = OrderManager.instance.order
        momerOrder.apply {
            end_collect_name = oldOrderInfo.end_collect_name
            end_collect_id = oldOrderInfo.end_collect_id
            start_collect_id = oldOrderInfo.start_collect_id
            start_collect_name = oldOrderInfo.start_collect_name
            var stopChangeStatus = false
            if (oldOrderInfo.hasStopPoint().not() && this.hasStopPoint()) {
                stopChangeStatus = true
            }
            OrderManager.instance.updateOrder(this)
            AddressModifyEvent.post(if (stopChangeStatus) 1 else 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressModifyEvent(event: AddressModifyEvent) {
        // Orders not yet received redraw their markers and timeline. Received orders redraw only
        // if the order is shown on the map. In both cases the user must confirm the new total.
        val order = OrderManager.instance.order
        if (order.is_received != 1) {
            mMapFragment.showDepartureAndDestination(order)
            waitingCarLayout.updateTimeline()
        } else {
            updateOrderOnMap(order)
        }
        alertDialog {
            setTitleRes(R.string.address_modify_pay)
            setMessage(getString(R.string.change_cost, order.total))
            setCancelable(false)
            // Confirming syncs the order; nothing of the reply is kept.
            positiveButton(R.string.common_i_see.getStringRes(this@InquiryActivity)) {
                // Confirming fetches the order info for the current order id.
                requestOrderInfo(OrderManager.instance.order.order_id)
            }
            show()
        }
    }

    private fun requestPickupLocation() {
        // This needs a known GPS fix and a use_type other than 2. The lookup uses the map's center
        // point, not the GPS position.
        if (currentLocation != null && OrderManager.instance.order.use_type != 2) {
            mMapFragment.getCenterLatLngAt()?.apply {
                mPresenter.loadCityByLatLng(this)
            }
        }
    }

    fun locateCurrentPosition() {
        // Moves the camera to the GPS fix and records the selection type preference. With no fix
        // it does nothing.
        currentLocation?.apply {
            mMapFragment.setCameraToLocation(
                this
            )
            SPUtils.getInstance().put("start_confirm_select_type", "自动定位")
        }
    }

    fun resetOrderState() {
        // Hiding the keyboard is deferred through delayFunc. Locking the sheet and refreshing the
        // presenter happen at once.
        delayFunc {
            KeyboardUtils.hideSoftInput(this@InquiryActivity)
        }

        bottomSheetBehavior?.setDraggable(false)
        mPresenter.onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(locationEvent: LocationEvent) {
        val location = locationEvent.location ?: return
        // Only the first fix moves the camera, and only when no departure is set yet. Later fixes
        // are stored and passed to the presenter without moving the map.
        if (currentLocation == null && !OrderManager.instance.hasDeparture()) {
            mMapFragment.setCameraToLocation(location)
        }
        currentLocation = location
        mPresenter.updateLocation(location)
    }

    @Subscribe
    fun onSystemCancelOrderEvent(event: SystemCancelOrderEvent) {
        // This subscriber has no threadMode, so EventBus runs it on the posting thread.
        requestOrderStep(event.order.order_id, delayOrder = event.order)
    }

    @Subscribe
    fun onPayStatusEvent(event: PayStatusEvent) {
        // Passes 3 as orderStatus, which requestOrderStep forwards to useCoupon.
        requestOrderStep(event.orderId, 3)
    }

    private fun requestOrderStep(
        orderNo: String = "",
        orderStatus: Int = 1,
        delayOrder: OrderInfoBean? = null
    ) {
        // Uses the given order, or the stored one if none is given. Only status 2, or status 3
        // with a positive cancel fee, proceeds; status 1, or status 3 with fee 0, does nothing. An
        // empty order number falls back to the stored id, and nothing is sent if both are empty.
        val order = delayOrder ?: OrderManager.instance.order
        if (order.status == 2 || (order.status == 3 && order.cancel_fee > 0)) {
            var orderId: String? = orderNo
            if (TextUtils.isEmpty(orderId)) {
                orderId = OrderManager.instance.order.order_id
            }
            if (!TextUtils.isEmpty(orderId)) {
                mPresenter.useCoupon(orderId!!, orderStatus)
            }
        }
    }


    override fun onDispatchStart() {
        // Shows the same message as onOrderStatusChanged. Here Cancel does nothing and Retry
        // requests the order step for the stored order.
        alertDialog {
            setTitleRes(R.string.common_warm_prompt)
            setMessageRes(R.string.query_setp_fail)
            negativeButton(getString(R.string.common_cancel)) {}
            positiveButton(getString(R.string.query_again)) {
                requestOrderStep(OrderManager.instance.order.order_id)
            }
            show()
        }
    }

    @Subscribe
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        // Runs on the posting thread, since no threadMode is set.
        EvaluateActivity.start(this, event.order)
        finish()
    }

    override fun onBackPressed() {
        // A showing car guide is closed first; only without one does back leave the screen.
        if (mFragmentSelect.isGuideShowing()) {
            mFragmentSelect.dismissGuide()
        } else {
            super.onBackPressed()
        }
    }

    fun onOrderEmpty() {
        finishWithResult()
    }

    fun finishWithResult() {
        // RESULT_OK is what callers that started this screen with request code 130 receive.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onQueryCarTypeSuccess(arriveTime: String) {
        if (!OrderManager.instance.order.isReservation()) {
            waitingCarLayout.setArriveTime(arriveTime)
        }
    }

    override fun onDriverWaitTimeChanged(orderInfo: OrderInfoBean) {
        waitingCarLayout.setDriverWaitTime(orderInfo.driver_data)
    }

    override fun onQueryOrderInfoSuccess(orderId: String) {
        // A successful order info query goes straight on to cancelling that order.
        mPresenter.cancelOrder(orderId)
    }

    override fun onOrderTransfer(order: OrderInfoBean, message: String) {
        // Markers always refresh. The timeline and driver status refresh only for non-reservation
        // orders, and the dialog shows only when none is open.
        mMapFragment.showDriverMarkers(order)
        if (!OrderManager.instance.order.isReservation()) {
            waitingCarLayout.updateTimeline()
            waitingCarLayout.refreshDriverStatus()
        }

        if (orderTransferShown) {
            return
        }
        orderTransferShown = true
        alertDialog {
            setMessage(message)
            positiveButton(R.string.common_i_see.getStringRes(this@InquiryActivity)) {
                orderTransferShown = false
            }
            show()
        }
    }

    override fun onDispatchEnd() {
        waitingCarLayout.setArriveDepartureStatus()
    }

    override fun showCarUpdateDialog(title: String, origin: String, target: String) {
        AlertDialog.Builder(this).apply {
            setMessage(
                getString(
                    R.string.wait_dispatch_dialog_car_update_content,
                    origin,
                    target
                )
            )
            setCancelable(false)
            // Choosing cancel requests the cancel fee with an empty reason. The positive button
            // only closes the dialog.
            setNegativeButton(getString(R.string.home_dialog_cancel_order_confirm)) { dialog, which ->
                cancelOrderFromDialog(dialog, which)
            }
            setPositiveButton(R.string.common_i_see, null)
            show()
        }
    }

    override fun onDispatchedDriver(bean: DispatchedDriverBean) {

    }

    override fun onDispatchedDriverUpdate(bean: DispatchedDriverBean) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRentalReservationDestroyEvent(messageEvent: RentalReservationDestroyEvent) {
        // Clears every sticky event before leaving, so none is replayed the next time this screen
        // registers.
        EventBus.getDefault().removeAllStickyEvents()
        finishWithResult()
    }

    /**
     * The mapState checks run in order. In state 1 with no order, it locates. When returning from
     * background with an order, it stops. In state 2 it locates, loads drivers and keeps the icon
     * selected. In state 1 with an order it shows the route overview, otherwise it locates and
     * loads drivers, and then sets state 2. For example, a tap with an order in state 1 shows the
     * overview, and the next tap locates.
     */
    private fun refreshMapState(isAppChange: Boolean = false) {
        currentLocation?.let {
            if ((mMapFragment.mapState == 1) && TextUtils.isEmpty(OrderManager.instance.order.order_id)) {
                locateCurrentPosition()
            } else {
                //后台切换到前台,不用刷新地址
                if (isAppChange) {
                    return@let
                }
                if (mMapFragment.mapState == 2) {
                    locateCurrentPosition()
                    mPresenter.loadNearbyDrivers()
                    myLocationIcon.isSelected = true
                    return@let
                }
                if ((mMapFragment.mapState == 1)) {
                    mMapFragment.showRouteOverview()
                } else {
                    locateCurrentPosition()
                    mPresenter.loadNearbyDrivers()
                }
                mMapFragment.mapState = 2
            }
            // The icon is deselected on every path that does not return early.
            myLocationIcon.isSelected = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppBackground(event: AppBackgroundEvent) {
        // Reacts only when coming back to the foreground while this screen is on top, after a 500
        // ms delay, and without re-picking an address.
        if (!event.inBackground && ActivityStack.getInstance().getTopActivity() is InquiryActivity) {
            delayFunc(500) {
                refreshMapState(true)
            }
        }
    }

    override fun onReady() {
        // Every registration happens here, so events and order callbacks sent before the map is
        // ready are missed, except sticky events.
        mMapFragment.enableMyLocation()
        mMapFragment.setOnDriverInfoClickListener(this)
        registerListeners()
        mLeftFragment.refreshMemberData()
        // Restores the traffic layer that the road toggle saved for this user.
        val isRoad = SPUtils.getInstance()
            .getBoolean("sp_map_road" + UserManeger.instance.uid, false)
        if (isRoad) {
            mapRoadIcon.isSelected = true
            mMapFragment.showTrafficLayer()
        }
        if (currentLocation != null) {
            delayFunc {
                mMapFragment.setCameraToLocation(currentLocation)
                SPUtils.getInstance().put("start_confirm_select_type", "自动定位")
            }
        } else {
            //没有定位时使用上次保存的位置
            val last = SPUtils.getInstance().getString("Location", "")
            if (last.isNotEmpty()) {
                val lastJson = JSONObject(last)
                delayFunc {
                    if (currentLocation == null) {
                        mMapFragment.setCameraPosition(lastJson.getDouble("lat"), lastJson.getDouble("lng"))

                    } else {
                        mMapFragment.setCameraToLocation(currentLocation)
                        SPUtils.getInstance().put("start_confirm_select_type", "自动定位")
                    }
                }
            }
        }
        // The intent is handled last, so every order path finds a ready map and registered
        // listeners.
        handleIntentOrder()
    }

    private fun registerListeners() {
        EventBus.getDefault().register(this)
        OrderManager.instance.addOrderStateListener(this)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFirebaseTokenEvent(firebaseTokenEvent: FirebaseTokenEvent) {
        // Runs on an EventBus background thread, so the presenter is called off the main thread.
        mPresenter.queryArrival(firebaseTokenEvent.token)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFirebaseSyncOrderEvent(syncOrderEvent: FirebaseSyncOrderEvent) {
        // Also runs on a background thread and triggers the same call as each poll tick.
        pollOrderState()
    }

    @SensorsDataInstrumented
    private fun cancelOrderFromDialog(dialog: DialogInterface, which: Int) {
        // The dialog's cancel path uses an empty reason. The tracking call runs after the request.
        mPresenter.getCancelOrderFee(OrderManager.instance.order.order_id, /* reason= */"")
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    override fun returnShopCoupon(bean: DiscountDataBean?) {
        // The success dialog is shown only for a non-null bean. Its action opens the coupon screen
        // at position 1.
        if (bean != null) {
            val dialog = OpenMemberSuccessDialog(getContext(), bean) {
                DiscountCouponActivity.startWithPosition(this@InquiryActivity, 1)
            }
            dialog.show()
        }
    }

    fun setCoupon(coupon: DiscountCouponBean?) {
        selectedCoupon = coupon
    }

    fun clearCoupon(finishPage: Boolean = false) {
        // finishPage closes the screen only when a coupon was actually set.
        if (selectedCoupon != null) {
            setCoupon(null)
            if (finishPage) {
                finishWithResult()
            }
        }
    }

    /**
     * Returns the screen to the car selection state for the stored order. It redraws the ends if
     * the map is ready, reviews the order, applies any selected coupon, and hides the share and
     * security center entries.
     */
    private fun refreshOrderUi() {
        rootLayout.hide()
        leftIconLayout.hide()
        clearAddressIcon.show()
        hideLoadingAnimations()
        val info = OrderManager.instance
        if (mMapFragment.isMapReady()) {
            mMapFragment.showDepartureAndDestination(info.order)
        }
        mPresenter.reviewOrder(info.order)
        myLocationIcon.isSelected = false
        mMapFragment.resetCenterPin()
        selectedCoupon?.let {
            mFragmentSelect.applyDiscountCoupon(it)
        }
        setLimousineFragmentShown(true)
        shareButton.hide()
        setSecurityCenterVisible()
    }

    private fun hideLoadingAnimations() {
        lottieStartView.hide()
        lottieEndView.hide()
    }

    private fun updateOrderOnMap(order: OrderInfoBean) {
        // Does nothing unless the map already shows an order. The review runs even when the map is
        // not ready.
        if (!mMapFragment.isOrderShown()) {
            return
        }

        if (mMapFragment.isMapReady()) {
            mMapFragment.showDepartureAndDestination(order)
        }
        mPresenter.reviewOrder(order)
    }

    private fun setLimousineFragmentShown(show: Boolean) {
        // Showing the panel also resets the pay type view and the panel height. Hiding it only
        // hides the fragment.
        if (show) {
            showFragment(mFragmentSelect)
            // refreshData runs again below, so the car types reload with or without a coupon.
            if (selectedCoupon == null) {
                mFragmentSelect.refreshData()
            }
            mFragmentSelect.updatePayTypeView(mFragmentSelect.selectedPay)
            mFragmentSelect.updateLayoutHeight()
            mFragmentSelect.refreshData()
        } else {
            hideFragment(mFragmentSelect)
        }
    }

    fun refreshRouteIfReady() {
        // Needs both a departure and a destination. It clears the old route and pickup points
        // before the review draws a new route.
        if (OrderManager.instance.hasDeparture() && OrderManager.instance.hasDestination()) {
            val info = OrderManager.instance.order
            if (mMapFragment.isMapReady()) {
                mMapFragment.showDepartureAndDestination(info)
            }
            mMapFragment.clearPolylines()
            mMapFragment.clearPathPoints()
            mPresenter.reviewOrder(info)
            mFragmentSelect.refreshData()
        }
    }

    internal fun showShareDialog(
        start: String,
        end: String,
        orderNo: String,
        pickDot: String
    ) {
        // A dialog that is still added is removed before being shown again, because the same
        // fragment cannot be shown twice while added.
        if (shareDialog == null) {
            shareDialog = ShareDialogFragment.newInstance()
        } else if (shareDialog!!.isAdded) {
            supportFragmentManager.beginTransaction().remove(shareDialog!!).commit()
        }
        shareDialog?.setShareData(
            start,
            end,
            orderNo,
            2,
            pickDot
        )
        shareDialog?.show(supportFragmentManager, "share")
    }

    // 每30秒同步一次订单状态
    private fun startPoll() {
        stopPoll()
        // The interval starts at 0, so the first sync runs at once. It ticks on RxJava's
        // computation scheduler, so pollOrderState runs off the main thread.
        pollDisposable = Observable.interval(0, 30, TimeUnit.SECONDS)
            .subscribe(
                { pollOrderState() },
                { e: Throwable -> e.printStackTrace() }
            )
    }

    private fun stopPoll() {
        // Setting the field to null lets startPoll and later calls tell that no poll is running.
        pollDisposable?.dispose()
        pollDisposable = null
    }

    private fun pollOrderState() {
        // Each poll tick, and each Firebase sync event, asks the presenter to load the cancel
        // reasons.
        mPresenter.loadCancelReasons()
    }

    private fun queryCouponInvite() {
        // The invite check runs only when the order carries a coupon id above 0.
        if (OrderManager.instance.order.coupon_id > 0) {
            mPresenter.queryUsableCoupon(
                OrderManager.instance.order.coupon_id.toString(),
                "coupon_use_type_invite"
            )
        }
    }

    // 根据底部面板的位置摆放定位按钮和安全中心入口，被顶部栏遮挡时隐藏
    private fun updateSheetLayout() {
        // Waits until the button and at least one panel have been measured. The info panel wins
        // when both have a height. For example, a panel top at y=1200 with a button height of 150
        // gives y=1050, and the button is visible if 1050 is at least the root layout height.
        if (myLocationIcon.height != 0 && (infoLayout.height != 0 || flt_select_limousine.height != 0)) {
            val location = IntArray(2)
            if (infoLayout.height != 0) {
                infoLayout.getLocationOnScreen(location)
                securityCenterLeftText.hide()
            } else {
                flt_select_limousine.getLocationOnScreen(location)
                val leftY = location[1].toFloat() - securityCenterLeftText.height
                if (securityCenterLeftText.y != leftY) {
                    securityCenterLeftText.y = leftY
                }
                // Below the top bar's height it would be covered, so it is hidden instead; its
                // visibility is set once, as a show then hide on every pass asks for another layout.
                securityCenterLeftText.setVisible(leftY >= rootLayout.height)
            }
            val locationY = location[1].toFloat() - myLocationLayout.height
            if (myLocationLayout.y != locationY) {
                myLocationLayout.y = locationY
            }
            myLocationLayout.setVisible(locationY >= rootLayout.height)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Log.d("inquiry_log", "onRestoreInstanceState")
        // Tells the waiting layout that it is being restored after recreation.
        waitingCarLayout.auto_close_show_view = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the order and the last location. checkInstanceState reads back only the location.
        outState.putParcelable("order_info", OrderManager.instance.order)
        currentLocation?.let {
            outState.putParcelable("location", it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        OrderManager.instance.removeOrderStateListener(this)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        //拦截返回键
        return if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun showNearbyCars(cars: List<NearbyCarBean>) {
        // Replaces the nearby car markers with the new list.
        mMapFragment.updateNearbyCars(cars)
    }

    override fun onQueryDirectionsSuccess(sterBean: DirectionsBean) {
        // The load layout is switched to status 11 only when it is not already in that status.
        if (loadDataLayout.status != 11) {
            loadDataLayout.status = 11
        }
        val points = sterBean.decodeRoutePoints()
        mMapFragment.fitCameraToBounds(points)
        // Adds up the leg distances of every route and divides by 1000 for the kilometre string.
        // For example, legs of 1500 and 2300 give 3800, shown as 3.8.
        var distance = 0.0
        for (route in sterBean.routes) {
            for (leg in route.legs) {
                distance += leg.distance.value
            }
        }
        OrderManager.instance.order.apply {
            this.distance = getString(R.string.kilometre, distance / 1000)
            if (mMapFragment.isMapReady()) {
                mMapFragment.showDepartureAndDestinationInfo(this, sterBean, merchant_id <= 0)
            } else {
                mMapFragment.removeMarker("view_id_departure")
                mMapFragment.removeMarker("view_id_destination")
                mMapFragment.removeMarker("view_id_stop")
                delayFunc(500) {
                    mMapFragment.showDepartureAndDestination(this)
                    mMapFragment.showDepartureAndDestinationInfo(
                        this,
                        sterBean,
                        merchant_id <= 0
                    )
                }
            }
        }
        mPresenter.loadNearbyDrivers()
        waitingCarLayout.updateTimeline()
    }

    fun resetWaitingCarLayout() {
        waitingCarLayout.updatePriceInfo()
    }


    /**
     * Both coupon outcomes only refresh the price shown in the waiting layout.
     */
    private val useCouponListener = object : UseCouponDialogFragment.UseCouponSuccessListener {
        override fun onCouponSelected(response: OrderInfoBean) {
            resetWaitingCarLayout()
        }

        override fun onCouponConfirmed(bean: OrderInfoBean) {
            resetWaitingCarLayout()
        }
    }
}
