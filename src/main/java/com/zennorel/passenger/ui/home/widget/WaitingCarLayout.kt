/*
 * Shows the bottom-sheet panel for the current order while the passenger waits for or rides with a
 * driver, reading everything from `OrderManager.instance.order`. It renders the driver card, price
 * and coupon row, delivery details, the route timeline and a flipping broadcast list. Driver
 * waiting time is counted up by one-second RxJava timers kept in `mListDpl`, and each rebind stops
 * them through `cancelTimers`. The sheet switches between states 6 and 3 through the
 * `MyBottomSheetBehavior` handed to `setMyBottomSheetBehavior`. `setInquiryActivity` must be
 * called before the chat reply dialog, the call dialog or the delivery screens are used; clicks
 * are passed on to `OnWaitingClickListener`.
 */
package com.zennorel.passenger.ui.home.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterViewFlipper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennorel.business.api.model.sokcet.ChatBean
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.im.ImagePagerActivity
import com.zennorel.business.view.CommonDialog
import com.zennorel.business.view.RedDotTextView
import com.zennorel.business.view.RoundedButton
import com.zennorel.business.view.SlideUnlockView
import com.zennorel.business.view.TimeLineBean
import com.zennorel.business.view.TimelineLayout
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.isVisible
import com.zennorel.core.commonext.visible
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.ext.colorKeyword
import com.zennorel.core.ext.dialPhone
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.playAlertAndVibrate
import com.zennorel.core.util.GsonUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.DestinationInputActivity
import com.zennorel.passenger.ui.home.DestinationTransitActivity
import com.zennorel.passenger.ui.home.FlashDeliverActivity
import com.zennorel.passenger.ui.home.InquiryActivity
import com.zennorel.passenger.ui.home.adapter.BroadScrollAdapter
import com.zennorel.passenger.ui.home.adapter.DriverWaitAdapter
import com.zennorel.passenger.ui.home.model.BroadBean
import com.zennorel.passenger.ui.home.model.order.DriversBean
import com.zennorel.passenger.ui.home.widget.dialog.ChatReplyDialog
import com.zennorel.passenger.ui.home.widget.dialog.DriverAvatarDialog
import com.zennorel.passenger.ui.order.ChatActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Inflates its layout in `init`, and every lazy `findViewById` property resolves against that
 * inflated tree on first access. The ids registered in `initListeners` are handled by `onClick`.
 */
