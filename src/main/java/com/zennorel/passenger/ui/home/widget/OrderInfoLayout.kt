/*
 * Builds the home screen's order-entry panel that sits in a bottom sheet: it inflates one layout,
 * wires a grid of shortcut icons, a banner list, the departure, destination and time rows and two
 * banner-area lists, and sends each tap to another screen, a dialog or a toast. Most routing reads
 * shared order and city state from the OrderManager and ServiceCityManager singletons and from the
 * host MainActivity, so setActivity has to run before taps can open screens. Sheet sizing is split
 * between two global-layout listeners, which cap this view's height and set the behavior's peek
 * and max heights, and the callback added in setMyBottomSheetBehavior. The peek height depends on
 * the expanded flag that expand and getBannersFail toggle. Data comes in through refreshHomeData,
 * bindBannerData, setBroadList and the address and time setters, and PickUpTimePicker reports back
 * through onTimeSelected.
 */
package com.zennorel.passenger.ui.home.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Outline
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.AdapterViewFlipper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.core.util.MyGridSpacingItemDecoration
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.colorKeyword
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.setBackgroundFromUrl
import com.zennorel.core.ext.clearDrawables
import com.zennorel.core.ext.setGridLayoutManager
import com.zennorel.core.ext.setHorizontalLayoutManager
import com.zennorel.core.ext.setRightMargin
import com.zennorel.core.ext.setTopMargin
import com.zennorel.core.util.GsonUtil
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.IndexDataBean
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.collection.fragment.HomeQuickLocationFragment
import com.zennorel.passenger.ui.home.BaseWebViewActivity
import com.zennorel.passenger.ui.home.CompanyUseCarActivity
import com.zennorel.passenger.ui.home.CouponPackageActivity
import com.zennorel.passenger.ui.home.DepartureInputActivity
import com.zennorel.passenger.ui.home.DestinationInputActivity
import com.zennorel.passenger.ui.home.DestinationMapActivity
import com.zennorel.passenger.ui.home.DiscountCouponActivity
import com.zennorel.passenger.ui.home.FlashDeliverActivity
import com.zennorel.passenger.ui.home.JoinCompanyActivity
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.home.PickupAndDropOffAirportActivity
import com.zennorel.passenger.ui.home.RentalReservationActivity
import com.zennorel.passenger.ui.home.ShareWebActivity
import com.zennorel.passenger.ui.home.adapter.BottomActivityAreaAdapter
import com.zennorel.passenger.ui.home.adapter.BottomExploreActivityAreaAdapter
import com.zennorel.passenger.ui.home.adapter.BroadScrollAdapter
import com.zennorel.passenger.ui.home.adapter.OrderInfoBottomBannerAdapter
import com.zennorel.passenger.ui.home.adapter.OrderInfoVajraPositionAdapter
import com.zennorel.passenger.ui.home.fragment.HomeLeftMenuFragment
import com.zennorel.passenger.ui.home.model.BroadBean
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.MainBottomBannerV2Bean
import com.zennorel.passenger.ui.home.model.MainBottomBannerV2CollectBean
import com.zennorel.passenger.ui.home.model.SecondBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.widget.dialog.InviteSelectLocationDialog
import com.zennorel.passenger.ui.home.widget.dialog.PassengerNumDialog
import com.zennorel.passenger.ui.home.widget.dialog.PickUpTimePicker
import com.zennorel.passenger.ui.life.LocalLifeActivity
import com.zennorel.passenger.ui.rent.RentCarActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import java.util.concurrent.TimeUnit

/**
 * Implements the picker and passenger-count callbacks so this view can be handed to those dialogs
 * as their listener; showDepartureTimePicker passes this to PickUpTimePicker.
 */
