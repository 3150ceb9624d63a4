/*
 * Runs the passenger home screen, which holds a map fragment, a left drawer menu fragment and an
 * order info bottom sheet. onCreate builds views, click listeners and the location permission
 * flow. Most of the wiring waits for onReady, which the map fragment calls when the map is ready;
 * only then are EventBus and the OrderManager holder registered, so sticky events posted earlier
 * reach the handlers at that point. Camera moves reported by HomeMapFragment go to the presenter,
 * which resolves the pickup point and calls back into the MainContract.View overrides such as
 * onQueryDepartureSuccess. The shared order lives in OrderManager.instance.order. Once a
 * destination is set, control passes to InquiryActivity.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout

import com.airbnb.lottie.LottieAnimationView
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.api.model.sokcet.event.SocketStateEvent
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.ext.isValidUrl
import com.zennorel.business.manager.LocationEvent
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.mvp.BaseMapFragment
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.event.FirebaseTokenEvent
import com.zennorel.business.ui.event.LanguageChangeEvent
import com.zennorel.business.view.CommonDialog
import com.zennorel.business.view.DropDownWarning
import com.zennorel.business.view.LoadDataLayout
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.addCloseListener
import com.zennorel.core.ext.toPx
import com.zennorel.core.ext.isSameDay
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.isSameDay
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.setBottomMargin
import com.zennorel.core.ext.setRightDrawableRes
import com.zennorel.core.ext.resetTranslationX
import com.zennorel.core.ext.resetTranslationX
import com.zennorel.core.ext.resetTranslationY
import com.zennorel.core.ext.slideOutDown
import com.zennorel.core.ext.slideOutLeft
import com.zennorel.core.ext.slideOutRight
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.core.util.GsonUtil
import com.zennorel.core.util.PermissionPageUtils
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.IndexDataBean
import com.zennorel.passenger.common.config.ServiceCityBean
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.service.FirebaseSyncOrderEvent
import com.zennorel.passenger.ui.contact.NoticeMainActivity
import com.zennorel.passenger.ui.contact.event.MessageReadEvent
import com.zennorel.passenger.ui.home.contract.MainContract
import com.zennorel.passenger.ui.home.fragment.HomeLeftMenuFragment
import com.zennorel.passenger.ui.home.fragment.HomeMapFragment
import com.zennorel.passenger.ui.home.fragment.ShareDialogFragment
import com.zennorel.passenger.ui.home.impl.MainPresenterImpl
import com.zennorel.passenger.ui.home.model.AddressModifyEvent
import com.zennorel.passenger.ui.home.model.AppBackgroundEvent
import com.zennorel.passenger.ui.home.model.BroadBean
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.DeliveryInfoBean
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.DiscountCouponUseNowEvent
import com.zennorel.passenger.ui.home.model.HomeAdModel
import com.zennorel.passenger.ui.home.model.InviteDiscountCouponPointBean
import com.zennorel.passenger.ui.home.model.MainBottomBannerV2CollectBean
import com.zennorel.passenger.ui.home.model.MainReadEvent
import com.zennorel.passenger.ui.home.model.MsgCountBean
import com.zennorel.passenger.ui.home.model.NearbyCarBean
import com.zennorel.passenger.ui.home.model.PickupAndDropOffEvent
import com.zennorel.passenger.ui.home.model.RechargeUseNowEvent
import com.zennorel.passenger.ui.home.model.SecondBean
import com.zennorel.passenger.ui.home.model.TookCouponEvent
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.zennorel.passenger.ui.home.model.google.StopDestinationEvent
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.StopPointsBean
import com.zennorel.passenger.ui.home.widget.CityPopup
import com.zennorel.passenger.ui.home.widget.MyBottomSheetBehaviorNew
import com.zennorel.passenger.ui.home.widget.OrderInfoLayout
import com.zennorel.passenger.ui.home.widget.dialog.CouponTookDialog
import com.zennorel.passenger.ui.home.widget.dialog.HomeAdDialog
import com.zennorel.passenger.ui.setting.widget.CheckUnpaidOrderDialog
import com.zennorel.push.util.NotificationHelper
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jakewharton.rxbinding2.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.system.exitProcess

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Acts as the presenter's view. It also receives map-ready, city-popup selection and map-move
 * callbacks, so map gestures, city picks and presenter results all meet in this class.
 */