open class WaitingCarLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), View.OnClickListener {
    //广播轮播view
    private val lltBroad by lazy { findViewById<View>(R.id.llt_broad) }
    /**
     * Flips through the broadcast messages. Its adapter `broadAdapter` is created on the first
     * non-empty `updateBroad` call and reused after that.
     */
    private val avfBroad by lazy { findViewById<AdapterViewFlipper>(R.id.avf_broad)}
    private var broadAdapter: BroadScrollAdapter? = null
    //箭头
    private val ivArrow by lazy { findViewById<ImageView>(R.id.iv_arrow)}
    //价格
    private val tvCurrency by lazy { findViewById<TextView>(R.id.tv_currency) }
    private val tvPrice by lazy { findViewById<TextView>(R.id.tv_price) }
    private val cltCar by lazy { findViewById<View>(R.id.clt_car) }
    private val ivCarIcon by lazy { findViewById<ImageView>(R.id.iv_car_icon) }
    private val tvCarStatus by lazy { findViewById<TextView>(R.id.tv_car_status) }
    //车辆详情
    private val tvDriverName by lazy { findViewById<TextView>(R.id.tv_driver_name) }
    private val ivCarAvatar by lazy { findViewById<ImageView>(R.id.iv_car_avatar) }
    private val tvScore by lazy { findViewById<TextView>(R.id.tv_score)}
    private val tvOrderNum by lazy { findViewById<TextView>(R.id.tv_order_num) }
    private val tvDriverLevel by lazy { findViewById<TextView>(R.id.tv_driver_level)}
    private val tvCarNumber by lazy { findViewById<TextView>(R.id.tv_car_number)}
    private val tvCarColor by lazy { findViewById<TextView>(R.id.tv_car_color)}
    private val tvCarName by lazy { findViewById<TextView>(R.id.tv_car_name) }
    //消息计数
    private val tvMessageCount by lazy { findViewById<RedDotTextView>(R.id.tv_message_count)}
    //查看行程
    private val fltStroke by lazy { findViewById<FrameLayout>(R.id.flt_stroke) }
    //修改目的地
    private val tvModify by lazy { findViewById<TextView>(R.id.tv_modify) }
    private val tltStroke by lazy { findViewById<TimelineLayout>(R.id.timeline_layout) }
    //取消行程
    private val lltTop by lazy { findViewById<View>(R.id.llt_top)}
    private val btnCancel by lazy { findViewById<RoundedButton>(R.id.btn_cancel) }
    //滑动解锁View
    private val slideUnlockView by lazy { findViewById<SlideUnlockView>(R.id.slideButton) }
    /**
     * Stays null until `setMyBottomSheetBehavior` is called, so state changes made through `?.`
     * before then have no effect.
     */
    private var bottomSheetBehavior: MyBottomSheetBehavior<View>?=null
    //是否延迟关闭弹窗
    open var auto_close_show_view: Boolean = false
    /**
     * The driver shown on the card, set by `bindDriver` and `setDriverWaitTime` and cleared by
     * `resetState`. `sendMessage` and `callDriver` do nothing while it is null, and chat counting
     * then accepts a message from any driver.
     */
    private var driverBean : DriversBean? = null
    /**
     * Holds every waiting-time subscription started by `startCountdown`. `cancelTimers` disposes
     * all of them and empties the list.
     */
    var mListDpl: MutableList<Disposable> = ArrayList()
    private var clickListener: OnWaitingClickListener? = null
    /**
     * The coupon row; `updatePriceInfo` and `updateDeliverInfo` decide whether it is visible.
     */
    private val cltCoupon by lazy { findViewById<ConstraintLayout>(R.id.clt_coupon) }
    private val tvCoupon by lazy { findViewById<TextView>(R.id.tv_coupon)}
    private val vDiscount by lazy { findViewById<View>(R.id.view_discount_coupon) }
    //配送信息
    private val fltDeliver by lazy { findViewById<View>(R.id.flt_deliver) }
    private val tvGoodsCode by lazy { findViewById<TextView>(R.id.tv_goods_code) }
    private val tvReceiverName by lazy { findViewById<TextView>(R.id.tv_receiver_name)}
    private val tvGoodsType by lazy { findViewById<TextView>(R.id.tv_googs_type)}
    private val tvGoodsWeight by lazy { findViewById<TextView>(R.id.tv_goods_weight) }
    private val ivDeliverPhoto by lazy { findViewById<ImageView>(R.id.iv_deliver_photo) }
    /**
     * Whether this delivery-modify entry is visible is decided in `updateDeliverInfo` from the
     * modification count.
     */
    private val tvDeliverModify by lazy { findViewById<View>(R.id.tv_deliver_motify) }


    private val scrollViewBehavior by lazy {
        findViewById<BehaviorScrollView>(R.id.scroll_view_behavior)
    }

    /**
     * Built on first access with `inquiryActivity!!`, so `setInquiryActivity` must already have
     * been called when `onChatReceived` or `resetState` first touches it. A reply sent from the
     * dialog goes to `onMessageRead`, which takes that driver's unread messages off the badge.
     */
    private val replyChatDialog: ChatReplyDialog by lazy {
        ChatReplyDialog(inquiryActivity!!).apply {
            setReplyListener(object : ChatReplyDialog.OnReplyClickListener {
                override fun onReplyClick(driversBean: DriversBean?) {
                    if (driversBean != null) {
                        onMessageRead(driversBean)
                    }
                }
            })
        }
    }
    private var inquiryActivity: InquiryActivity? = null

    val mAdp: DriverWaitAdapter by lazy { DriverWaitAdapter() }

    /**
     * Inflation must come before `initListeners`, because the listeners look up views that exist
     * only once the layout is attached to this view.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_waiting_car, this, true)
        initListeners()
    }

    /**
     * Refreshes price and coupon visibility first. It then loads the car picture of the last entry
     * in `driver_data`, and leaves the icon unchanged when there are no drivers.
     */
    private fun updateCarIcon() {
        updatePriceInfo()
        val order = OrderManager.instance.order
        if (order.driver_data != null && order.driver_data.isNotEmpty()) {
            val url = order.driver_data.last().car_pic_url
            url.loadImage(ivCarIcon,
                placeholder = R.drawable.ic_real_time_car_img)
        }
    }