@SuppressLint("ClickableViewAccessibility")
class OrderInfoLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr), PickUpTimePicker.OnDepartureTimeSelect,
    PassengerNumDialog.OnPassengerNumListener {

    /**
     * Two-argument constructor used for XML inflation; it passes 0 as defStyleAttr.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Host screen, null until setActivity runs. Handlers check it first and then dereference it
     * with !!, so a tap before setActivity does nothing in those branches.
     */
    private var activity: MainActivity? = null
    /**
     * Set only by setMyBottomSheetBehavior; while it is null, updateSheetHeight returns early and
     * the delayed layout task changes nothing.
     */
    private var bottomSheetBehavior: MyBottomSheetBehaviorNew<View>? = null

    /**
     * Picks the peek-height formula in updateSheetHeight: expand sets it to true and
     * getBannersFail sets it to false.
     */
    private var expanded: Boolean = false;
    var auto_close_show_view = false;

    /**
     * Top row of the panel. Its height is subtracted from this view's height to get the peek
     * height, and a height of 0 means it has not been measured yet.
     */
    private val mLltTop: View by lazy {
        findViewById(R.id.llt_top)
    }
    /**
     * Scroll container whose height the sheet callback caps at the screen height less 60dp
     * whenever a new state other than 1 is reported.
     */
    private val mScrollView: View by lazy { findViewById(R.id.scroll_view_behavior) }
    /**
     * Top background image, resized and filled from the address_banner icon URL in updateIcons.
     */
    private val ivTopBg: View by lazy {
        findViewById(R.id.iv_top_bg)
    }
    /**
     * Broadcast icon that updateIcons swaps to a white drawable and moves down 6dp when a top
     * banner is shown.
     */
    private val ivIcon: ImageView by lazy { findViewById(R.id.iv_icon) }
    private val line: View by lazy {
        findViewById(R.id.line)
    }

    /**
     * Container for the broadcast flipper; updateBroadList hides it when it gets no items.
     */
    private val broadLayout: View by lazy { findViewById(R.id.llt_broad) }
    /**
     * Created on the first non-empty updateBroadList call and reused afterwards by replacing the
     * contents of its list.
     */
    private var broadAdapter: BroadScrollAdapter? = null

    private val departureAddressView by lazy { findViewById<TextView>(R.id.tv_departure_address) }
    private val destinationAddressView by lazy { findViewById<TextView>(R.id.tv_destination_address) }
    private val departureLayout by lazy { findViewById<RelativeLayout>(R.id.llt_departure) }
    private val destinationLayout by lazy { findViewById<RelativeLayout>(R.id.llt_destination) }
    /**
     * Shown only for orders with stop points. Then it carries the final end address, while the
     * main destination row shows the last stop.
     */
    private val secondDestinationLayout by lazy { findViewById<View>(R.id.rlt_second_destination) }
    private val secondDestinationAddressView by lazy { findViewById<TextView>(R.id.tv_second_destination_address) }

    /**
     * Looked up as nullable, so refreshPackageBanner guards each use with a safe call.
     */
    private val couponPackageIcon by lazy {
        findViewById<ImageView?>(R.id.iv_coupon_package)
    }
    private var vajraPositionAdapter: OrderInfoVajraPositionAdapter? = null
    private val mainBottomBannerView by lazy {
        findViewById<RecyclerView>(R.id.rv_main_bottom_banner)
    }
    private var bottomBannerAdapter: OrderInfoBottomBannerAdapter? = null
    /**
     * Adapter for the discount area. bindBannerData pads a single item with an empty bean before
     * handing the list over.
     */
    private val discountActivityAreaAdapter by lazy { BottomActivityAreaAdapter() }
    /**
     * Built with an empty lambda; its taps are handled by the child-click listener set in init.
     */
    private val exploreAdapter: BottomExploreActivityAreaAdapter by lazy { BottomExploreActivityAreaAdapter {  } }
    /**
     * Quick-location list placed into flt_collection by setActivity. resetDestination shows it,
     * and setDestinationAddress and hideCollection hide it.
     */
    private val mCollectionFragment: HomeQuickLocationFragment by lazy { HomeQuickLocationFragment.launch() }

    /**
     * Height cap for this panel: screen height minus 60dp. Example at 3x density on a 2000px
     * screen: 2000 - 180 = 1820px.
     */
    val maxHeight: Int = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(60f)

    init {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the lazy findViewById lookups resolve against it.
        LayoutInflater.from(context).inflate(R.layout.layout_order_info, this, true)
        // Posted so the outline is installed after the first layout; the provider reads the
        // current width and height on each call anyway.
        post { setRoundedOutline(this) }

        findViewById<RecyclerView>(R.id.rv_vajra_position).apply {
            // Four columns, matching the span count given to the spacing decoration, with 15dp
            // gaps.
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(MyGridSpacingItemDecoration(4, SizeUtils.dp2px(15f), false))
            vajraPositionAdapter = OrderInfoVajraPositionAdapter()
            adapter = vajraPositionAdapter
            // Maps each icon's position key to an action; keys not listed do nothing. The guard
            // drops taps whose index is past the data and taps that arrive before setActivity.
            vajraPositionAdapter?.setOnItemClickListener { _, _, position ->
                if (vajraPositionAdapter != null &&
                    vajraPositionAdapter!!.data.size > position && activity != null
                ) {
                    val item = vajraPositionAdapter!!.data[position]
                    when (item.position) {
                        "car_rent" -> {
                            // The chosen city is stored per user id under a prefixed key. When the
                            // stored text is empty the city is null, and the branch shows a toast
                            // instead of opening rental.
                            val historyChooseCityStr = SPUtils.getInstance()
                                .getString("sp_choose_city" + UserManeger.instance.uid)
                            val city: CityIdBean? =
                                if (historyChooseCityStr.isEmpty()) null else GsonUtil.fromJson(
                                    historyChooseCityStr,
                                    CityIdBean::class.java
                                )
                            if (city != null) {
                                SensorsDataAPI.sharedInstance().track("carRentalClick");
                                RentCarActivity.start(activity!!)
                            } else {
                                ToastUtils.showShort(UIUtil.getString(R.string.please_choose_city_text))
                            }
                        }

                        "pickup_icon" ->                    //接送机
                            PickupAndDropOffAirportActivity.start(context as Activity)

                        "book_icon" -> {
                            // Same picker as the departure-time row; it only shows a toast when no
                            // departure is set.
                            showDepartureTimePicker()
                        }

                        "mall_icon" -> {                    //积分商城
                            // Returns from the click lambda when the index data or its H5 URL set
                            // is missing, so the tap is ignored without feedback.
                            val serverUrl =
                                ServiceCityManager.instance.indexData?.h5app_urls
                                    ?: return@setOnItemClickListener
                            // The three web entries differ only in the URL field they read and the
                            // type value 0, 1 or 2 they pass.
                            ShareWebActivity.start(
                                activity!!, serverUrl.score_mall,
                                type = 0
                            )

                        }

                        "invite_friend" -> {                   //邀请有奖
                            val serverUrl =
                                ServiceCityManager.instance.indexData?.h5app_urls
                                    ?: return@setOnItemClickListener
                            ShareWebActivity.start(
                                activity!!, serverUrl.invite,
                                type = 1
                            )

                        }

                        "life_icon" -> {                //本地生活
                            LocalLifeActivity.start(activity!!)
                        }

                        "rental_service" -> {
                            // Rental reservation requires a departure on the shared order; both
                            // extra arguments are null.
                            if (OrderManager.instance.hasDeparture()) {
                                RentalReservationActivity.start(context as Activity, null, null)
                            } else {
                                ToastUtils.showShort(R.string.home_toast_no_select_departure.getStringRes(context))
                            }

                        }

                        "invite_icon" -> {
                            // Members (is_enp_member == 1) get the shared order cleared before the
                            // company screen opens. Everyone else, including a null account, is
                            // sent to the join screen.
                            if (UserManeger.instance.account?.is_enp_member == 1) {
                                OrderManager.instance.clearOrder()
                                CompanyUseCarActivity.startActivity(activity!!, null)
                            } else {
                                //企业用车入口逻辑
                                JoinCompanyActivity.start(activity!!)
                            }

                        }

                        "signin_icon" -> {                        //签到
                            val serverUrl =
                                ServiceCityManager.instance.indexData?.h5app_urls
                                    ?: return@setOnItemClickListener
                            ShareWebActivity.start(
                                activity!!, serverUrl.day_sign,
                                type = 2
                            )

                        }
                    }
                }
            }
        }
        // Single-column banner list. Each item either opens a URL or copies an exchange code,
        // depending on its target_type.
        mainBottomBannerView.apply {
            layoutManager = LinearLayoutManager(context)

            bottomBannerAdapter = OrderInfoBottomBannerAdapter()
            adapter = bottomBannerAdapter
            bottomBannerAdapter?.setOnItemClickListener { _, _, position ->
                if (bottomBannerAdapter != null && bottomBannerAdapter!!.data.size > position) {
                    val item = bottomBannerAdapter!!.data[position]
                    if (activity != null) {
                        // target_type 0 opens the URL with a one-space title and target_type 1
                        // copies exchange_code; any other value, an empty url or an empty code
                        // does nothing.
                        if (item.target_type == 0) {
                            if (!TextUtils.isEmpty(item.url)) {
                                BaseWebViewActivity.start(activity!!, item.url, " ")
                            }
                        } else if (item.target_type == 1) {
                            if (!TextUtils.isEmpty(item.exchange_code)) {
                                // Tracks the copy, puts the code on the system clipboard as plain
                                // text, shows a toast, then opens the coupon screen in
                                // exchange-code mode.
                                SensorsManager.trackVoucherCopy(item.exchange_code);
                                //获取剪贴板管理器：
                                var cm: ClipboardManager =
                                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                // 创建普通字符型ClipData
                                var mClipData = ClipData.newPlainText("Label", item.exchange_code)
                                // 将ClipData内容放到系统剪贴板里。
                                cm.setPrimaryClip(mClipData)
                                ToastUtils.showShort(R.string.redemption_code_claimed_successfully);
                                DiscountCouponActivity.startWithExchangeCode(activity!!);
                            }
                        }
                    }
                }
            }
        }
        // The time row, like the two address rows, passes only the first click in each 500ms
        // window, so a double tap opens one screen.
        val departTimeView = findViewById<View>(R.id.tv_departure_time)
        RxView.clicks(departureLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // When the host holds an invite coupon limited to departure points, the place is
            // chosen from the coupon's points. Cancelling the dialog clears the coupon, passing
            // true, instead of falling back to free text input.
            if (activity?.inviteCoupon != null && activity!!.inviteCoupon!!.isInviteDeparture()) {
                val m = activity ?: return@subscribe
                InviteSelectLocationDialog(m, 0, activity?.inviteCoupon?.points) { select, bean ->
                    if (select) {
                        m.selectInviteDeparture(bean)

                    } else {
                        m.clearInviteCoupon(true);
                    }
                }.show()
            } else  {
                // Otherwise the input screen opens prefilled with the current start address, or
                // with empty text when there is none.
                activity?.let {
                    DepartureInputActivity.start(
                        it,
                        OrderManager.instance.order.start_address ?: ""
                    )
                }
            }
        }
        // A down press inside the right compound drawable opens the destination map and consumes
        // the event. Every other touch returns false and goes on to normal handling.
        findViewById<TextView>(R.id.tv_destination_address).setOnTouchListener { _,e->
            var drawable = findViewById<TextView>(R.id.tv_destination_address).compoundDrawables
            // Index 2 of compoundDrawables is the right-hand drawable. Without one, this handler
            // never consumes a touch.
            val drawableRight = drawable[2]

            // Hit test: x must lie past width - paddingRight - drawable width. Example: width 900,
            // padding 30 and an icon 60 wide give every x above 810.
            if (null != drawableRight && e.action == MotionEvent.ACTION_DOWN
                && e.x > findViewById<TextView>(R.id.tv_destination_address).width - findViewById<TextView>(
                    R.id.tv_destination_address
                ).paddingRight - drawableRight.intrinsicWidth) {
                activity?.run{
                    SensorsManager.trackGetoffFastClick()
                    DestinationMapActivity.start(
                        this,
                        2,
                        false,
                        null
                    )

                }
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }
        // The destination tap needs a departure. Without one, only a toast is shown.
        RxView.clicks(destinationLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            val order = OrderManager.instance
            if (OrderManager.instance.hasDeparture()) {
                // A start_time of 0 on an order that is not marked real means no time was picked
                // yet, so the user is asked for a time first.
                if (!(order.order.isRealOrder == true) && OrderManager.instance
                        .order.start_time == 0L
                )
                    ToastUtils.showShort(R.string.select_departure_time.getStringRes(context))
                else if (order.order.use_type == 20) {
                    activity?.let {
                        FlashDeliverActivity.launch(it)
                    }
                } else if (activity?.inviteCoupon != null && activity!!.inviteCoupon!!.isInviteDestination()) {
                    val m = activity ?: return@subscribe
                    // A coupon whose point list is empty makes the tap do nothing, while a null
                    // point list still opens the dialog.
                    if (activity?.inviteCoupon?.points != null && activity?.inviteCoupon?.points!!.size == 0)
                        return@subscribe;
                    InviteSelectLocationDialog(m, 1, activity?.inviteCoupon?.points) { select, bean ->
                        if (select) {
                            m.selectInviteDestination(bean)

                        } else {
                            m.clearInviteCoupon(true);
                        }
                    }.show()
                } else {
                    // Default path: destination input, prefilled with the current end address or
                    // with empty text.
                    activity?.let {
                        DestinationInputActivity.start(
                            it,
                            OrderManager.instance.order.end_address ?: ""
                        )
                    }
                }

            } else
                ToastUtils.showShort(R.string.home_toast_no_select_departure.getStringRes(context))
        }
        RxView.clicks(departTimeView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            showDepartureTimePicker()
        }
        // Each child tap is tracked with a fixed module label, the item id and its title. Items
        // with a null url are only tracked.
        discountActivityAreaAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as MainBottomBannerV2Bean
            SensorsManager.trackModuleClick(
                "\u4f18\u60e0\u6d3b\u52a8\u4e13\u533a",
                bean.id.toString(),
                bean.title
            )
            if (bean.url != null)
                BaseWebViewActivity.startWithBanner(context, bean.url!!, bean)
        }
        // Same flow as the discount area, with a different module label.
        exploreAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as MainBottomBannerV2Bean
            SensorsManager.trackModuleClick("\u7ee7\u7eed\u63a2\u7d22", bean.id.toString(), bean.title)
            if (bean.url != null)
                BaseWebViewActivity.startWithBanner(context, bean.url!!, bean)
        }

        // Runs on every layout pass. It caps this view at maxHeight by rewriting its layout
        // params, and that cap triggers one more pass that finds the height equal to the cap and
        // stops. Once the top row has a height, it also refreshes the peek height.
        this.viewTreeObserver.addOnGlobalLayoutListener {
            if (height > maxHeight) {
                val layoutParams = layoutParams
                layoutParams.height = maxHeight
                this.layoutParams = layoutParams
            }
            if (mLltTop.height != 0) {
                updateSheetHeight()
            }
        }

        // One-shot listener: it removes itself on its first call and, 2 seconds later, sets the
        // sheet's maxHeight and state.
        this.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                this@OrderInfoLayout.postDelayed({
                    // heightCha is how far this view exceeds the screen height less 360dp. Example
                    // at 3x on a 2000px screen: the limit is 2000 - 1080 = 920, so a 1400px view
                    // gives maxHeight 480. A view of 920px or less falls back to 2000 - 1860 =
                    // 140px.
                    val heightCha =
                        height - (ScreenUtils.getScreenHeight() - SizeUtils.dp2px(270f) - SizeUtils.dp2px(
                            90f
                        ))
                    val myBottomSheetBehavior = bottomSheetBehavior
                    if (heightCha > 0) {
                        myBottomSheetBehavior?.maxHeight = heightCha
                    } else {
                        myBottomSheetBehavior?.maxHeight =
                            ScreenUtils.getScreenHeight() - SizeUtils.dp2px(620f)
                    }
                    LogUtils.e(
                        "setMyBottomSheetBehavior",
                        heightCha.toString() + " " + height + " " + ScreenUtils.getScreenHeight()
                    )
                    // writes the behaviour's state field directly, without going through setState
                    bottomSheetBehavior?.state = 7
                }, 2000)

                // Removed at once, so the delayed task is scheduled only once even though later
                // layout passes keep coming.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Expanded: view height minus the top row minus 41dp. Collapsed: view height minus the top row
     * plus 0.5dp. Example at 3x with a 1500px view and a 300px top row: 1500 - 300 - 123 = 1077
     * when expanded, and 1200 plus the 0.5dp in pixels when collapsed.
     */
    private fun updateSheetHeight() {
        val behavior = bottomSheetBehavior ?: return
        val target = if (expanded) {
            height - mLltTop.height - SizeUtils.dp2px(41f)

        } else {
            height - mLltTop.height + SizeUtils.dp2px(0.5f)
        }
        behavior.peekHeight = target
    }

    /**
     * Keeps the stop row and its text view visible or gone together.
     */
    private fun setSecondDestinationVisible(isVisible: Boolean) {
        if (isVisible) {
            secondDestinationLayout.visible()
            secondDestinationAddressView.visible()
        } else {
            secondDestinationLayout.gone()
            secondDestinationAddressView.gone()
        }
    }

    /**
     * Applies per-city icon settings. An address_banner entry with a URL restyles the top area,
     * and a bar entry with a URL restyles the strip. Entries with is_show 0 are then removed from
     * the index data's own list, and what remains feeds the icon grid.
     */
    private fun updateIcons() {
        val data = ServiceCityManager.instance.indexData
        data?.custom_icons?.let { custom_icons ->
            custom_icons.forEach {
                if (it.position == "address_banner") {        //位置：Index-顶部banner
                    if (it.url != null && !TextUtils.isEmpty(it.url)) {
                        ivTopBg.post {
                            val layoutParams1 = ivTopBg.layoutParams
                            layoutParams1.height =
                                UIUtil.getScreenWidth() * UIUtil.dp2px(153f) / UIUtil.dp2px(375f)
                            ivTopBg.layoutParams = layoutParams1
                            it.url?.setBackgroundFromUrl(
                                ivTopBg,
                                R.drawable.bg_order_info_broad
                            )

                        }
                        // With a top banner, the broadcast flipper is moved down 6dp, given a 47dp
                        // height and a 100dp right margin. setSelected(true) is then called on the
                        // broadcast adapter; if that adapter does not exist yet, updateBroadList
                        // makes the same call when it creates one.
                        findViewById<android.widget.AdapterViewFlipper>(R.id.avf_broad)?.let {
                            it.post {
                                ivIcon.setTopMargin(UIUtil.dp2px(6f))
                                ivIcon.setImageResource(R.drawable.ic_broad_white)
                                findViewById<android.widget.AdapterViewFlipper>(R.id.avf_broad).setTopMargin(
                                    UIUtil.dp2px(6f)
                                )
                                var layoutParams =
                                    findViewById<android.widget.AdapterViewFlipper>(R.id.avf_broad).layoutParams
                                layoutParams.height = UIUtil.dp2px(47f)
                                findViewById<android.widget.AdapterViewFlipper>(R.id.avf_broad).layoutParams =
                                    layoutParams
                                findViewById<android.widget.AdapterViewFlipper>(R.id.avf_broad).setRightMargin(
                                    UIUtil.dp2px(100f)
                                )
                                broadAdapter?.setSelected(true)
                            }
                        }

                    }


                } else if (it.position == "bar") {  //位置：Index-占位广播
                    if (it.url != null && !TextUtils.isEmpty(it.url)) {
                        it.url?.setBackgroundFromUrl(
                            line,
                            R.drawable.bg_order_info_broad
                        )
                    }
                }

            }

            custom_icons.removeAll { it.is_show == 0 }
            vajraPositionAdapter?.setNewData(custom_icons)

        }


    }

    /**
     * Fills the two-column explore grid and the horizontal discount list, and hides each list and
     * its heading when its data is empty. A null discount_active leaves the discount list exactly
     * as it was.
     */
    @SuppressLint("CheckResult")
    fun bindBannerData(result: MainBottomBannerV2CollectBean) {
        findViewById<RecyclerView>(R.id.rv_main_bottom_banner_explore)
            .apply {
                //继续探索
                if (result.continue_explore == null || result.continue_explore!!.isEmpty()) {
                    this@OrderInfoLayout.findViewById<TextView>(R.id.iv_explore_package).gone()
                    this@apply.gone()
                } else {
                    this@apply.setGridLayoutManager(context, 2)
                    adapter = exploreAdapter
                    exploreAdapter.setNewData(result.continue_explore)
                    this@OrderInfoLayout.findViewById<TextView>(R.id.iv_explore_package).visible()
                    this@apply.visible()

                }

            }

        findViewById<RecyclerView>(R.id.rv_main_bottom_banner_discount)
            .apply {
                result.discount_active?.let {
                    if (it.isNotEmpty()) {
                        this@apply.setHorizontalLayoutManager(context)
                        adapter = discountActivityAreaAdapter
                        val datas = mutableListOf<MainBottomBannerV2Bean?>()
                        datas.addAll(result.discount_active!!)
                        // A single discount item gets an empty bean appended, giving two entries,
                        // and nested scrolling is turned off for that list. Two or more items keep
                        // nested scrolling on.
                        if (result.discount_active!!.size == 1) {
                            datas.add(1, MainBottomBannerV2Bean())
                            this@OrderInfoLayout.findViewById<RecyclerView>(R.id.rv_main_bottom_banner_discount).setNestedScrollingEnabled(
                                false
                            )
                        } else
                            this@OrderInfoLayout.findViewById<RecyclerView>(R.id.rv_main_bottom_banner_discount).setNestedScrollingEnabled(
                                true
                            )
                        discountActivityAreaAdapter.setNewData(datas)
                        this@OrderInfoLayout.findViewById<TextView>(R.id.iv_discount_package).visible()
                        this@apply.visible()

                    } else {
                        this@OrderInfoLayout.findViewById<TextView>(R.id.iv_discount_package).gone()
                        this@apply.gone()
                    }

                }
            }
        // A view already at the cap is set back to WRAP_CONTENT, so the global-layout listener can
        // measure the new content and cap it again.
        if (height >= maxHeight) {
            val layoutParams1 = layoutParams
            layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = layoutParams1
        }
    }

    /**
     * With needFormat, the name is placed into the depart_from string and recolored inside it, and
     * any exception falls back to the plain name. A null departure leaves the text unchanged when
     * no exception occurs.
     */
    fun setDepartAddress(departure: String?, needFormat: Boolean = true) {
        try {
            if (departure != null) {
                if (needFormat) {
                    val content = String.format(resources.getString(R.string.depart_from, departure))
                    departureAddressView.text =
                        content.colorKeyword(departure, getColorCompat(R.color.color_f98546))
                } else {
                    departureAddressView.text = departure
                }
            }
        } catch (e: Exception) {
            departureAddressView.text = departure
        }

    }

    /**
     * Clears the destination text back to its hint and hides the stop row. The quick-location list
     * comes back only when no invite coupon is active.
     */
    fun resetDestination() {
        destinationAddressView.text = ""
        destinationAddressView.hint = R.string.where_to.getStringRes(context)
        setSecondDestinationVisible(false)
        if (activity?.inviteCoupon == null) {

            mCollectionFragment.showCollect()
        }

    }

    /**
     * The picker is shown only when ServiceCityManager has a departure, and it is created with
     * true as its third argument.
     */
    fun showDepartureTimePicker() {
        if (ServiceCityManager.instance.hasDeparture()) {
            PickUpTimePicker(context as Activity, this, true).show()
        } else
            ToastUtils.showShort(R.string.home_toast_select_departure.getStringRes(context))

    }

    /**
     * Stores only the count on the shared order; the item text is not used.
     */
    override fun onPassengerNumSelected(num: Int, item: String) {
        OrderManager.instance.order.people_count = num
    }

    /** Sets the sheet's peek height to the view height less the top row and 41dp. */
    fun expand() {
        this.expanded = true
        updateSheetHeight()
    }

    /**
     * Hides the banner list and switches the peek height back to the collapsed formula.
     */
    fun getBannersFail() {
        this.expanded = false
        mainBottomBannerView.gone()
        updateSheetHeight()
    }

    /**
     * Must be called before taps can open screens. It also places the quick-location fragment into
     * flt_collection with commit, which the fragment manager carries out later rather than at
     * once.
     */
    fun setActivity(activity: MainActivity) {
        this.activity = activity
        activity.supportFragmentManager.beginTransaction().apply {
            replace(R.id.flt_collection, mCollectionFragment)
            commit()
        }

    }

    /**
     * Ends by reloading the icon grid and the coupon package banner from the current city index
     * data.
     */
    fun refreshHomeData(
        installmentFlag: Int, fishCallbackFlag: Int, lifeServiceFlag: Int,
        regionFlag: Int
    ) {
        val departure =
            ServiceCityManager.instance
                .departure
        if (departure != null) {
            val departureCityCode =
                departure.id
        }
        if (HomeLeftMenuFragment.hasFlag(installmentFlag, 8)) {
        }
        if (HomeLeftMenuFragment.hasFlag(installmentFlag, 4)) {
        }
        if (HomeLeftMenuFragment.hasFlag(installmentFlag, 2)) {
        }
        if (HomeLeftMenuFragment.hasFlag(installmentFlag, 1)) {
        }
        updateIcons()
        refreshPackageBanner()
    }

    /**
     * Clears the destination and the time and hides the time row; onTimeSelected also calls it
     * when "now" is picked.
     */
    fun resetDeparture() { //重置出发地之后
        resetDestination()
        resetDepartureTime()
        findViewById<LinearLayout>(R.id.llt_departure_time).gone()

    }

    /**
     * The label falls back to the picker title, and the order manager receives that title with
     * stamp 0.
     */
    fun resetDepartureTime() {//重置出发时间
        setDepartureTime("")
        val orderManager = OrderManager.instance
        orderManager.setDepartureTime(R.string.dialog_pick_up_title.getStringRes(context), 0)
    }

    /**
     * Returns early without index data. The banner is shown only when package_banner_is_show is 1
     * and a banner URL is set.
     */
    private fun refreshPackageBanner() {
        val cityIndex: IndexDataBean =
            ServiceCityManager.instance
                .indexData ?: return
        val packageBannerIsShow =
            cityIndex.configs.package_banner_is_show == 1 && !TextUtils.isEmpty(
                cityIndex.configs.package_banner_url
            )
        couponPackageIcon?.setVisible(packageBannerIsShow)
        if (packageBannerIsShow) {
            couponPackageIcon?.post {
                val pIcon = couponPackageIcon!!
                val layoutParams = pIcon.layoutParams
                // Width is the screen width less 30dp, and height keeps a 90:345 ratio to the
                // screen width. Example at 3x on a 1080px screen: 990px wide and 1080 * 270 / 1035
                // = 281px high.
                val height = UIUtil.getScreenWidth() * UIUtil.dp2px(90f) / UIUtil.dp2px(345f)
                val width = UIUtil.getScreenWidth() - UIUtil.dp2px(30f)
                layoutParams.height = height
                layoutParams.width = width
                pIcon.layoutParams = layoutParams
                val url = cityIndex.configs.package_banner_url
                url.loadImage(
                    pIcon,
                    R.drawable.shape_iv_gray_bg
                )
            }
            // Clicks pass at most one per 500ms and open the coupon package screen only when the
            // activity is set.
            couponPackageIcon?.let { icon ->
                RxView.clicks(icon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    activity?.let {
                        SensorsManager.trackModuleClick("\u5238\u5305", "", "")
                        CouponPackageActivity.start(it)
                    }
                }
            }
        }
    }

    /**
     * Blanks corner_icon on every signin_icon item and redraws the whole grid.
     */
    fun clearSignInCorner(clear: SecondBean) {
        vajraPositionAdapter?.apply {
            data?.run {
                this.forEach {
                    if (it.position == "signin_icon") {
                        it.corner_icon = ""
                    }
                }
                notifyDataSetChanged()
            }
        }
    }

    fun hideCollection() {
        mCollectionFragment.hideCollect()
    }

    fun setBroadList(list: List<BroadBean>) {
        updateBroadList(list)
    }

    /**
     * Null or empty text shows the picker title instead.
     */
    fun setDepartureTime(str: String?) {

        if (TextUtils.isEmpty(str))
            findViewById<TextView>(R.id.tv_departure_time).text =
                resources.getString(R.string.dialog_pick_up_title)
        else
            findViewById<TextView>(R.id.tv_departure_time).text = str

    }

    @SuppressLint("SetTextI18n")
    fun setDestinationAddress(order: OrderInfoBean) {
        if (!order.hasStopPoint()) {
            destinationAddressView.text =
                if (!TextUtils.isEmpty(order.end_collect_name)) order.end_collect_name else order.end_address
            setSecondDestinationVisible(false)
        } else {    //多目的地
            setSecondDestinationVisible(true)
            val stops = order.stop_points_data
            destinationAddressView.text = if (!TextUtils.isEmpty(stops?.last()!!.collect_name)) stops.last().collect_name else stops.last().name
            secondDestinationAddressView.text =
                if (!TextUtils.isEmpty(order.end_collect_name)) order.end_collect_name else order.end_address

        }
        mCollectionFragment.hideCollect()

    }

    /**
     * Reads the first comma-separated entry of order_use_types as an int, and uses 0 when that
     * entry is not a number.
     */
    fun setDisCountCouponUseNow(discountCouponBean: DiscountCouponBean) {
        if (!TextUtils.isEmpty(discountCouponBean.order_use_types)) {
            val strToCode: String = discountCouponBean.order_use_types
            val codeStrAry = strToCode.split(",")
            val code = if (codeStrAry.isNotEmpty()) {
                try {
                    val firstTypeStr = codeStrAry.get(0)
                    firstTypeStr.toInt()
                } catch (e: Exception) {
                    0
                }
            } else {
                0
            }
        }
    }

    /**
     * Clips the view to a 12dp rounded rectangle; the provider reads the view's current size
     * whenever the outline is rebuilt.
     */
    private fun setRoundedOutline(view: View) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(
                    0, 0, v.width, v.height,
                    SizeUtils.dp2px(12f).toFloat()
                )
            }
        }
        view.clipToOutline = true
    }

    /**
     * The time text decides the mode. "Now" sets use_type 0 and resets departure-related state.
     * Any other time sets use_type 1, shows the time row, stores the text and stamp, and clears
     * the destination. Either way the departure text loses its drawables and the sheet is moved to
     * state 6.
     */
    override fun onTimeSelected(time: String, stamp: Long) {
        if (time == resources.getString(R.string.common_departure_time_now)) {
            OrderManager.instance.order.use_type = 0
            resetDeparture()
            findViewById<LinearLayout>(R.id.llt_departure_time).gone()
            departureAddressView.clearDrawables()
        } else {
            OrderManager.instance.order.use_type = 1
            val departureTimeLayout = findViewById<LinearLayout>(R.id.llt_departure_time)
            departureTimeLayout.visible()
            setDepartureTime(time)
            OrderManager.instance.setDepartureTime(time, stamp)
            departureAddressView.clearDrawables()
            resetDestination()
        }

        bottomSheetBehavior?.run {
            setState(6)
        }
    }

    /**
     * Installs the behavior as non-hideable and fit-to-contents. Its callback caps the scroll
     * container at the screen height less 60dp on every new state except 1.
     */
    fun setMyBottomSheetBehavior(behavior: MyBottomSheetBehaviorNew<View>) {
        this.bottomSheetBehavior = behavior
        behavior.isHideable = false
        behavior.isFitToContents = true
        val maxHeight = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(60f)
        behavior.addBottomSheetCallback(object : MyBottomSheetBehaviorNew.BottomSheetCallback {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, oldState: Int, newState: Int) {
                if (newState != 1) {
                    val mScrollViewLayoutParams: ViewGroup.LayoutParams =
                        mScrollView.layoutParams
                    LogUtils.e(
                        "onStateChanged",
                        "mScrollView " + mScrollView.height + " maxHeight " + maxHeight
                    )
                    if (mScrollView.height > maxHeight) {
                        mScrollViewLayoutParams.height = maxHeight
                        mScrollView.layoutParams = mScrollViewLayoutParams
                    }
                }

            }
        })

    }
    /**
     * A null or empty list stops the flipper and hides the area. Otherwise the adapter is built
     * once with a click callback or refilled in place, and flipping restarts with fade-and-slide
     * animations.
     */
    private fun updateBroadList(beans: List<BroadBean>?) {
        if (beans == null || beans.isEmpty()) {
            if (broadAdapter != null) {
                findViewById<android.widget.AdapterViewFlipper>(R.id.avf_broad).stopFlipping()
            }
            broadLayout.gone()

        } else {
            broadLayout.visible()
            var newData = mutableListOf<BroadBean>()
            newData.addAll(beans)
            // The adapter gets a copy of the caller's list, so later changes to the caller's list
            // do not reach it.
            if (broadAdapter == null) {
                broadAdapter = BroadScrollAdapter(
                    context, newData
                ) { type, adId ->
                    if (type == 0) {
                        // Type 0 marks the broadcast read first. Every type then reports the
                        // click by its id.
                        activity?.mPresenter?.loadMessageCount(adId)
                    }
                    activity?.mPresenter?.setPickupAddress(adId.toString())
                }
                findViewById<android.widget.AdapterViewFlipper>(R.id.avf_broad).apply {
                    this.adapter = broadAdapter!!
                }
            } else {
                if (broadAdapter!!.list.isNotEmpty()) {
                    broadAdapter!!.list.clear()
                }
                broadAdapter!!.list.addAll(newData)
                broadAdapter!!.notifyDataSetChanged()
            }

            // Repeats the top-banner check from updateIcons, so setSelected(true) still reaches an
            // adapter created after the icons were applied.
            ServiceCityManager.instance.indexData?.custom_icons?.run {
                val bean =
                    this@run.firstOrNull { it.position == "address_banner" }
                if (bean != null && bean.url != null && !TextUtils.isEmpty(bean.url)) {
                    broadAdapter?.setSelected(true)
                }
            }
            findViewById<android.widget.AdapterViewFlipper>(R.id.avf_broad).run {
                this.startFlipping()
                setInAnimation(context, R.animator.anim_fade_in_slide_in)
                setOutAnimation(context, R.animator.anim_fade_out_slide_out)
                this.showPrevious()
            }
        }
    }
}