class MainActivity : BaseMvpActivity<MainContract.View, MainContract.Presenter>(), MainContract.View,
    BaseMapFragment.OnMapReadyListener, CityPopup.OnCitySelectListener, ServiceCityManager.OnDepartureTimezoneListener,
    HomeMapFragment.OnMapboxMoveListener {

    /**
     * Created together with the activity. Every data request below goes through this presenter,
     * and its results come back through the MainContract.View overrides in this class.
     */
    override var mPresenter: MainContract.Presenter = MainPresenterImpl()

    /**
     * Each view below is looked up on first access through findViewById. None of them may be read
     * before the layout has been set.
     */
    private val rootLayout: View by lazy {
        findViewById<View>(R.id.root_layout)
    }

    private val mapContainer: View by lazy {
        findViewById<View>(R.id.flt_map)
    }

    private val inboxIcon: View by lazy {
        findViewById<View>(R.id.iv_main_inbox)
    }

    /**
     * Shown or hidden only by updateRedDot, based on the message count cached in
     * ServiceCityManager.
     */
    private val radDot: View by lazy {
        findViewById<View>(R.id.v_rad_dot)
    }

    private val drawerLayout: DrawerLayout by lazy {
        findViewById<DrawerLayout>(R.id.drawerLayout)
    }

    private val loadDataLayout: LoadDataLayout by lazy {
        findViewById<LoadDataLayout>(R.id.load_data_layout)
    }

    private val myLocationIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_my_location)
    }

    private val securityCenterText: View by lazy {
        findViewById<View>(R.id.tv_security_center_left)
    }

    private val myLocationLayout: View by lazy {
        findViewById<View>(R.id.llt_my_location)
    }

    /**
     * Bound to the iv_avatar view. Both it and leftIcon load the account avatar, and each gets its
     * own throttled click consumer in initListener.
     */
    private val mIvBack: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_avatar)
    }

    private val noServiceText: TextView by lazy {
        findViewById<TextView>(R.id.tv_no_service)
    }

    /**
     * The bottom-sheet content. It gets this activity and the bottom sheet behavior in initView,
     * and most departure and destination text is written through it.
     */
    private val orderInfoLayout: OrderInfoLayout by lazy {
        findViewById<OrderInfoLayout>(R.id.order_info_layout)
    }

    private val mapRoadIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_map_road)
    }

    /**
     * The center Lottie animation plays while the user drags the map. The bottom one replaces it
     * once the move ends or is cancelled.
     */
    private val lottieCenter: LottieAnimationView by lazy {
        findViewById<LottieAnimationView>(R.id.animation_view_center)
    }

    private val lottieBottom: LottieAnimationView by lazy {
        findViewById<LottieAnimationView>(R.id.animation_view_bottom)
    }

    private val sliderDepartureIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_slider_departure)
    }

    private val toolbarTitle: TextView by lazy {
        findViewById<TextView>(R.id.toolbar_title)
    }

    private val clearAddressIcon: View by lazy {
        findViewById<View>(R.id.iv_clear_address)
    }

    private val fragmentContainer: View by lazy {
        findViewById<View>(R.id.flt_fragment)
    }

    private val toolbarContainer: View by lazy {
        findViewById<View>(R.id.flt_toolbar)
    }

    private val orderInfoContainer: View by lazy {
        findViewById<View>(R.id.flt_order_info)
    }

    private val leftIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_left)
    }

    private val leftIconContainer: View by lazy {
        findViewById<View>(R.id.flt_iv_left)
    }

    /**
     * Both fragments are created in initView. Every listener and callback that touches them
     * depends on initView having run first.
     */
    private lateinit var mapFragment: HomeMapFragment
    private lateinit var leftFragment: HomeLeftMenuFragment
    /**
     * Attached to the rlt_order_info_bottom container in initView. It stays null before that,
     * which is why the calls use the safe-call operator.
     */
    private var bottomSheetBehavior: MyBottomSheetBehaviorNew<View>? = null

    /**
     * Holds the latest fix from onLocationEvent, or the value restored from the saved bundle.
     * While it is null, moveToMyLocation runs the permission flow again instead of moving the
     * camera.
     */
    private var lastLocation: Location? = null
    /**
     * Time of the last back press that showed the exit hint. A second press within 2000 ms of it
     * exits the process.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Set when the activity is rebuilt from a saved bundle. It stops showIndexConfig from
     * scheduling its delayed nearby-car query.
     */
    private var hasSavedState: Boolean = false
    private var shareDialog: ShareDialogFragment? = null
    /**
     * True between onResume and onPause. The delayed unpaid-order refresh in onResume checks it so
     * that nothing runs after the screen has left the foreground.
     */
    private var isResumed = false
    /**
     * Set by the first showIndexConfig. Until then, onResume skips the unpaid-order refresh.
     */
    private var isIndexLoaded = false
    /**
     * Set by onCitySelected when location permission is missing. It lets the next
     * queryCenterDeparture run even for use_type 2 and is reset on that run.
     */
    private var needLocationPermission = false
    /**
     * Set just before code moves the camera itself. The next onMoveEnd clears it and skips the
     * center reverse lookup, so that move does not query the pickup point again.
     */
    private var ignoreNextMoveEnd = false
    /**
     * Stays 0 until updateFloatingViews measures the sheet. While it is 0, resetMoveViews always
     * forces the sheet to half-expanded.
     */
    private var sheetState = 0
    /**
     * Set only by onHomeAdReady. showAd caches results that arrive earlier and shows nothing until
     * then.
     */
    private var isHomeAdReady = false
    private var orderDialog: KAlertDialogBuilder? = null

    /**
     * The invite coupon currently being applied. While it is non-null, onQueryDepartureSuccess may
     * refuse departures that do not match one of its points.
     */
    var inviteCoupon: DiscountCouponBean? = null
    /**
     * Makes sure queryNearbyCars is sent once. Both onLocationEvent and the delayed block in
     * showIndexConfig set it before querying.
     */
    var cityIdRequested = false
    var homeAd: HomeAdModel? = null

    /**
     * The three launcher alias components. onAppBackground enables one of them and disables the
     * other two.
     */
    val defaultAlias: ComponentName by lazy { ComponentName(this, "com.zennorel.passenger.ui.welcome.DefaultAliasActivity") }
    val christmasAlias: ComponentName by lazy { ComponentName(this, "com.zennorel.passenger.ui.welcome.AliasChristmasActivity") }
    val newYearAlias: ComponentName by lazy { ComponentName(this, "com.zennorel.passenger.ui.welcome.AliasNewYearActivity") }
    /**
     * Built on the first city tap. Dismissing it restores the down-arrow icon that onCityClick
     * switched to the up-arrow.
     */
    private val cityPopup: CityPopup by lazy {
        CityPopup(this).apply {
            setOnCitySelectListener(this@MainActivity)
            setOnDismissListener {
                toolbarTitle.setRightDrawableRes(R.drawable.ic_nav_city)
            }
            createPopup()
        }
    }

    /**
     * A drop-down warning inside root_layout, 48 dp high, built only when the first state-2 socket
     * event arrives.
     */
    private val socketHint: DropDownWarning by lazy {
        val context = UIUtil.getContext()
        val group = findViewById<View>(R.id.root_layout) as ViewGroup
        DropDownWarning.Builder(context, group).apply {
            setIconRes(R.drawable.icon_network_warning)
            setHeight(48.toPx())
            setPadding(10.toPx())
            setBackgroundColorRes(R.color.color_4d000000)
            setTextColor(Color.WHITE)
            setInterpolator(AnticipateOvershootInterpolator())
        }.build()
    }

    /**
     * Starts at 0 and is passed to every geocoding and nearby-car request. It becomes 1 2000 ms
     * after the first city or departure callback; showCityName, showDestination,
     * onQueryDepartureSuccess and onCityIdFail each schedule that change.
     */
    private var requestType = 0

    companion object {

        /**
         * EXTRA_DATA and is_reservation are put on the intent. onNewIntent reads is_reservation to
         * open the departure time picker when this activity is already running.
         */
        fun start(context: Context, data: String = "", isReservation: Boolean = false) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("EXTRA_DATA", data)
            intent.putExtra("is_reservation", isReservation)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_main

    /**
     * Views and listeners come first because the listeners use the fragments created in initView.
     * The saved state is read before the permission check. Everything that needs the map waits for
     * onReady.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.e("lifecycle", "22")
        super.onCreate(savedInstanceState)
        FirebaseAnalytics.getInstance(this)
        initView()
        initListener()
        checkInstanceState(savedInstanceState)
        checkLocationPermission()
    }

    /**
     * Most clicks go through RxView with throttleFirst(500 ms), so repeated taps within half a
     * second fire once. The empty error lambdas drop stream errors.
     */
    private fun initListener() {
        inboxIcon.setOnClickListener {
            SensorsManager.trackMailboxClick()
            NoticeMainActivity.start(getContext(), 0)
        }

        toolbarTitle.setOnClickListener {
            onCityClick()
        }

        RxView.clicks(myLocationIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose({
            onMyLocationClick()
        }, {})

        RxView.clicks(findViewById<RelativeLayout>(R.id.rlt_no_location)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose({
            SensorsDataAPI.sharedInstance().track("positionOpenPromptClick")
            val pageUtils = PermissionPageUtils(this)
            pageUtils.jumpPermissionPage()
        }, {})

        RxView.clicks(securityCenterText).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose({
            SecurityCenterActivity.start(this)
        }, {})

        // Reads the current selection, shows or hides the traffic layer to match, saves the new
        // state under a per-uid key, then flips the icon. onReady reads the same key back to
        // restore the layer.
        RxView.clicks(mapRoadIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose({
            val isSelected = mapRoadIcon.isSelected
            if (mapRoadIcon.isSelected.not()) {
                mapFragment.showTrafficLayer()
            } else {
                mapFragment.hideTrafficLayer()
            }
            SPUtils.getInstance().put("sp_map_road${UserManeger.instance.uid}", isSelected.not())
            mapRoadIcon.isSelected = !isSelected
        }, {})

        // The reload button of the error state that dismissDialog shows. It starts the index
        // refresh again.
        loadDataLayout.setOnReloadListener { _, _ ->
            mPresenter.refreshData()
        }

        // Login state is checked again every time the drawer closes.
        drawerLayout.addCloseListener {
            mPresenter.checkLogin()
        }

        // For airport pickup or drop-off orders, this reopens that screen instead of clearing the
        // destination.
        RxView.clicks(clearAddressIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose({
            if (OrderManager.instance.order.isPickupOrDropOff()) {
                PickupAndDropOffAirportActivity.start(this)
            } else {
                clearDestinationInfo(true)
            }
        }, {})

        RxView.clicks(leftIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(MainActivityRxClickConsumer1(leftIcon, this))
        RxView.clicks(mIvBack).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(MainActivityRxClickConsumer2(mIvBack, this))

        // A non-empty token triggers the discount coupon load. onFirebaseTokenEvent sends a
        // refreshed token down the same path.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener {
            if (it.isSuccessful) {
                val token = it.result?.token
                if (!TextUtils.isEmpty(token)) {
                    mPresenter.loadDiscountCoupon(token!!)
                }
                Log.d("FirebaseInstanceId", "token received")
            } else {
                Log.w("FirebaseInstanceId", "getInstanceId failed" + it.exception?.localizedMessage)
            }
        }
    }

    private fun onMyLocationClick() {
        moveToMyLocation()
    }

    /**
     * Does nothing while no service cities are loaded or while an order exists. Otherwise it
     * switches to the up-arrow and a white toolbar, then shows the popup under the title.
     */
    private fun onCityClick() {
        if (ServiceCityManager.instance.serviceCities.isEmpty()) return
        if (OrderManager.instance.hasOrder()) return
        toolbarTitle.setRightDrawableRes(R.drawable.ic_nav_city_up)
        toolbarContainer.setBackgroundColor(resources.getColor(R.color.white))
        cityPopup.setCities(ServiceCityManager.instance.serviceCities)
        cityPopup.showAsDropDown(toolbarTitle)
    }

    /**
     * Keeps the screen on for as long as this window is shown. Swipe-back is disabled here.
     */
    private fun initView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setTransparentBar()
        setSwipeBackEnable(false)
        val title = getString(R.string.please_choose_city_text)
        setToolbarTitle(title)
        toolbarTitle.setRightDrawableRes(R.drawable.ic_nav_city)
        orderInfoLayout.setActivity(this)
        leftFragment = HomeLeftMenuFragment()
        // The fragment transactions are committed asynchronously, so the map fragment is not
        // attached yet. Map work is deferred to onReady.
        supportFragmentManager.beginTransaction().replace(R.id.flt_fragment, leftFragment, "left").commit()
        mapFragment = HomeMapFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.flt_map, mapFragment, "map").commit()
        mapFragment.setOnMapboxMoveListener(this)
        // Makes the drawer fragment container exactly as wide as the display.
        window?.windowManager?.defaultDisplay?.let { display ->
            val width = display.width
            fragmentContainer.layoutParams = fragmentContainer.layoutParams.apply {
                this.width = width
            }
        }

        showSeeMoreIfNeeded()
        // The cap on the order info container height: screen height minus 60 dp. For example, with
        // a 2340 px screen and 3x density, 180 px is subtracted, giving 2160 px. It is applied
        // whenever the sheet settles in any state other than dragging.
        val expand = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(60f)
        val orderInfoBottomContainer = findViewById<RelativeLayout>(R.id.rlt_order_info_bottom)
        bottomSheetBehavior = MyBottomSheetBehaviorNew.from<View>(orderInfoBottomContainer)
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        bottomSheetBehavior?.addBottomSheetCallback(object : MyBottomSheetBehaviorNew.BottomSheetCallback {
            override fun onStateChanged(bottomSheet: View, oldState: Int, newState: Int) {
                Log.e("MyBottomSheetBehavior", "oldstate $oldState newState $newState")
                // The first drag hides the see-more hint and saves the time. showSeeMoreIfNeeded
                // then keeps the hint hidden for the rest of that day.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    SensorsDataAPI.sharedInstance().track("homepageSlideDown")
                    val seeMoreText = findViewById<LinearLayout>(R.id.llt_see_more)
                    seeMoreText.gone()
                    SPUtils.getInstance().put("see_more_show_time", System.currentTimeMillis())
                }
                if (newState != BottomSheetBehavior.STATE_DRAGGING) {
                    val params = orderInfoContainer.layoutParams
                    if (orderInfoContainer.height > expand) {
                        params.height = expand
                        orderInfoContainer.layoutParams = params
                    }
                }
                if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    updateFloatingViews()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                updateFloatingViews()
            }

        })

        // The floating views are repositioned on every layout pass of the order container, as well
        // as on every sheet slide and settle.
        orderInfoContainer.viewTreeObserver.addOnGlobalLayoutListener {
            updateFloatingViews()
        }
        orderInfoLayout.setMyBottomSheetBehavior(bottomSheetBehavior!!)

        UserManeger.instance.account?.avatar?.let {
            it.loadImage(leftIcon, R.drawable.ic_default_avatar)
        }

        UserManeger.instance.account?.avatar?.let {
            it.loadImage(mIvBack, R.drawable.ic_default_avatar)
        }

        updateRedDot()
    }

    /**
     * The saved time defaults to 0, so on first launch the hint is always shown. It shows again on
     * the first launch of each new day.
     */
    private fun showSeeMoreIfNeeded() {
        if (!isSameDay(System.currentTimeMillis(), SPUtils.getInstance().getLong("see_more_show_time", 0))) {
            val seeMoreText = findViewById<LinearLayout>(R.id.llt_see_more)
            seeMoreText.visible()
        }
    }

    /**
     * Called from onReady. The move-cancel handler runs the same view restore as onMoveEnd, but
     * immediately, and only while no destination is set.
     */
    private fun initMap() {
        mapFragment.setOnMapboxMoveListener(this)

        mapFragment.setOnMoveCancelListener {
            if (OrderManager.instance.hasDestination().not()) {
                resetMoveViews(false)
                orderInfoContainer.alpha = 1f
                orderInfoLayout.resetTranslationY()
                myLocationLayout.resetTranslationX()
                findViewById<View>(R.id.clt_map_center_marker)?.resetTranslationX()
                securityCenterText.resetTranslationX()
                lottieCenter.gone()
                lottieBottom.visible()
                lottieBottom.playAnimation()
            }
        }
        mapFragment.setOnMapboxMoveListener(this)
        // Applies the center-marker offset once the map fragment is usable.
        offsetMapCenterMarker()

    }

    /**
     * Sticky, so a coupon chosen elsewhere is delivered when this activity registers in onReady.
     * The event is removed at the end so it is not applied again on a later registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDiscountCouponNowUse(bean: DiscountCouponUseNowEvent) {
        closeLeftMenu()
        // A departure-type invite clears the departure and asks the user to pick one. Passing
        // isClearOrderInfo as true keeps inviteCoupon through clearDestinationInfo. The map is
        // recentred only for a destination-type invite. Invite coupons of any other type change
        // nothing.
        if (bean.isInvite) {
            if (bean.discountCouponBean.isInviteDeparture() || bean.discountCouponBean.isInviteDestination()) {
                inviteCoupon = bean.discountCouponBean
                if (bean.discountCouponBean.isInviteDeparture()) {
                    OrderManager.instance.clearDeparture()
                    orderInfoLayout.setDepartAddress(getString(R.string.select_pickup_location), false)
                }

                clearDestinationInfo(inviteCoupon?.isInviteDestination() == true, true)

                orderInfoLayout.expand()
                orderInfoLayout.setDisCountCouponUseNow(bean.discountCouponBean)
            }
        } else {
            // For an ordinary coupon, the map recentres on the last fix before the coupon is shown
            // in the sheet.
            clearDestinationInfo(true)
            orderInfoLayout.setDisCountCouponUseNow(bean.discountCouponBean)
        }
        EventBus.getDefault().removeStickyEvent(bean)
    }

    fun closeLeftMenu() {
        drawerLayout.closeDrawer(Gravity.LEFT)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRechargeUseNowUse(bean: RechargeUseNowEvent) {
        closeLeftMenu()
        EventBus.getDefault().removeStickyEvent(bean)
    }

    /**
     * Only state 2 shows the warning. Other states do nothing here, and nothing in this class
     * hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketStateEvent(bean: SocketStateEvent) {
        if (bean.state == 2) {
            socketHint.show()
        }
    }

    /**
     * Returns before the sticky event is removed when fromCompanyUseCarActivity is true, so that
     * event stays posted. Types 0 to 3 choose how the inquiry starts. Any other type only removes
     * the event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPickupAndDropOffEvent(bean: PickupAndDropOffEvent) {
        if (bean.fromCompanyUseCarActivity == true) return
        when (bean.type) {
            0 -> {
                InquiryActivity.startWithData(this)
            }
            1 -> bean.cacheLocationBean?.let { startInquiryWithDestination(it) }
            2 -> bean.airport?.let { startInquiryWithAirport(it) }
            3 -> bean.cacheLocationBean?.let { startInquiryWithStart(it) }
        }
        EventBus.getDefault().removeStickyEvent(bean)
    }

    /**
     * Only source 2 is handled. The first destination becomes the single stop point, and the
     * second becomes the destination. If a destination already exists, the map is redrawn with
     * both ends before the inquiry opens. removeAllStickyEvents clears every sticky event on the
     * default bus, not just this one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStopDestinationEvent(bean: StopDestinationEvent) {
        if (bean.source == 2) {
            bean.mFirstDestination?.let {
                val list = arrayListOf<StopPointsBean>()
                val p = StopPointsBean()
                p.name = it.getAddress()
                p.lat = it.latitude
                p.lng = it.longitude
                p.collect_id = it.getCollect_id()
                p.collect_name = it.getCollect_name()
                list.add(p)
                OrderManager.instance.order.setStop_points_data(list)
            }
            if (OrderManager.instance.hasDestination().not()) {
                bean.mSecondDestination?.let {
                    startInquiryWithDestination(it)
                }
            } else {
                bean.mSecondDestination?.let {
                    val manager = OrderManager.instance
                    manager.setDestination(it)
                    mapFragment.showDepartureAndDestination(manager.order)
                    InquiryActivity.startWithData(this)
                }
            }
            EventBus.getDefault().removeAllStickyEvents()
        }
    }

    /**
     * Updates the account language if it differs, tells OrderManager, applies the stored app
     * language, then recreates the activity. onCreate then runs again with a saved bundle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanguageChange(bean: LanguageChangeEvent) {
        val account = UserManeger.instance.account
        if (account != null) {
            if (bean.language != account.lang) {
                account.lang = bean.language
            }
        }
        OrderManager.instance.onLanguageChanged()
        AppLanguageUtils.changeAppLanguage(PassengerApplication.getInstance(), AppLanguageUtils.getAppLanguage(PassengerApplication.getInstance()))
        recreate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppBackground(bean: AppBackgroundEvent) {
        if (bean.inBackground) {
            // The alias switch runs only while the stored flag sp_app_icon_change_new is already
            // true. An empty or unrecognised icon key falls into the else branch, which enables
            // the default alias.
            if (SPUtils.getInstance().getBoolean("sp_app_icon_change_new", false)) {
                val icon = SPUtils.getInstance().getString("sp_app_icon", "")
                if (icon != null) {
                    // switch the launcher alias that matches the configured festive icon
                    when (icon) {
                        "newyear" -> {
                            setComponentEnabled(false, defaultAlias)
                            setComponentEnabled(true, christmasAlias)
                            setComponentEnabled(false, newYearAlias)
                        }
                        "xmas" -> {
                            setComponentEnabled(false, defaultAlias)
                            setComponentEnabled(true, christmasAlias)
                            setComponentEnabled(false, newYearAlias)
                        }
                        "springfest" -> {
                            setComponentEnabled(false, defaultAlias)
                            setComponentEnabled(false, christmasAlias)
                            setComponentEnabled(true, newYearAlias)
                        }
                        else -> {
                            setComponentEnabled(true, defaultAlias)
                            setComponentEnabled(false, christmasAlias)
                            setComponentEnabled(false, newYearAlias)
                        }
                    }
                    SPUtils.getInstance().put("sp_app_icon_change_new", true)
                }
            }
        } else {
            // Back in the foreground, the map recentres after 500 ms, but only if this activity is
            // on top of the stack.
            val activity = ActivityStack.getInstance().topActivity
            val isMainActivity = activity is MainActivity
            if (isMainActivity) {
                delayFunc(500) {
                    moveToMyLocation()
                }
            }
        }
    }

    /**
     * DONT_KILL_APP lets the package manager switch the alias without stopping the running
     * process.
     */
    private fun setComponentEnabled(showIcon: Boolean, componentName: ComponentName) {
        val newState = if (showIcon) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        packageManager.setComponentEnabledSetting(componentName, newState, PackageManager.DONT_KILL_APP)
    }

    /**
     * A null bean is ignored. Source 1 makes onAddressEvent treat the location as a departure, so
     * it is reverse-geocoded. The camera is moved here as well.
     */
    fun selectInviteDeparture(bean: InviteDiscountCouponPointBean?) {
        bean ?: return
        val location = CacheLocationBean().apply {
            address = bean.point_name
            latitude = bean.lat
            longitude = bean.lng
            source = 1
        }
        mapFragment.setCameraPosition(bean.lat, bean.lng)
        EventBus.getDefault().postSticky(CacheLocationEvent(location))
    }

    /**
     * Skips geocoding and goes straight to the inquiry with this point as destination.
     */
    fun selectInviteDestination(bean: InviteDiscountCouponPointBean?) {
        bean ?: return
        val location = CacheLocationBean().apply {
            address = bean.point_name
            latitude = bean.lat
            longitude = bean.lng
        }
        startInquiryWithDestination(location)
    }

    /**
     * Opening the drawer also refreshes member data, so the menu shows current values.
     */
    public override fun onNavigationClick(): Boolean {
        drawerLayout.openDrawer(Gravity.LEFT)
        leftFragment.refreshMemberData()
        return true
    }

    /**
     * Delivered on a background thread, so presenter.startLocating is called off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFirebaseSyncOrderEvent(bean: FirebaseSyncOrderEvent) {
        syncOrder()
    }

    private fun syncOrder() {
        mPresenter.startLocating()
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFirebaseTokenEvent(bean: FirebaseTokenEvent) {
        mPresenter.loadDiscountCoupon(bean.token)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTookCouponEvent(event: TookCouponEvent) {
        mPresenter.getCouponDetail(event.coupon_id, event.msg)
    }

    /**
     * Type 0 reloads member info, and any other type just updates the red dot. Both repost
     * MessageReadEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainReadEvent(bean: MainReadEvent) {
        if (bean.type == 0) {
            mPresenter.loadMemberInfo()
        } else {
            updateRedDot()
        }
        MessageReadEvent.post()
    }

    /**
     * Ignored while an order exists and for reset-departure events. In those cases, and for
     * sources other than 1 and 2, the sticky event is left posted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAddressEvent(bean: CacheLocationEvent) {
        if (OrderManager.instance.hasOrder().not()) {
            if (bean.isFromResetDeparture.not()) {
                bean.data?.let {
                    when (it.source) {
                        1 -> {
                            // The camera move on the next line would otherwise trigger a second
                            // reverse lookup from onMoveEnd. The alreadyStartCheck flag tells the
                            // presenter that a departure-type invite coupon is active.
                            ignoreNextMoveEnd = true
                            val alreadyStartCheck = inviteCoupon?.isInviteDeparture() ?: false
                            mPresenter.reverseGeocoding(it.latitude, it.longitude,
                                it.getAddress(), it.getCollect_name(),
                                it.getCollect_id(), it.getPic_name(), requestType,
                                alreadyStartCheck
                            )
                            mapFragment.setCameraPosition(it.latitude, it.longitude)
                        }
                        2 -> {
                            // Stores the picture name as the order's end picture before the
                            // destination is set.
                            OrderManager.instance.order.setEnd_address_pic(it.getPic_name())
                            startInquiryWithDestination(it)
                        }
                        else -> return
                    }
                    // Clears every sticky event on the default bus, including unrelated ones.
                    EventBus.getDefault().removeAllStickyEvents()
                }
            }
        }
    }

    /**
     * Each of these helpers writes one endpoint into the shared order and then opens the inquiry
     * screen, which reads that order.
     */
    private fun startInquiryWithDestination(bean: CacheLocationBean) {
        OrderManager.instance.setDestination(bean)
        InquiryActivity.startWithData(this)
    }

    private fun startInquiryWithStart(bean: CacheLocationBean) {
        OrderManager.instance.setDeparture(bean)
        InquiryActivity.startWithData(this)
    }

    fun startInquiryWithAirport(it: ServiceCityBean.AirportsBean) {
        OrderManager.instance.setAirport(it)
        InquiryActivity.startWithData(this)
    }

    /**
     * The restore waits until 250 ms have passed since the gesture started. For example, a move
     * that began 100 ms ago waits 150 ms, so the center animation is visible for at least 250 ms.
     * The restore runs even when the reverse lookup below is skipped.
     */
    override fun onMoveEnd(isMove: Boolean) {
        if (isMove) {
            delayFunc(250 - (System.currentTimeMillis() - lastMoveStartTime)) {
                resetMoveViews(false)
                orderInfoContainer.alpha = 1f
                orderInfoLayout.resetTranslationY()
                myLocationLayout.resetTranslationX()
                findViewById<View>(R.id.clt_map_center_marker)?.resetTranslationX()
                securityCenterText.resetTranslationX()
                lottieCenter.gone()
                lottieBottom.visible()
                lottieBottom.playAnimation()
                LogUtils.e("onMove", "End " + (System.currentTimeMillis() - lastMoveStartTime))
            }
        }
        // The flag is consumed once. After a code-driven camera move, exactly one move end is
        // skipped.
        val ignore = ignoreNextMoveEnd
        if (ignore) {
            ignoreNextMoveEnd = false
            return
        }
        LogUtils.e("onMove", "End $ignore")
        if (OrderManager.instance.hasDestination().not()) {
            queryCenterDeparture()
        }
    }

    private fun queryCenterDeparture() {
        // a direct order (use_type 2) calls moveCamera only after a city switch without location
        // permission, and MainPresenterImpl.moveCamera then skips its query
        if (needLocationPermission || OrderManager.instance.order.use_type != 2) {
            // The one-time permission flag is cleared before querying, so later moves go back to
            // the normal use_type rule.
            needLocationPermission = false
            mapFragment.getCenterLatLngAt()?.let {
                mPresenter.moveCamera(it, requestType)
            }
        }
    }

    /**
     * Only acts while no destination is set. It records the select type and drops a departure-type
     * invite coupon, which clears the destination screen. Camera moves not made by a gesture stop
     * here, so they run no animation.
     */
    override fun onMoveBegin(isMove: Boolean) {
        if (!OrderManager.instance.hasDestination()) {
            SPUtils.getInstance().put("start_confirm_select_type", "地图定位")
            if (inviteCoupon?.isInviteDeparture() == true) {
                clearInviteCoupon(true)
            }
            if (isMove.not()) return
            // Read by onMoveEnd to work out the remaining animation delay.
            lastMoveStartTime = System.currentTimeMillis()
            resetMoveViews(false)
            lottieCenter.visible()
            lottieBottom.gone()
            lottieCenter.playAnimation()
            // While the gesture lasts, the sheet is made invisible and slid down, and the floating
            // buttons slide out to the sides.
            orderInfoContainer.alpha = 0f
            orderInfoLayout.slideOutDown()
            myLocationLayout.slideOutRight()
            findViewById<View>(R.id.clt_map_center_marker)?.slideOutLeft()
            securityCenterText.slideOutLeft()
        }
    }

    /**
     * Forces the sheet to half-expanded only while sheetState is still 0 or when asked to. It
     * always returns the animations, the slider icon and the map to zero vertical offset.
     */
    private fun resetMoveViews(hideNotFound: Boolean = false) {
        if (sheetState == 0 || hideNotFound) {
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        }
        lottieCenter.translationY = 0f
        lottieBottom.translationY = 0f
        sliderDepartureIcon.translationY = 0f
        mapFragment.setMapTranslationY(0f)
    }

    // keeps the floating buttons just above the top edge of the order info sheet
    private fun updateFloatingViews() {
        if (myLocationIcon.height != 0 && orderInfoContainer.height != 0) {
            val location = IntArray(2)
            val height = orderInfoContainer.height
            if (height != 0) {
                orderInfoContainer.getLocationOnScreen(location)
                // Integer arithmetic on the sheet top in screen coordinates. With a root height of
                // 2000 and the sheet top at 1200, the result is (1200 - 2000) / 2 + 2000 = 1600.
                // Any non-zero result stops resetMoveViews from forcing the half-expanded state.
                sheetState = (location[1] - rootLayout.height) / 2 + rootLayout.height
            } else {
                sheetState = 1
            }
            // Each button is placed so its bottom edge touches the sheet top. It is assigned only
            // when the value changes, because this runs from a global layout listener.
            val securityY = location[1].toFloat() - securityCenterText.height
            if (securityCenterText.y != securityY) {
                securityCenterText.y = securityY
            }
            val myLocationY = location[1].toFloat() - myLocationLayout.height
            if (myLocationLayout.y != myLocationY) {
                myLocationLayout.y = myLocationY
            }
            // Hidden once the sheet pushes them up under the toolbar (set once, so no layout loop).
            myLocationLayout.setVisible(myLocationLayout.y >= toolbarContainer.bottom)
            securityCenterText.setVisible(securityCenterText.y >= toolbarContainer.bottom)
        }
    }

    /**
     * Called once from onReady. The resume intent is consumed only once, because it is cleared
     * right after its EXTRA_DATA action is handled. The map zoom uses the departure city id, or 0
     * when there is none.
     */
    private fun initData() {
        mPresenter.refreshData()
        mPresenter.getCollectAddresses()
        mPresenter.loadIndexData(0)
        mPresenter.loadSecondInfo()

        if (PassengerApplication.getInstance().getResumeIntent() != null) {
            val extra = PassengerApplication.getInstance().getResumeIntent()!!.getStringExtra("EXTRA_DATA") ?: ""
            if (!TextUtils.isEmpty(extra)) IntentActivity.handleNotificationAction(this, extra)
        }
        PassengerApplication.getInstance().setResumeIntent(null)
        mPresenter.setMapZoom(ServiceCityManager.instance.departure?.id ?: 0)
    }

    /**
     * Without permission, the saved city is restored first so the map still has a city, and the
     * no-location banner is shown. Granting hides the banner and starts tracking. On a permanent
     * denial a dialog offers the settings page, unless the activity is finishing.
     */
    private fun checkLocationPermission() {
        val permissionGranted = XXPermissions.isGranted(this, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
        if (!permissionGranted) {
            restoreChosenCity()
            findViewById<RelativeLayout>(R.id.rlt_no_location).visible()
            val permissions = XXPermissions.with(this)
            permissions.permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
            permissions.request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    findViewById<RelativeLayout>(R.id.rlt_no_location).gone()
                    val instance = LocationHelper.instance
                    instance.startLocationTracking(this@MainActivity, false)
                    instance.checkLocationEnabled(this@MainActivity)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    orderInfoLayout.resetDeparture()
                    if (XXPermissions.isPermanentDenied(this@MainActivity, permissions)) {
                        if (this@MainActivity.isFinishing) return
                        CommonDialog.showCustomDialog(this@MainActivity, this@MainActivity.getString(R.string.common_warm_prompt),
                            this@MainActivity.getString(R.string.need_location_permission), "", "", false) {
                            val pageUtils = PermissionPageUtils(this@MainActivity)
                            pageUtils.jumpPermissionPage()
                        }
                    } else {
                        ToastUtils.showShort(R.string.need_permission)
                    }
                }
            })
        } else {
            findViewById<RelativeLayout>(R.id.rlt_no_location).gone()
            val helper = LocationHelper.instance
            val res = helper.startLocationTracking(this, false)
            // When startLocationTracking returns false, the location-services check is skipped.
            if (!res) return
            helper.checkLocationEnabled(this)
        }
    }

    /**
     * With a fix and an empty order id, the camera recentres. With a fix but an existing order id,
     * nothing happens. With no fix, the permission flow runs again.
     */
    private fun moveToMyLocation() {
        if (lastLocation != null) {
            if (TextUtils.isEmpty(OrderManager.instance.order.order_id)) {
                locateToCurrent()
                myLocationIcon.isSelected = false
            }
        } else {
            checkLocationPermission()
        }
    }

    /**
     * A null message count leaves the dot as it is.
     */
    private fun updateRedDot() {
        ServiceCityManager.instance.msgCount?.let {
            radDot.setVisible(it.isRedDot())
        }
    }

    fun locateToCurrent() {
        lastLocation?.let {
            mapFragment.setCameraToLocation(it)
            SPUtils.getInstance().put("start_confirm_select_type", "自动定位")
        }
    }

    /**
     * The order is restored from OrderManager. The location key is present only if
     * onSaveInstanceState had a non-null fix to write.
     */
    private fun checkInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            hasSavedState = true
            OrderManager.instance.restoreOrder()
            if (savedInstanceState.containsKey("location")) {
                lastLocation = savedInstanceState.getParcelable("location")
            }
        }
    }

    /**
     * The departure text and the no-service label change only while no order exists.
     */
    override fun showCityName(result: String) {
        delayFunc(2000) {
            requestType = 1
        }
        if (OrderManager.instance.hasOrder().not()) {
            orderInfoLayout.setDepartAddress(result, false)
            noServiceText.text = result
            noServiceText.visible()
        }
    }

    /**
     * Always reloads the full collected-address list through the presenter.
     */
    fun loadCollectByType(type: Int) {
        mPresenter.getCollectAddresses()
    }

    fun deleteCollect(collectId: String) {
        mPresenter.deleteCollect(collectId)
    }

    /**
     * Without an order, this clears the service-area polygons and pickup points and shows the
     * getting-place prompt again.
     */
    override fun refreshHome() {
        if (OrderManager.instance.hasOrder().not()) {
            mapFragment.clearPolygons()
            mapFragment.clearPathPoints()
            noServiceText.gone()
            val str = getString(R.string.common_getting_boarding_place)
            orderInfoLayout.setDepartAddress(str, false)
        }
    }

    // Location
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(locationEvent: LocationEvent) {
        locationEvent.location?.let {
            if (lastLocation == null && !OrderManager.instance.hasDeparture())
                mapFragment.setCameraToLocation(it)

            findViewById<RelativeLayout>(R.id.rlt_no_location).gone()
            lastLocation = it

            if (cityIdRequested.not()) {
                lastLocation?.let { location ->
                    cityIdRequested = true
                    mPresenter.queryNearbyCars(location.latitude, location.longitude, requestType)
                }
            }
            mPresenter.onLocationChanged(it)
        }
    }

    // Index
    override fun showIndexConfig(bean: IndexDataBean) {
        isIndexLoaded = true
        if (loadDataLayout.status != 11) {
            loadDataLayout.status = 11
        }
        val app = PassengerApplication.getInstance()
        if (app.getLaunchIntent() != null) {
            checkEntryIntent(app.getLaunchIntent())
        } else {
            lastLocation?.let {
                mPresenter.reverseGeocoding(it.latitude, it.longitude, cityIds = requestType)
            }
        }
        orderInfoLayout.refreshHomeData(bean.switchCode, bean.is_open_chartered_car, bean.is_open_enp, bean.is_open_provincial_charter)
        SPUtils.getInstance().put("sp_service_phone", bean.consumer_hotline)
        if (!hasSavedState) {
            delayFunc {
                lastLocation?.let {
                    if (cityIdRequested.not()) {
                        cityIdRequested = true
                        mPresenter.queryNearbyCars(it.latitude, it.longitude, requestType)
                    }
                }
            }
        }
        leftFragment.updateWalletVisibility()
        mPresenter.selectTab(UserManeger.instance.account?.popup_id ?: 0)
        if (mapFragment.hasMovedCamera().not()
            && XXPermissions.isGranted(this, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION").not()) {
            mapFragment.setCameraPosition(11.5564, 104.9282)
        }
    }

    /**
     * Shows the index-data error. The reload listener set in initListener retries through
     * refreshData.
     */
    override fun dismissDialog() {
        loadDataLayout.setErrorText(getString(R.string.error_hint_index_data))
        loadDataLayout.showError("error_tag_index_data")
    }

    /**
     * Only type 0 broadcasts reach the sheet. Other types are dropped.
     */
    override fun showBroadcasts(broad: List<BroadBean>, code: Int, type: Int) {
        if (type == 0) {
            orderInfoLayout.setBroadList(broad)
        }
    }

    /**
     * The city id is loaded. The banner load in loadCityConfig is skipped for city id 0.
     */
    override fun showDestination(latitude: Double, longitude: Double, result: CityIdBean) {
        delayFunc(2000) {
            requestType = 1
        }
        mPresenter.loadCityId(result.city_id.toString())
        mPresenter.loadCityId(result.city_id.toString())
        loadCityConfig(result.city_id)
    }

    /**
     * This is where a resolved pickup point is applied, and only while no order exists. The
     * queried point is passed to the presenter as a location only when both coordinates are above
     * 0. The collect address is preferred over the plain address. The result is saved per uid, the
     * same key restoreChosenCity reads.
     */
    override fun onQueryDepartureSuccess(latitude: Double, longitude: Double, result: CityIdBean, isCurrentCity: Boolean, isCache: Boolean) {
        delayFunc(2000) {
            requestType = 1
        }
        LogUtils.e("charco", "getMapboxCenterLatLng = $latitude $longitude ${result.latitude} ${result.longitude} ${result.address}")
        if (OrderManager.instance.hasOrder().not()) {
            if (latitude > 0 && longitude > 0) {
                val location = Location("")
                location.latitude = latitude
                location.longitude = longitude
                mPresenter.onLocationChanged(location)
            }

            SensorsManager.trackStartConfirm()
            orderInfoLayout.setDepartAddress(if (TextUtils.isEmpty(result.collect_address)) result.address else result.collect_address)
            SPUtils.getInstance().put("sp_choose_city${UserManeger.instance.uid}", GsonUtil.toJson(result))
            setToolbarTitle(result.cityName)
            // The camera snaps to the resolved point when asked to or when that point differs from
            // the queried one. ignoreNextMoveEnd stops the snap from starting another lookup. A
            // zoom below 10 becomes 16; for example, a camera at zoom 8 is moved at zoom 16.
            if (isCurrentCity || result.latitude != latitude || result.longitude != longitude) {
                ignoreNextMoveEnd = true
                val camera = mapFragment.getGoogleMap()?.cameraPosition
                var rst = camera?.zoom ?: 16F
                val defaultZoom = 16F
                if (rst < 10F) {
                    rst = defaultZoom
                }
                mapFragment.setCameraPosition(result.latitude, result.longitude, rst)
            }
            // Compares the city before setDepartureCity runs below, so login is checked again only
            // when the city actually changes.
            if (OrderManager.instance.order.city_id != result.city_id) mPresenter.checkLogin()

            //判断邀请券搭车点的时候，是否判断地点
            if (inviteCoupon != null) {
                // A departure-type invite accepts a non-recommended point only if it exactly
                // equals one of the coupon's points. Otherwise the departure is not set and the
                // user is asked to pick a location. On a match, the queried coordinates replace
                // the resolved ones.
                if (inviteCoupon?.isInviteDeparture() == true && result.isRecommendPoint.not()) {
                    val pointBean = inviteCoupon?.points?.find { it.lat == latitude && it.lng == longitude }
                    if (pointBean == null) {
                        orderInfoLayout.setDepartAddress(getString(R.string.select_pickup_location), false)
                    } else {
                        result.longitude = longitude
                        result.latitude = latitude
                        OrderManager.instance.setDepartureCity(result)
                    }
                } else {
                    OrderManager.instance.setDepartureCity(result)
                }
            } else {
                OrderManager.instance.setDepartureCity(result)
            }
            mPresenter.refreshOrders()
            // Only cached results draw the service-area polygon and its pickup points.
            if (isCache) {
                if (result.area != null && result.area.points.isNotEmpty()) {
                    mapFragment.drawPolygon(result.area.getPointsLatLng(), getColorCompat(R.color.color_66349fca), getColorCompat(R.color.color_349fca))
                }
                if (result.area != null && result.area.pickup_points.isNotEmpty()) {
                    result.area.pickup_points.forEach { pick ->
                        mapFragment.addPathPoint(pick)
                    }
                }
            }
            noServiceText.gone()
        }

    }

    fun setToolbarTitle(text: String) {
        toolbarTitle.text = text
    }

    /**
     * Caches the count in ServiceCityManager so updateRedDot and other screens read the same
     * value.
     */
    override fun showMsgCount(bean: MsgCountBean) {
        ServiceCityManager.instance.msgCount = bean
        updateRedDot()
        MessageReadEvent.post()
    }

    override fun hideBanner() {

    }

    /**
     * Called from onReady, so the ad dialog waits for the map. It passes the ad cached by an
     * earlier showAd call.
     */
    fun onHomeAdReady() {
        isHomeAdReady = true
        showAd(homeAd)
    }

    /**
     * A non-null result is always cached. A dialog is shown only when ready and only for the
     * result passed in, so a call with null shows nothing.
     */
    override fun showAd(resultData: HomeAdModel?) {
        resultData?.let {
            homeAd = it
        }
        if (isHomeAdReady.not()) return
        if (homeAd == null) return
        resultData?.let {
            val dia = HomeAdDialog(this, it, HomeAdDialogAction(it, this))
            dia.show()
        }
    }

    /**
     * The invite marker string only copies the coupon's use_type into the order. Any other message
     * shows the took-coupon dialog.
     */
    override fun showCouponDetail(coupon: DiscountCouponBean, msg: String) {
        if (TextUtils.equals("coupon_use_type_invite", msg)) {
            OrderManager.instance.order.use_type = coupon.use_type
        } else {
            CouponTookDialog(this, coupon, msg).show()
        }
    }

    override fun showSecondInfo(bean: SecondBean) {
        orderInfoLayout.clearSignInCorner(bean)
    }

    override fun showIndexData(bean: IndexDataBean) {
        orderInfoLayout.refreshHomeData(bean.switchCode, bean.is_open_chartered_car, bean.is_open_enp, bean.is_open_provincial_charter)
    }

    override fun showNearbyCars(list: List<NearbyCarBean>) {
        mapFragment.updateNearbyCars(list)
    }

    /**
     * Network setup is run again before this screen closes.
     */
    override fun loginOutSuccess(result: ResultBean<Any>) {
        AwesomeQlyApplication.getInstance().initNetwork(this)
        finish()
    }

    override fun loginOutFail(result: String) {
        ToastUtils.showShort(result)
    }

    /**
     * Even on failure, requestType still moves to 1 after 2000 ms, like the success callbacks.
     */
    fun onCityIdFail(result: String) {
        delayFunc(2000) {
            requestType = 1
        }
    }

    /**
     * With no continue_explore entries, the sheet collapses.
     */
    override fun showBannerCollect(result: MainBottomBannerV2CollectBean) {
        orderInfoLayout.bindBannerData(result)

        if (result.continue_explore.isNullOrEmpty()) {
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    /**
     * The dialog's action logs the user out through the presenter.
     */
    override fun showOrderStatus(result: String, bookingNumber: String?) {
        CheckUnpaidOrderDialog(this, bookingNumber, result) { mPresenter.loginOut() }.showDialog()
    }

    /**
     * The choice is saved as a CityIdBean under the same key as a resolved departure. Moving the
     * camera leads to onMoveEnd and a center query. Without location permission,
     * needLocationPermission lets that query run even for use_type 2.
     */
    override fun onCitySelected(result: ServiceCityBean) {
        mPresenter.checkLogin()
        mPresenter.loadCityId(result.id.toString())
        ServiceCityManager.instance.setCurrentCity(result)

        val bean = CityIdBean().apply {
            this.cityName = result.name
            this.city_id = result.id
            this.latitude = result.latitude
            this.longitude = result.longitude
        }
        SPUtils.getInstance().put("sp_choose_city${UserManeger.instance.uid}", GsonUtil.toJson(bean))
        setToolbarTitle(result.name)
        mapFragment.setCameraPosition(result.latitude, result.longitude)
        if (ServiceCityManager.instance.hasService().not()) {
            orderInfoLayout.resetDeparture()
        }
        if (XXPermissions.isGranted(this, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION").not()) {
            needLocationPermission = true
        }
    }

    /**
     * City id 0 loads no banner.
     */
    private fun loadCityConfig(cityId: Int) {
        if (cityId != 0) {
            mPresenter.loadBanner(cityId)
        }
    }

    override fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    override fun showEmptyState() {
        orderInfoLayout.resetDeparture()
    }

    /**
     * Returns the screen to departure selection. The order is cleared last, after the sheet and
     * map reset. isClearOrderInfo false also drops the invite coupon. isShowDialog recentres on
     * the last fix and resolves it again; nothing happens there if there is no fix yet.
     */
    override fun clearDestinationInfo(isShowDialog: Boolean, isClearOrderInfo: Boolean) {
        mPresenter.loadAds()
        rootLayout.visible()
        leftIconContainer.gone()
        clearAddressIcon.gone()
        if (!isClearOrderInfo) {
            inviteCoupon = null
        }
        orderInfoLayout.visible()
        resetMoveViews()
        orderInfoLayout.resetDestination()
        if (isShowDialog) {
            lastLocation?.let {
                mapFragment.setCameraPosition(it.latitude, it.longitude)
                SPUtils.getInstance().put("start_confirm_select_type", "自动定位")
                mPresenter.reverseGeocoding(it.latitude, it.longitude, cityIds = requestType)
            }
        }
        mapFragment.clearMapState()
        OrderManager.instance.clearOrder()
        myLocationIcon.isSelected = false
    }

    /**
     * Sends the saved city through the departure-success path. isCurrentCity true forces the
     * camera move, and isCache false skips polygons. showDestination then loads the city id and
     * banner. Nothing happens when no city was saved for this uid.
     */
    fun restoreChosenCity() {
        val historyChooseCityStr = SPUtils.getInstance().getString("sp_choose_city${UserManeger.instance.uid}")
        if (historyChooseCityStr.isNotEmpty()) {
            val cityBean = GsonUtil.fromJson(historyChooseCityStr, CityIdBean::class.java)
            onQueryDepartureSuccess(cityBean.latitude, cityBean.longitude, cityBean, true, false)
            showDestination(cityBean.latitude, cityBean.longitude, cityBean)
        }
    }

    /**
     * The map is ready. Listeners, data loads and EventBus registration happen here, so sticky
     * events are delivered now. The traffic layer is restored from the per-uid key.
     */
    override fun onReady() {
        mapFragment.enableMyLocation()
        initMap()
        initData()
        registerListeners()
        onHomeAdReady()
        OrderManager.instance.restoreOrder()
        if (SPUtils.getInstance().getBoolean("sp_map_road${UserManeger.instance.uid}", false)) {
            mapRoadIcon.isSelected = true
            mapFragment.showTrafficLayer()
        }

        // With a fix, the camera moves to it after the default delay. Otherwise the stored
        // Location JSON (lat and lng) is used after 1000 ms, unless a fix has arrived by then.
        if (lastLocation != null) {
            delayFunc {
                mapFragment.setCameraToLocation(lastLocation)
                SPUtils.getInstance().put("start_confirm_select_type", "自动定位")
            }
        } else {
            val locationString = SPUtils.getInstance().getString("Location", "")
            if (locationString.isNotEmpty()) {
                val location = JSONObject(locationString)
                delayFunc(1000) {
                    if (lastLocation == null) {
                        mapFragment.setCameraPosition(location.getDouble("lat"), location.getDouble("lng"))
                    } else {
                        mapFragment.setCameraToLocation(lastLocation)
                        SPUtils.getInstance().put("start_confirm_select_type", "自动定位")
                    }

                }
            }
        }
    }

    /**
     * When the account language differs from the app language, the language is set and a
     * LanguageChangeEvent is posted. onLanguageChange, registered just above, responds by
     * recreating the activity.
     */
    private fun registerListeners() {
        mapFragment.setOnMapboxMoveListener(this)
        EventBus.getDefault().register(this)
        OrderManager.instance.addOrderHolder(orderHolder)
        ServiceCityManager.instance.addDepartureTimezoneListener(this)
        UserManeger.instance.account?.let {
            if (AppLanguageUtils.getAppLanguage() != it.lang) {
                AppLanguageUtils.setAppLanguage(it.lang)
                LanguageChangeEvent.post(it.lang)
            }
        }
    }

    /**
     * The share dialog always sees the result first. A cancel with request code 130, 131, 308 or
     * 1001 clears the destination. Only RESULT_OK reaches the request-code switch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        shareDialog?.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_CANCELED
                && (requestCode == 130 || requestCode == 131 || requestCode == 308 || requestCode == 1001)) {
                clearDestinationInfo(true)
            }
        } else {
            when (requestCode) {
                18, 19 -> drawerLayout.closeDrawer(Gravity.LEFT)
                130 -> clearDestinationInfo(true)
                181 -> {
                    leftFragment.refreshMemberData()
                    mPresenter.loadSecondInfo()
                }
                // Skipped when is_motify is true. Otherwise the order becomes use_type 20 with the
                // delivery data, an optional single stop and an optional departure. The inquiry
                // then opens with the delivery destination.
                214 -> {
                    if (data != null && !data.getBooleanExtra("is_motify", false)) {
                        val deliver = data.getParcelableExtra<DeliveryInfoBean>("deliver")
                        if (deliver != null) {
                            OrderManager.instance.order.setUse_type(20)
                            OrderManager.instance.order.setDelivery_data(deliver)
                            if (deliver.stop != null) {
                                val list = arrayListOf<StopPointsBean>()
                                val p = StopPointsBean()
                                p.name = deliver.stop.getAddress()
                                val stop = deliver.stop
                                p.lat = stop.latitude
                                p.lng = stop.longitude
                                p.collect_id = stop.getCollect_id()
                                p.collect_name = deliver.stop.getCollect_name()
                                list.add(p)
                                OrderManager.instance.order.setStop_points_data(list)
                            }
                            if (deliver.departure != null) {
                                OrderManager.instance.setDepartureCity(deliver.departure)
                            }
                            startInquiryWithDestination(deliver.destination)
                        }
                    }
                }
                // The pay status is set to -1 before handleOrderFinish, so the order is treated as
                // unpaid and goes to the unpaid check.
                1001 -> {
                    OrderManager.instance.order.setPay_status(-1)
                    handleOrderFinish(OrderManager.instance.order)
                    clearDestinationInfo(true)
                }
                1012 -> Unit
                // A pay_status of 1 runs the unpaid check with isShowDialog 3. Otherwise a
                // non-empty result message is shown as a toast.
                1312 -> {
                    val message = data?.getStringExtra("result_message") ?: ""
                    if ((data?.getIntExtra("pay_status", 0) ?: 0) == 1) {
                        checkUnpaidOrder(isShowDialog = 3)
                    } else if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showShort(message)
                    }
                }
                307 -> {
                    data?.getParcelableExtra<OrderInfoBean>("extar_order")?.let {
                        updateOrderInfo(it)
                    }
                }
                308 -> clearDestinationInfo(true)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The returned bean keeps the collect names and ids of the current order. stopAdded is worked
     * out before updateOrder replaces the order. For example, a current order with no stop and a
     * returned bean with one posts ADDRESS_ADD, and every other case posts ADDRESS_MODIFY.
     */
    private fun updateOrderInfo(bean: OrderInfoBean) {
        val current = OrderManager.instance.order
        bean.setEnd_collect_name(current.getEnd_collect_name())
        bean.setEnd_collect_id(current.getEnd_collect_id())
        bean.setStart_collect_id(current.getStart_collect_id())
        bean.setStart_collect_name(current.getStart_collect_name())
        val stopAdded = !current.hasStopPoint() && bean.hasStopPoint()
        OrderManager.instance.updateOrder(bean)
        AddressModifyEvent.post(if (stopAdded) AddressModifyEvent.ADDRESS_ADD else AddressModifyEvent.ADDRESS_MODIFY)
    }

    override fun onOrderPaid(order: OrderInfoBean) {
        handleOrderFinish(order)
    }

    /**
     * The toast is shown 500 ms later, only for an unpaid order and only if the activity is not
     * finishing by then.
     */
    override fun onOrderUnPay(order: OrderInfoBean, msg: String) {
        if (!order.isPay()) {
            delayFunc(500) {
                if (!isFinishing) {
                    ToastUtils.showShort(msg)
                }
            }
        }
    }

    /**
     * onResume registers the order holder and onPause removes it. The unpaid-order refresh runs
     * after the default delay only once index data has loaded, and only if the screen is still
     * resumed.
     */
    override fun onResume() {
        super.onResume()
        OrderManager.instance.addOrderHolder(orderHolder)
        OrderManager.instance.checkOrderStatus()
        LogUtils.e("企业支付 is personalUseCar")
        isResumed = true
        mPresenter.loadMemberInfo()
        if (isIndexLoaded) {
            delayFunc {
                if (isResumed.not()) return@delayFunc
                refreshUnpaidOrder()
            }
        }
    }

    private fun refreshUnpaidOrder() {
        checkUnpaidOrder()
        syncOrder()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
        OrderManager.instance.removeOrderHolder(orderHolder)
    }

    /**
     * With a destination and no order, back returns to departure selection, or to the airport
     * screen for pickup or drop-off orders. Otherwise the open drawer closes first. Two presses
     * within 2000 ms stop services and end the process: presses at 0 and 1500 ms exit, while
     * presses at 0 and 2500 ms only show the hint again.
     */
    override fun onBackPressed() {
        if (OrderManager.instance.hasDestination() && !OrderManager.instance.hasOrder()) {
            if (OrderManager.instance.order.isPickupOrDropOff()) {
                PickupAndDropOffAirportActivity.start(this)
            } else {
                clearDestinationInfo()
            }
        } else {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT)
                return
            }
            if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                PassengerApplication.getInstance().stopServices()
                exitProcess(0)
            } else {
                lastBackPressTime = System.currentTimeMillis()
                ToastUtils.showShort(getString(R.string.home_exit_app_hint))
            }
        }

    }

    /**
     * The location is written only when present, matching the containsKey check in
     * checkInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        with(outState) {
            putParcelable("order_info", OrderManager.instance.order)
            lastLocation?.let {
                putParcelable("location", it)
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Log.d("charco", "onRestoreInstanceState")
        // Set on the sheet after a restore.
        orderInfoLayout.auto_close_show_view = true
    }

    /**
     * Registered in registerListeners and onResume and removed in onPause. Created and updated
     * orders go to the inquiry screen. Payment changes and resets are ignored while the activity
     * is finishing.
     */
    private val orderHolder: OrderManager.OrderHolder = object : OrderManager.OrderHolder {
        override fun onOrderUpdated(order: OrderInfoBean) {
            gotoInquiryActivity(order)
        }

        override fun onOrderPayChanged(order: OrderInfoBean) {
            if (isFinishing) {
                return
            }
            handleOrderFinish(order)
        }


        override fun onOrderReset() {
            if (isFinishing) {
                return
            }
            clearDestinationInfo(true)
        }

        override fun onOrderCreated(order: OrderInfoBean) {
            gotoInquiryActivity(order)
        }

    }

    /**
     * Does nothing while finishing. Otherwise the inquiry opens with this order after 500 ms.
     */
    fun gotoInquiryActivity(bean: OrderInfoBean) {
        if (isFinishing) {
            return
        }
        delayFunc(500) {
            InquiryActivity.startWithOrder(this@MainActivity, bean)
        }

    }

    /**
     * An unpaid order goes to the unpaid-order check. A paid one dismisses the order dialog,
     * cancels every notification, clears the order and checks the app version. The keyboard hide
     * and broadcast reload in reSet run either way.
     */
    fun handleOrderFinish(bean: OrderInfoBean) {
        disposeTimer()
        if (bean.isPay().not()) {
            checkUnpaidOrder(bean.getOrder_id(), orderInfoBean = bean)
        } else {
            orderDialog?.dismiss()
            unloading()
            NotificationHelper(this).cancelAll()
            OrderManager.instance.clearOrder()
            mPresenter.checkVersion()
        }
        reSet()
    }

    fun reSet() {
        delayFunc {
            KeyboardUtils.hideSoftInput(this@MainActivity)
        }
        mPresenter.loadBroadcasts()
    }

    /**
     * Does nothing when no invite coupon is held. When reset is true, it also clears the
     * destination screen.
     */
    fun clearInviteCoupon(reset: Boolean) {
        if (inviteCoupon != null) {
            inviteCoupon = null
            if (reset) {
                clearDestinationInfo(true)
            }
        }
    }

    /**
     * Set in onMoveBegin and read in onMoveEnd. 0 means no gesture has started yet.
     */
    private var lastMoveStartTime = 0L

    private fun disposeTimer() {
        timerDisposable?.dispose()
        timerDisposable = null
    }

    private var timerDisposable: Disposable? = null

    /**
     * Only status 2, or status 3 with a positive cancel fee, is checked. An empty id falls back to
     * the current order's id, and if that is empty too, no request is made. For example, status 3
     * with cancel_fee 0 is skipped.
     */
    private fun checkUnpaidOrder(orderId: String? = "", isShowDialog: Int = 1, orderInfoBean: OrderInfoBean? = null) {
        val bean = orderInfoBean ?: OrderManager.instance.order
        if (bean.status == 2 || (bean.status == 3 && bean.cancel_fee > 0)) {
            var id = orderId
            if (TextUtils.isEmpty(id)) id = OrderManager.instance.order.order_id

            if (!TextUtils.isEmpty(id)) {
                mPresenter.loadOrderStatus(id!!, isShowDialog)
            }
        }

    }

    /**
     * Undoes the EventBus and timezone-listener registrations from registerListeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        ServiceCityManager.instance.removeDepartureTimezoneListener(this)
    }

    /**
     * A launch intent stored on the application is handled even when the activity is only brought
     * to the front.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (PassengerApplication.getInstance().getLaunchIntent() != null) {
            checkEntryIntent(PassengerApplication.getInstance().getLaunchIntent())
        }
        Log.d("charco", "onNewIntent = $intent")
        if (intent?.getBooleanExtra("is_reservation", false) == true) {
            orderInfoLayout.showDepartureTimePicker()
        }
    }

    /**
     * A valid url query parameter opens the web view and clears the launch intent. Otherwise,
     * without an order, the start, stop and end extras default to 0.0. If any start or end
     * coordinate is invalid, the method returns before the final clear, so the launch intent stays
     * stored. A stop point is added only when both of its coordinates are non-zero.
     */
    fun checkEntryIntent(intent: Intent?) {
        if (intent == null) return
        val uri = intent.data
        val url = uri?.getQueryParameter("url")
        if (isValidUrl(url)) {
            BaseWebViewActivity.start(this, url!!)
            PassengerApplication.getInstance().setLaunchIntent(null)
            return
        }
        if (!OrderManager.instance.hasOrder()) {
            val address = intent.getStringExtra("START_ADDRESS")
            val longitude = intent.getDoubleExtra("START_LONGITUDE", 0.0)
            val latitude = intent.getDoubleExtra("START_LATITUDE", 0.0)

            val stopAddress = intent.getStringExtra("STOP_ADDRESS")
            val stopLongitude = intent.getDoubleExtra("STOP_LONGITUDE", 0.0)
            val stopLatitude = intent.getDoubleExtra("STOP_LATITUDE", 0.0)

            val endAddress = intent.getStringExtra("END_ADDRESS")
            val endLongitude = intent.getDoubleExtra("END_LONGITUDE", 0.0)
            val endLatitude = intent.getDoubleExtra("END_LATITUDE", 0.0)

            val helper = LocationHelper.instance
            if (!helper.isValidLongitude(longitude) || !helper.isValidLongitude(endLongitude)
                || !helper.isValidLatitude(latitude) || !helper.isValidLatitude(endLatitude)) return

            val c = OrderManager.instance.order
            mapFragment.clearMapState()
            c.start_address = address
            c.start_latitude = latitude
            c.start_longitude = longitude

            c.end_address = endAddress
            c.end_latitude = endLatitude
            c.end_longitude = endLongitude

            if (stopLongitude != 0.0 && stopLatitude != 0.0) {
                val list = arrayListOf<StopPointsBean>()
                val p = StopPointsBean()
                p.name = stopAddress
                p.lat = stopLatitude
                p.lng = stopLongitude
                list.add(p)
                c.setStop_points_data(list)
            }
            // The prepared order goes to the inquiry after 500 ms. When an order already exists,
            // the intent is only cleared.
            delayFunc(500) { InquiryActivity.startWithOrder(this, c, true) }
        }

        PassengerApplication.getInstance().setLaunchIntent(null)
    }

    /**
     * Sets a bottom margin of -250 dp in pixels on the center marker and gives the same pixel
     * value to the map fragment, so both use one offset.
     */
    private fun offsetMapCenterMarker() {
        val margin = SizeUtils.dp2px((-250F))
        val lp = findViewById<ConstraintLayout>(R.id.clt_map_center_marker)
        lp.setBottomMargin(margin)
        mapFragment.setCenterMarkerOffset(margin)
    }
}