    /**
     * Opens the chat with the bound driver, then resets both the badge and that driver's own
     * unread count to zero.
     */
    private fun sendMessage() {
        val driver = driverBean
        if (driver != null) {
            val orderId = OrderManager.instance.order.order_id
            ChatActivity.start(
                context, orderId
                , driver.driver_id, driver.driver_name, driver.car_no, driver.contact
            )
            tvMessageCount.setCount(0)
            driver.clearMessageCount()
        }
    }

    /**
     * Asks for confirmation first and dials the driver's contact number only from the dialog's
     * confirm callback.
     */
    private fun callDriver() {
        val driver = driverBean
        if (driver != null) {
            CommonDialog.showContentDialog(
                inquiryActivity, context.getString(R.string.dialog_call_phone_title)
                , context.getString(R.string.dialog_call_phone_content, driver.contact),
                false
            ) { driver.contact.dialPhone(inquiryActivity!!) }
        }
    }

    /**
     * The cancel button is shown only for reservation orders. The slide-unlock view ends up hidden
     * in every case, and intercity-hailing orders also hide destination editing. The method ends
     * with `updateTimeline`, which also refreshes the car icon and price and moves the sheet to
     * state 3.
     */
    private fun updateActionButtons() {

        // 检查是否预约单
        if (OrderManager.instance.order.isReservation) {
            btnCancel.visible()
        } else {
            btnCancel.gone()
        }
        slideUnlockView.gone()
        val orderStatus = OrderManager.instance.order.status
        if (orderStatus == 2) {
            slideUnlockView.gone()
        }
        val useType = OrderManager.instance.order.isIntercityHailing
        if (useType) {
            tvModify.gone()
        }
        updateTimeline()
    }

    /**
     * 启动等待计时
     *
     * @param initialStopSecond 已等待的秒数
     */
    fun startCountdown(initialStopSecond: Int, tvCountDowm: TextView, eLang: String = "") {
        // The interval emits its first tick immediately and every second after that, and each tick
        // adds one before displaying. Starting from 59, the first text shown is 00:01:00. Ticks
        // are produced on the io scheduler and handled on the main thread.
        var currentTime = initialStopSecond
        val countdown =
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    currentTime++
                    updateCountdownText(currentTime, tvCountDowm, eLang)
                })
        // Registering the subscription here is the only way `cancelTimers` can stop it. Callers
        // run `cancelTimers` first so that two timers never write the same view.
        mListDpl.add(countdown)
    }

    /**
     * Adds a leading zero to values 0 to 9; larger values, such as hours of 100 or more, are
     * returned unchanged.
     */
    private fun padTwoDigits(value: Long): String {
        return if (value < 10) {
            "0$value"
        } else value.toString()
    }


    /**
     * Goes through `setCarStatus`, so it also rebinds the last driver and refreshes buttons and
     * timeline before showing the hint.
     */
    fun setArriveDestinationStatus() {
        val arriveDestinationMsg = context.getString(R.string.home_wait_car_arrive_destination_hint)
        setCarStatus(arriveDestinationMsg)
    }

    /**
     * Binds the last entry of `driver_data` as the shown driver; the card is left unchanged when
     * that list is null or empty.
     */
    fun refreshDriverStatus() {
        val order = OrderManager.instance.order
        if (order.driver_data != null && order.driver_data.isNotEmpty()) {
            val driver = order.driver_data.last()
            bindDriver(driver)
        }
    }
    /**
     * Copies the driver's fields onto the card and tags the badge with the driver id as a string.
     * It stops all running timers, then shows the arrival hint when `wait_start_time` is 0 and
     * otherwise counts up from `waited_seconds`.
     */
    fun bindDriver(driver: DriversBean) {
        driverBean = driver
        tvScore.text = driver.comment_star
        tvDriverName.text = driver.driver_name
        tvCarColor.text = driver.color_name
        tvCarNumber.text = driver.car_no
        tvCarName.text = driver.car_name
        tvMessageCount.tag = driver.driver_id.toString()
        tvMessageCount.setCount(driver.message_count)
        tvOrderNum.text = driver.finish_order_count
        tvDriverLevel.text = driver.rank_name
        driver.avatar.loadImage(ivCarAvatar, placeholder = R.drawable.bg_driver_big
            ,circleTransform = true)
        var stopChangeDestinationsecond = driver.wait_start_time
        cancelTimers()
        if (stopChangeDestinationsecond == 0) {
            tvCarStatus.text = context.getString(R.string.home_wait_car_arrive_destination_hint)
        } else {
            startCountdown(driverBean!!.waited_seconds, tvCarStatus)
        }
    }

    /**
     * 更新显示的文本
     *
     * @param time 已等待的时间（秒）
     */
    fun updateCountdownText(time: Int, tvCountDowm: TextView, eLang: String) {
        val timeLong = time.toLong()
        val hours = timeLong / 3600
        val minutes = timeLong % 3600 / 60
        val seconds = timeLong % 60
        val timeText = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds)

        // 更新计时文本
        tvCountDowm.text = context.getString(R.string.driver_wait_timing, timeText)
    }

    /**
     * Like `setArriveDestinationStatus`, but shows the departure-arrival hint.
     */
    fun setArriveDepartureStatus() {
        val arriveDepartureMsg = context.getString(R.string.home_wait_car_arrive_departure_hint)
        setCarStatus(arriveDepartureMsg)
    }

    /**
     * Disposes only subscriptions that are still live, and clears the list in either case so it
     * never grows across rebinds.
     */
    fun cancelTimers() {
        for (disposable in mListDpl) {
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
        }
        mListDpl.clear()
    }

    /**
     * Moves the sheet from state 6 to 3. From any other state it goes to 6 and scrolls the content
     * back to the top. It does nothing before a behavior is set.
     */
    fun toggleSheet() {
        bottomSheetBehavior?.let {
            if (it.getState() == 6) {
                it.setState(3)
            } else {
                it.setState(6)
                scrollViewBehavior.scrollToTop()
            }
        }
    }

    /**
     * The coupon row is shown only when the order has no coupon, no member card code and is not
     * company-paid. `display_total` is split on spaces: "USD 12.50" fills currency "USD" and price
     * "12.50", a single token goes only into the price, and tokens after the second are dropped.
     * An empty total leaves both views unchanged.
     */
    fun updatePriceInfo() {
        val order = OrderManager.instance.order

        if (order.coupon_id <= 0
            && OrderManager.instance.order.member_card_code_id<=0 &&  !isCompanyPay())
        {
            cltCoupon.visible()
        } else {
            cltCoupon.gone()
        }

        val priceStr = order.display_total
        if (!TextUtils.isEmpty(priceStr)) {
            val strArr = priceStr!!.split(" ".toRegex()).toTypedArray()
            if (strArr.size >= 2) {
                tvCurrency.text = strArr[0]
                tvPrice.text = strArr[1]
            } else {
                tvPrice.text = priceStr
            }
        }
    }

    /**
     * Stops all timers, then looks for the entry whose `car_no` equals the shown driver's, adopts
     * it and restarts its countdown or shows the arrival hint. If no entry matches, no countdown
     * runs afterwards. A null or empty list changes nothing.
     */
    fun setDriverWaitTime(drivers: List<DriversBean>?) {
        if (drivers == null || drivers.isEmpty())
            return
        cancelTimers()
        val nonNullDrivers: MutableList<DriversBean> = ArrayList(drivers)
        val iterator = nonNullDrivers.iterator()
        while (iterator.hasNext()) {
            val driver = iterator.next()
            if (driver.wait_start_time == 0) {
                iterator.remove()
            }
            if (driverBean?.car_no == driver.car_no) {
                driverBean = driver
                var stopChangeDestinationsecond = driver.wait_start_time
                cancelTimers()
                if (stopChangeDestinationsecond == 0) {
                    tvCarStatus.text = context.getString(R.string.home_wait_car_arrive_destination_hint)
                } else {
                    startCountdown(driverBean!!.waited_seconds, tvCarStatus)
                }
            }
        }
    }

    /**
     * For a non-empty list it stops every waiting timer and shows the arrival hint. An empty list
     * returns early and leaves running timers untouched.
     */
    fun setEndDriverWaitTime(drivers: List<DriversBean>) {
        if (drivers.isEmpty())
            return
        cancelTimers()
        val nonNullDrivers: MutableList<DriversBean> = ArrayList(drivers)
        val iterator = nonNullDrivers.iterator()
        while (iterator.hasNext()) {
            val driver = iterator.next()
            if (driver.wait_start_time == 0) {
                iterator.remove()
            }
        }
        tvCarStatus.text = context.getString(R.string.home_wait_car_arrive_destination_hint)
    }

    /**
     * A count of 0 or less shows the plain label and hides the marker view. Otherwise the count is
     * highlighted inside the text, so 3 has its "3" coloured, and the marker is shown.
     */
    fun updateCouponCount(couponCount: Int) {
        if (couponCount <= 0) {
            tvCoupon.text = context.getString(R.string.discount_coupon)
            vDiscount.gone()
        } else {
            val hint = resources.getString(R.string.discount_coupon_count, couponCount)
            val span = hint.colorKeyword(couponCount.toString()
                , getColorCompat(R.color.span_high_light_color))
            tvCoupon.text = span
            vDiscount.visible()
        }
    }

    fun setInquiryActivity(inquiryActivity: InquiryActivity) {
        this.inquiryActivity = inquiryActivity
    }

    /**
     * Applies the same coupon-row rule as `updatePriceInfo`. The delivery block is shown only for
     * `use_type` 20 with delivery data present.
     */
    fun updateDeliverInfo() {
        val order = OrderManager.instance.order
        val couponId = order.coupon_id
        val boo = couponId <= 0
                    && (OrderManager.instance.order
            .member_card_code_id<=0)
                && !isCompanyPay()
        cltCoupon.setVisible(boo)

         if (order.use_type == 20) {

            val deliverBean = order.delivery_data
            if (deliverBean != null) {
                tvGoodsCode.text = deliverBean.goods_code
                tvReceiverName.text = (deliverBean.receiver_name
                        + "\n" + "  +" + deliverBean.receiver_phone_code + " " + deliverBean.receiver_phone)
                tvGoodsType.text =deliverBean.goods_type_name
                tvGoodsWeight.text =
                    if (deliverBean.goods_weight==0) {
                        context.getString(R.string.less_than_1_kg)
                    } else deliverBean.goods_weight.toString()+"KG"

                deliverBean.goods_pic_url.loadImage(ivDeliverPhoto, centerCrop = true)
                fltDeliver.visible()
            } else {
                fltDeliver.gone()
            }

            // Sets the modify entry from the pickup flag, but whenever delivery data exists the
            // count check below decides its final visibility.
            when (order.is_received) {
                0-> {
                    //未揽货
                    tvDeliverModify.visible()
                }

                1-> {
                    //已揽货，更新修改按钮
                    tvDeliverModify.gone()
                }
            }

            if (deliverBean == null) {
                return
            }
            var count = deliverBean.modified_count
            val setting = ServiceCityManager.instanceLazy.indexData
            // Falls back to a limit of 1 when the city settings or the field are missing. With
            // `modified_count` 1 and a limit of 1, the entry is hidden.
            val limitDeliver = setting?.limit_modify_delivery_info_count?:1
            if (count < limitDeliver) {
                tvDeliverModify.visible()
            } else {
                tvDeliverModify.gone()
            }
        } else {
            fltDeliver.gone()
        }

    }

    /**
     * Moves the sheet to state 6 only when no delayed auto-close is pending and a behavior has
     * been set.
     */
    fun collapseSheet() {
        if (!auto_close_show_view) {
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior!!.setState(6)
            }
        }
    }

    /**
     * 更新行程时间线
     */
    fun updateTimeline() {
        val order = OrderManager.instance.order
        val timelineList: MutableList<TimeLineBean> =  ArrayList()
        timelineList.add(TimeLineBean(order.start_address))
        if (order.hasStopPoint()) {
            val stopPoint = order.stop_points_data[0]
            val isUnpass = stopPoint.arrived_time == 0L
            timelineList.add(TimeLineBean(stopPoint.name, isUnpass))
        }
        if (order.isRentalReservation) {
            // For rental reservations, a missing start or end address, or an end equal to the
            // start, shows the "not yet selected" entry instead of an end point.
            if (TextUtils.isEmpty(order.end_address) || TextUtils.isEmpty(order.start_address)
                || TextUtils.equals(order.start_address, order.end_address)) {
                //租车单暂未选择目的地
                timelineList.add(TimeLineBean(context.getString(R.string.not_yet_selected)))
            } else {
                timelineList.add(TimeLineBean(order.end_address))
            }
        } else {
            val endAddress = order.end_address
            val endAddressBean = TimeLineBean(endAddress, false)
            timelineList.add(endAddressBean)
        }
        tltStroke.setTimeLineData(timelineList)
        updateCarIcon()
        bottomSheetBehavior?.setState(3)
    }

    /**
     * A null or empty list hides the banner and stops flipping. Otherwise the messages are copied.
     * The first call builds the adapter with the click callback; later calls replace the adapter's
     * list contents and notify it.
     */
    private fun updateBroad(messagesList: List<BroadBean>?) {
        if (messagesList == null || messagesList.isEmpty()) {
            if (broadAdapter != null) {
                avfBroad.stopFlipping()
            }
            lltBroad.gone()
            return
        }
        lltBroad.visible()
        val list: MutableList<BroadBean> = ArrayList()
        list.addAll(messagesList)
        if (broadAdapter == null) {
            broadAdapter = BroadScrollAdapter(context,list) { type, orderId ->
                if (type == 0) {
                    // For type 0 the message is marked read before the order sync is requested;
                    // other types only request the sync.
                    inquiryActivity?.changeOrderStatus(orderId)
                }
                inquiryActivity?.requestOrderInfo(orderId.toString())
            }
            avfBroad.setAdapter(broadAdapter)
        } else {
            if (broadAdapter!!.list.isNotEmpty()) {
                broadAdapter!!.list.clear()
            }
            broadAdapter!!.list.addAll(list)
            broadAdapter!!.notifyDataSetChanged()
        }
        // Flipping is restarted and the animations set on every update; `showPrevious` then moves
        // the flipper one item back.
        avfBroad.startFlipping()
        avfBroad.setInAnimation(context, R.animator.anim_fade_in_slide_in)
        avfBroad.setOutAnimation(context, R.animator.anim_fade_out_slide_out)
        avfBroad.showPrevious()
    }

    private fun initListeners() {
        //司机列表
        findViewById<View>(R.id.flt_show_driver_phone_list).setOnClickListener(this)
        //私信
        findViewById<View>(R.id.rlt_send_message).setOnClickListener(this)
        //取消
        btnCancel.setOnClickListener(this)
        cltCoupon.setOnClickListener(this)
        fltStroke.setOnClickListener(this)
        cltCar.setOnClickListener(this)
        //解锁
        slideUnlockView.setUnlockListener(SlideUnlockView.UnlockListener {
            val order = OrderManager.instance.order
            val orderStatus = OrderManager.instance.order.status
            if (orderStatus==2){
                return@UnlockListener
            }
            if (OrderManager.instance.order.isRentalReservation){
                return@UnlockListener
            }
            clickListener?.onUnlockSlide(order.order_id)
        })
        //修改目的地
        tvModify.setOnClickListener { v: View? ->
            val currentOrderBean = OrderManager.instance.order
            SensorsDataAPI.sharedInstance().track("reviseDestination")
            if (currentOrderBean.modified_addr_count <= 0) {
                if (!currentOrderBean.hasStopPoint()) {
                    DestinationInputActivity.start(
                        context as Activity, "", currentOrderBean, 4
                    )
                } else {
                    DestinationTransitActivity.start(
                        context as Activity,
                        currentOrderBean, type = 4
                    )
                }
            } else {
                ToastUtils.showShort(R.string.address_update_prompt.getStringRes(context), *arrayOfNulls<Any>(0))
            }
        }
        // Runs on every layout pass. The anchor offset is this view's height minus the top block's
        // height, so 1800 and 600 give 1200. Passes where the top block still has zero height are
        // skipped.
        viewTreeObserver.addOnGlobalLayoutListener {
            if (lltTop.height != 0) {
                val anchorOffset = height - lltTop.height
                bottomSheetBehavior?.setAnchorOffset(anchorOffset)
                LogUtils.d("MyBottomSheetBehavior1", "anchorOffset = $anchorOffset")
            }
        }
        // `throttleFirst` keeps only the first click in each 500 ms window, so a double tap opens
        // one screen.
        RxView.clicks(tvDeliverModify).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            inquiryActivity?.let {
                FlashDeliverActivity.launch(it, true)
            }
        }
        // Opens the goods photo viewer only for `use_type` 20 orders that have a non-empty photo
        // URL.
        RxView.clicks(ivDeliverPhoto).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {

            val order = OrderManager.instance.order

            if (order.use_type == 20) {

                val deliverBean = order.delivery_data

                if (deliverBean == null || TextUtils.isEmpty(deliverBean.goods_pic_url)) {
                    return@subscribe
                }
                inquiryActivity?.let {
                    ImagePagerActivity.start(it, listOf(deliverBean.goods_pic_url), 0, ivDeliverPhoto)
                }
            }
        }
        // The dialog receives a null avatar when no driver is bound.
        RxView.clicks(ivCarAvatar).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            DriverAvatarDialog(context, driverBean?.avatar).show()
        }
    }

    /**
     * Reads the saved payment setting stored under "pay_type" plus the user id, parses it as JSON,
     * and reports company pay only when its `pay_type` equals "company_pay". A missing value means
     * not company pay.
     */
    private fun isCompanyPay(): Boolean {
        val payType = SPUtils.getInstance().getString(
            "pay_type" + UserManeger.instanceLazy.uid)
        if (TextUtils.isEmpty(payType)) {
            return false
        }
        val supportPayBean = GsonUtil.fromJson(payType, SupportPayBean::class.java)
        return "company_pay"==supportPayBean.pay_type
    }

    /**
     * Shows the given text through `setCarStatus`, with the same rebind and refresh.
     */
    fun setArriveTime(arriveTime: String) {
        setCarStatus(arriveTime)
    }

    /**
     * On becoming visible with auto-close pending, it waits 500 ms. It collapses the sheet only if
     * the order status is 1 at that moment, clearing the flag first so that `collapseSheet` acts.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            if (auto_close_show_view) {
                postDelayed({
                    if (OrderManager.instance.order.status == 1){
                        auto_close_show_view = false
                        collapseSheet()
                    }
                }, 500)
            }
        }
        LogUtils.d("MyBottomSheetBehavior",
            "onWindowVisibilityChanged = $visibility")
    }

    fun setBroadList(broadList: List<BroadBean>) {
        updateBroad(broadList)
    }

    /**
     * Rebinds the last driver and refreshes the buttons and timeline before writing the text. When
     * that driver's `wait_start_time` is non-zero, `bindDriver` has started a countdown whose
     * ticks later rewrite this same view.
     */
    fun setCarStatus(status: String) {
        refreshDriverStatus()
        updateActionButtons()
        tvCarStatus.text = status
    }

    fun setDestinationArriveTime(arriveTime: String) {
        setCarStatus(arriveTime)
    }

    /**
     * Makes the sheet non-hideable and skips the collapsed state. Reaching state 6 shows the
     * scroll content, clears auto-close, points the arrow up, stops scroll interception and
     * scrolls to top. State 3 points the arrow down and intercepts scrolling only for delivery
     * orders.
     */
    fun setMyBottomSheetBehavior(bottomSheetBehavior: MyBottomSheetBehavior<View>) {
        this.bottomSheetBehavior = bottomSheetBehavior
        bottomSheetBehavior.setHideable(false)
        bottomSheetBehavior.setSkipCollapsed(true)
        val mBottomSheetCallback: MyBottomSheetBehavior.BottomSheetCallback = object : MyBottomSheetBehavior.BottomSheetCallback {
            override fun onSlide(view: View, slideOffset: Float) {}
            override fun onStateChanged(view: View, oldState: Int, newState: Int) {
                if (newState == 6) {
                    scrollViewBehavior.visible()
                    auto_close_show_view = false
                }
                LogUtils.d(
                    "MyBottomSheetBehavior",
                    "onStateChanged == oldState $oldState  newState = $newState"
                )
                when (newState) {
                    6 -> {
                        ivArrow.setImageResource(R.drawable.ic_arrow_up)
                        scrollViewBehavior.setIntercept(false)
                        scrollViewBehavior.scrollToTop()
                        findViewById<ImageView>(R.id.iv_scroll).gone()
                    }
                    3 -> {
                        ivArrow.setImageResource(R.drawable.ic_arrow_down)
                        val order = OrderManager.instance.order
                            scrollViewBehavior.setIntercept(order.isDeliver )
                    }
                }
            }
        }
        bottomSheetBehavior.setBottomSheetCallback(mBottomSheetCallback)
    }

    fun setOnWaitingClickListener(clickListener: OnWaitingClickListener) {
        this.clickListener = clickListener
    }

    /**
     * Replaces the badge value outright; per-driver counts are not touched.
     */
    fun setUnReadCount(count: Int) {
        tvMessageCount.setCount(count)
    }

    /**
     * Subtracts this driver's unread count from the badge, so a badge of 5 minus 2 becomes 3, then
     * clears the driver's count.
     */
    fun onMessageRead(replyDriver: DriversBean) {
        tvMessageCount.setCount(tvMessageCount.getCount() - replyDriver.message_count)
        replyDriver.clearMessageCount()
    }

    /**
     * Implemented by the host to handle coupon, cancel and unlock actions, which each receive the
     * current order id.
     */
    interface OnWaitingClickListener {
        fun onCouponClick(orderId: String, serviceTypeId: Int)
        fun onCancelOrder(orderId: String?)
        fun onUnlockSlide(orderId: String?)
    }

    /**
     * Acts only while this view is visible. Inside a chat screen it counts only when there are
     * several drivers and the message is from someone other than the driver being chatted with.
     * Elsewhere, each matching driver's reply dialog is refreshed, shown when `isShow` is true,
     * and an alert plays. In both cases the badge grows when the sender is the bound driver or
     * none is bound, and the sender's own count goes up.
     */
    fun onChatReceived(chatBean: ChatBean,isShow:Boolean) {
        if (this.isVisible()) {
            val drivers = OrderManager.instance.order.driver_data
            val currentActivity = ActivityStack.getInstance().getTopActivity()
            if (currentActivity is ChatActivity) {
                if (drivers.size > 1) {
                    if (chatBean.driver_id != currentActivity.mChatInfoBean.driver_id) {
                        if (driverBean != null) {
                            if (driverBean!!.driver_id == chatBean.driver_id) {
                                tvMessageCount.increment()
                            }
                        } else {
                            tvMessageCount.increment()
                        }
                        for (driver in drivers) {
                            if (driver.driver_id == chatBean.driver_id) {
                                driver.addMessageCount()
                            }
                        }
                    }
                }
            } else {
                if (driverBean != null) {
                    if (driverBean!!.driver_id == chatBean.driver_id) {
                        tvMessageCount.increment()
                    }
                } else {
                    tvMessageCount.increment()
                }
                if (drivers != null && drivers.isNotEmpty()) {
                    for (driver in drivers) {
                        if (driver.driver_id == chatBean.driver_id) {
                            replyChatDialog.bindDriver(driver)
                            replyChatDialog.bindChat(chatBean)
                            if (!replyChatDialog.isShowing) {
                                if (isShow) replyChatDialog.show()
                            }
                            context.playAlertAndVibrate()
                            driver.addMessageCount()
                        }
                    }
                }
            }
        }
    }

    /**
     * `setArriveDepartureStatus` rebinds the last driver, so `driverBean` is cleared only after it
     * for the view to end up with no bound driver. Dismissing also builds the reply dialog if it
     * did not exist yet.
     */
    fun resetState() {
        tvMessageCount.setCount(0)
        setArriveDepartureStatus()
        replyChatDialog.dismiss()
        driverBean = null
        this.gone()
    }

    /**
     * Refreshes the delivery and coupon state before the view becomes visible, so it never appears
     * with stale delivery details.
     */
    fun refreshAndShow() {
        updateDeliverInfo()
        this.visible()
    }

    /**
     * Cancel and coupon actions are forwarded only when the order has an id. The coupon action
     * passes the first driver's `type_id`, or 0 when there are no drivers. Tapping the car block
     * toggles the sheet.
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.flt_show_driver_phone_list -> {
                callDriver()
            }

            R.id.rlt_send_message -> {
                sendMessage()
            }

            R.id.btn_cancel -> {
                val orderId = OrderManager.instance.order.order_id
                if (orderId != null) {
                    clickListener?.onCancelOrder(orderId)
                }
            }
            R.id.clt_coupon ->{
                val orderId = OrderManager.instance.order.order_id
                if (orderId != null) {
                    var serviceTypeId = 0
                    val drivers = OrderManager.instance.order.driver_data
                    if(drivers!=null && drivers.isNotEmpty()){
                        serviceTypeId=drivers[0]?.type_id ?: 0
                    }
                    clickListener?.onCouponClick(orderId,serviceTypeId)
                }
            }

            R.id.clt_car->{
                toggleSheet()
            }
        }
    }

}
