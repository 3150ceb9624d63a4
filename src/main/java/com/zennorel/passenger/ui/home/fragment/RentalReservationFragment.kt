/*
 * Drives a rental booking screen where the passenger picks a package (a time and mileage pair), a
 * car within it, a pick-up time, addresses, a payment type, a coupon or member card and a remark.
 * Each choice is written into the shared order held by OrderManager, while the presenter fetches
 * cars, cities and payment types and calls back into the view methods here. showRentalCars turns
 * the flat car list into package groups and decides which package and car are selected. Coupon,
 * member-card and package changes call refreshPrices to request that list again. Address choices
 * made in other screens arrive as sticky EventBus events, so registration in initView and
 * unregistration in onDestroyView must stay paired with the view's lifecycle.
 */
package com.zennorel.passenger.ui.home.fragment

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.ext.toSafeDouble
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.commonext.fragmentAlertDialog
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.invisible
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.colorKeyword
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.ext.intDimenToPx
import com.zennorel.core.ext.setHorizontalLayoutManager
import com.zennorel.core.ext.setLeftDrawableRes
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.DepartureInputActivity
import com.zennorel.passenger.ui.home.DestinationInputActivity
import com.zennorel.passenger.ui.home.DestinationTransitInputActivity
import com.zennorel.passenger.ui.home.adapter.RentalReservationCarAdapter
import com.zennorel.passenger.ui.home.adapter.RentalReservationPackageAdapter
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.RentalReservationDestroyEvent
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.zennorel.passenger.ui.home.model.google.StopDestinationEvent
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.StopPointsBean
import com.zennorel.passenger.ui.home.widget.dialog.PickUpTimePicker
import com.zennorel.passenger.ui.home.widget.dialog.RemarksDialog
import com.zennorel.passenger.ui.home.widget.dialog.SelectPayTypeDialog
import com.zennorel.passenger.ui.order.contract.RentalReservationContract
import com.zennorel.passenger.ui.order.impl.RentalReservationImpl
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity
import com.zennorel.passenger.ui.order.model.RentalCarsBean
import com.zennorel.passenger.ui.order.model.RentalCarsSuperBean
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements PickUpTimePicker.OnDepartureTimeSelect so the time picker reports the chosen time
 * through onTimeSelected.
 */
open class RentalReservationFragment : BaseMvpFragment<RentalReservationContract.View, RentalReservationContract.Presenter>(), RentalReservationContract.View, PickUpTimePicker.OnDepartureTimeSelect{
    public override var mPresenter: RentalReservationContract.Presenter = RentalReservationImpl()
        set(value) {
            field = value
        }
    /**
     * Each view below is looked up lazily through requireView(), so none may be read before the
     * fragment has a view; each lookup runs once and its result is kept.
     */
    val selectTimeLayout by lazy {
        requireView().findViewById<RelativeLayout>(R.id.llt_select_time)
    }
    val rentalTitle by lazy {
        requireView().findViewById<TextView>(R.id.tv_select_rental_title)
    }
    val selectTimeText by lazy {
        requireView().findViewById<TextView>(R.id.tv_select_time)
    }
    val departureLayout by lazy {
        requireView().findViewById<RelativeLayout>(R.id.llt_departure)
    }
    val departureAddress by lazy {
        requireView().findViewById<TextView>(R.id.tv_departure_address)
    }
    val destinationLayout by lazy {
        requireView().findViewById<RelativeLayout>(R.id.llt_destination)
    }
    val destinationAddress by lazy {
        requireView().findViewById<TextView>(R.id.tv_destination_address)
    }
    val stopLayout by lazy {
        requireView().findViewById<RelativeLayout>(R.id.llt_stop)
    }
    val stopAddressText by lazy {
        requireView().findViewById<TextView>(R.id.tv_stop_address)
    }
    val mTvPayType by lazy {
        requireView().findViewById<TextView>(R.id.tv_pay_type)
    }
    val remarksText by lazy {
        requireView().findViewById<TextView>(R.id.tv_remarks)
    }
    val clearRemarkIcon by lazy {
        requireView().findViewById<ImageView>(R.id.iv_clear_remark)
    }
    val packageRecycler by lazy {
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
    }
    val carRecycler by lazy {
        requireView().findViewById<RecyclerView>(R.id.recycler_view_car)
    }
    val couponLayout by lazy {
        requireView().findViewById<View>(R.id.cl_discount_coupon)
    }
    val clearCouponIcon by lazy {
        requireView().findViewById<ImageView>(R.id.iv_clear_discount_coupon)
    }
    val couponText by lazy {
        requireView().findViewById<TextView>(R.id.tv_discount_coupon)
    }
    val couponView by lazy {
        requireView().findViewById<View>(R.id.view_discount_coupon)
    }
    val confirmButton by lazy {
        requireView().findViewById<RoundedButton>(R.id.btn_confirm)
    }
    val ruleNameText by lazy {
        requireView().findViewById<TextView>(R.id.tv_rule_name)
    }
    val ruleLayout by lazy {
        requireView().findViewById<ConstraintLayout>(R.id.cl_rule_name)
    }

    // 创建一个适配器实例
    private val mPackageAdapter by lazy { RentalReservationPackageAdapter() }
    private val mCarAdapter by lazy { RentalReservationCarAdapter() }
    private val mDlgRemarks by lazy { RemarksDialog(context, RemarkInputListener(this)) }
    /**
     * Not private, so code outside the fragment can reach the payment dialog; onSupportPaysSuccess
     * only refreshes it while it is showing.
     */
    val mDlgPayType by lazy { SelectPayTypeDialog(mContext, PayTypeSelectListener(this)) }
    /**
     * The car currently chosen. Each place in this class that changes it also copies it into
     * order.rental_car, and canConfirm needs it non-null.
     */
    var selectedCar: RentalCarsBean? = null
    /**
     * Coupon carried in from the launching intent. It is applied again when a discounted car is
     * picked and guides showRentalCars to a matching package; hideProgress and clearCoupon set it
     * back to null.
     */
    var discountCoupon: DiscountCouponBean? = null
    /**
     * Package groups rebuilt by each showRentalCars call; the list starts empty and only this
     * class can replace it.
     */
    var superCars: MutableList<RentalCarsSuperBean>? = ArrayList()
        private set
    /**
     * Stays null for cash payment, because showSupportPay drops a cash_pay choice.
     */
    var selectedPayType: SupportPayBean? = null


    private fun initView() {
        // Registered here and unregistered in onDestroyView, so sticky address events posted while
        // another screen was open are delivered as soon as this view exists.
        EventBus.getDefault().register(this)
        rentalTitle.paint.isFakeBoldText = true
        packageRecycler.setHorizontalLayoutManager(mContext)
        packageRecycler.setAdapter(mPackageAdapter)
        carRecycler.setLinearLayoutWithDivider(mContext)
        carRecycler.setAdapter(mCarAdapter)
        // 优惠券
        clearCouponIcon.setImageResource(R.drawable.ic_add_coupon)
        couponText.text = getString(R.string.discount_coupon)
        couponView.gone()
        // 选择时间
        resetPickUpTime()

        // 选择出发地址
        departureAddress.text = if (TextUtils.isEmpty(OrderManager.instance.order.start_address)) getString(R.string.select_pickup_location) else OrderManager.instance.order.start_address
        // 备注
        resetRemark()
    }
    private fun initEvent() {
        // Each click stream keeps only the first click in any 500 ms window, so a double tap opens
        // one screen or dialog.
        RxView.clicks(couponLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(CouponSelectClickConsumer<Any>(couponLayout, this))
        RxView.clicks(clearCouponIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(ResetRentalClickConsumer(clearCouponIcon, this))
        RxView.clicks(selectTimeLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(PickUpTimeClickConsumer(selectTimeLayout, this))
        RxView.clicks(departureLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // The search screen is seeded with the current start address, or an empty string when
            // none is set.
            DepartureInputActivity.start(requireActivity(), OrderManager.instance.order.start_address ?: "", CacheLocationBean.SOURE_RENTAL_RESERVATION_DEPARTURE, true)
        }
        RxView.clicks(destinationLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            DestinationInputActivity.start(requireActivity(), OrderManager.instance.order.end_address ?: "", source = CacheLocationBean.SOURE_RENTAL_RESERVATION, startAddress = OrderManager.instance.order.start_address ?: "")
        }
        RxView.clicks(stopLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // Opens the two-stop picker; onStopDestinationEvent takes its first stop as a waypoint
            // and its second as the end point.
            DestinationTransitInputActivity.launch(requireActivity(), 1, CacheLocationBean.SOURE_RENTAL_RESERVATION)
        }
        RxView.clicks(confirmButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // Nothing happens until a car is selected; a missing payment type is sent as an empty
            // string.
            selectedCar?.let { mPresenter.createOrderJson(OrderManager.instance.order, it, selectedPayType?.pay_type ?: "", "") }
        }
        val payTypeClicks = RxView.clicks(mTvPayType)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
        // The list from ServiceCityManager is sorted in place by pay_type_int, so the shared list
        // stays sorted too. The dialog is filled from it first, and loadSupportPays then fetches
        // data that onSupportPaysSuccess puts into the same dialog.
        payTypeClicks.subscribeWithDispose({
            val supportPayBean = ServiceCityManager.instance.indexData
            supportPayBean?.support_pays?.let {
                // 排序
                it.sortWith(Comparator { o1, o2 -> o1.pay_type_int.compareTo(o2.pay_type_int) })
                // Coupon price is the selected car's discount_price as a double, or 0.0 when no
                // car or price is set.
                mDlgPayType.updateData(it, selectedPayType, 0, couponPrice = (selectedCar?.discount_price?.toSafeDouble() ?: 0).toDouble())
                mPresenter.loadSupportPays()
            }

        }){
            LogUtils.e(it)
        }

        // The !! throws if the fragment has no view or the view lacks iv_doubt.
        val doubtIcon = view?.findViewById<View>(R.id.iv_doubt)!!
        RxView.clicks(doubtIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // Fills the same dialog with the configured payment list, or an empty list, without a
            // coupon price or a fresh request.
            mDlgPayType.updateData(ServiceCityManager.instance.indexData?.support_pays ?: arrayListOf(), selectedPayType)
        }
        // 备注
        remarksText.setOnClickListener {
            // The remark dialog opens with the remark already stored on the order.
            mDlgRemarks.showWithRemarks(OrderManager.instance.order.remark)
        }

        clearRemarkIcon.setOnClickListener {
            resetRemark()
        }

        // 初始化点击事件 点击记录位置
        mCarAdapter.setOnItemClickListener { adapter, view, position ->
            // 匹配数据 记录状态
            for (carsBean in mCarAdapter.data) {
                // 都先置为false
                carsBean.isSelect = false
            }
            // All cars are unselected first so only the clicked one stays selected. When its
            // basics_price equals discount_price, the coupon and member card are cleared and the
            // count of usable coupons is shown. Otherwise the held coupon is applied again with
            // isNeedReqPrice false, so no extra price request starts.
            mCarAdapter.getItem(position)?.let {
                selectedCar = it
                // 原价与折扣价相同
                if (TextUtils.equals(it.basics_price, it.discount_price)){
                    resetCarCoupon()
                    resetCouponState()
                    showCouponCount(it.coupon_count)
                }else{
                    // 是否适用我的优惠券
                    discountCoupon?.let { coupon ->
                        setDiscountCoupon(coupon, isNeedReqPrice = false)
                    }
                }

                OrderManager.instance.order.rental_car = selectedCar
                it.isSelect = true
            }
            // notifyDataSetChanged redraws the whole list, since both the old and the new
            // selection change.
            mCarAdapter.notifyDataSetChanged()
        }
        /**
         * 包时长
         */
        mPackageAdapter.setOnItemClickListener { adapter, view, position ->
            for (superCarsBean in mPackageAdapter.data) {
                superCarsBean.isSelect = false
            }
            // Selecting a package also selects its first car, clears coupon and member card, and
            // calls refreshPrices. When the reply reaches showRentalCars again, it finds this car
            // by strategy_id and keeps it selected.
            mPackageAdapter.getItem(position)?.let {
                it.isSelect = true

                if (!it.carsBeanList.isNullOrEmpty()){
                    // 选择的 分区
                    for (carsBean in it.carsBeanList) {
                        carsBean.isSelect = false
                    }
                    it.carsBeanList[0].isSelect = true
                    // 赋值用车时长 价格
                    selectedCar = it.carsBeanList[0]
                    showCouponCount(selectedCar?.coupon_count?:0)
                    OrderManager.instance.order.rental_car = selectedCar
                    // reset优惠券数据
                    resetCarCoupon()
                    // reset优惠券布局
                    resetCouponState()
                    // 刷新数据
                    refreshPrices()
                }
                // The car list follows the package even when that package has no cars.
                mCarAdapter.setNewData(it.carsBeanList)
            }
            mPackageAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Empty body, so the call in showSupportPay has no effect.
     */
    fun setCouponEnabled(pair: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the chosen time text and the order's departure time before the destroy event is
        // posted and EventBus is unregistered.
        resetPickUpTime()
        RentalReservationDestroyEvent.post()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Refreshes the payment dialog only while it is showing, building the list from
     * ServiceCityManager's support_pays.
     */
    override fun onSupportPaysSuccess(list: MutableList<SupportPayBean>) {
        if (mDlgPayType.isShowing) {
            val supportPayBean = ServiceCityManager.instance.indexData
            supportPayBean?.support_pays?.let {
                // Works on a copy, so the reordering below leaves the shared list as it was.
                val payList = it.toMutableList()
                if (OrderManager.instance.isEnterpriseOrder()){
                    // 是否为企业订单 支付排序
                    payList.sortWith(Comparator { o1, o2 -> o1.pay_type_int.compareTo(o2.pay_type_int) })

                    LogUtils.e("企业支付size ${payList.size}")

                    // For enterprise orders the entry with pay_type_int 9 is moved to the front
                    // after sorting; if several match, the last one found moves. Example: types 3,
                    // 9, 1 sort to 1, 3, 9 and end as 9, 1, 3.
                    var index:SupportPayBean? = null
                    payList.forEach{
                        if (it.pay_type_int == 9){
                            index = it
                        }
                    }
                    if (index != null){
                        payList.remove(index)
                        payList.add(0,index!!)
                    }
                }else{
                    payList.sortWith(Comparator { o1, o2 -> o1.pay_type_int.compareTo(o2.pay_type_int) })
                }

                // Only this refresh passes isLite true; the first fill from the pay-type click
                // does not.
                mDlgPayType.updateData(payList, selectedPayType, 0, isLite = true, couponPrice = (selectedCar?.discount_price?.toSafeDouble() ?: 0).toDouble())
            }
        }
    }

    override fun getLayoutResource() = R.layout.fragment_rental_reservation

    /**
     * Each progress hide drops the held coupon, clears coupon and member-card ids, shows the
     * selected car's coupon count and requests prices again through refreshPrices.
     */
    override fun hideProgress() {
        discountCoupon = null
        resetCarCoupon()
        resetCouponState()
        // 展示可用优惠券
        selectedCar?.let {
            showCouponCount(it.coupon_count)
        }
        refreshPrices()
    }

    /**
     * Clears only the member-card choice; resetCarCoupon clears the coupon id and use type, which
     * is why most callers run both.
     */
    fun resetCouponState() {
        clearCouponIcon.setImageResource(R.drawable.ic_add_coupon)
        clearCouponIcon.isClickable = false
        OrderManager.instance.order.member_card_code_id = 0
    }

    fun resetCarCoupon() {
        clearCouponIcon.setImageResource(R.drawable.ic_add_coupon)
        clearCouponIcon.isClickable = false
        OrderManager.instance.order.coupon_id = 0
        OrderManager.instance.couponUseType = 0
    }

    override fun showOrderResult(order: OrderInfoBean, msg: String) {
        // activity!! throws if the fragment is detached when the result arrives.
        val layoutView = R.layout.view_dialog_title.inflateLayout(activity!!)
        layoutView.findViewById<TextView>(com.ccj.poptabview.R.id.tv_title).text = getString(R.string.common_warm_prompt)
        // The dialog cannot be cancelled, so the only way out is the button, which opens the new
        // order's detail screen and finishes the host activity.
        fragmentAlertDialog {
            setCustomTitle(layoutView)
            setMessage(msg)
            setCancelable(false)
            positiveButtonRes(R.string.cancel_order_i_known) { dialog ->
                OrderStrokeDetailActivity.startWithOrderId(requireActivity(), order.order_id)
                activity?.finish()
                dialog.dismiss()
            }
        }.show()
    }

    override fun showRentalCars(list: List<RentalCarsBean>) {
        // The package groups are rebuilt from scratch on each response.
        superCars?.clear()

        // 将list中的元素按照basics_time和basics_mileage两个指标进行分组，保持原有顺序
        val carMapList = LinkedHashMap<Pair<Any?, Any?>, MutableList<RentalCarsBean>>()
        // LinkedHashMap keeps groups in the order their first car appears. Example: cars keyed
        // (120,40), (240,80), (120,40) give two groups, the first holding cars one and three.
        for (car in list) {
            // 创建一个包含这两个属性的Pair对象作为分组键
            val key = Pair(car.basics_time, car.basics_mileage)
            val carsBeanList = carMapList.getOrPut(key) { mutableListOf() }

            // 将当前的车辆信息(car)添加进对应分组的列表中
            carsBeanList.add(car)
        }

        val result = carMapList.values.toList()
        for (data in result) {
            if (data.isNotEmpty()) {
                val superBean =
                    RentalCarsSuperBean()
                // 取分组中第一个元素的基本时长和里程
                superBean.setBasics_time(data.get(0).basics_time)
                superBean.setBasics_mileage(data.get(0).basics_mileage)

                superBean.setCarsBeanList(data)
                superCars?.add(superBean)
            }
        }

        // Selection order: first the previously selected car, matched by strategy_id in the new
        // data; then a package whose basics_time matches a duration of the held coupon; otherwise
        // the first package and its first car. An empty result skips all of this and leaves both
        // lists empty.
        if (!superCars.isNullOrEmpty()) {
            // Holds the last parsed coupon duration; -1 until one parses.
            var availableTimes = -1
            selectedCar?.let { car ->
                // 恢复之前选中的车辆
                superCars?.forEach { s_car ->
                    s_car.carsBeanList?.forEach { carsBean ->
                        if (car.strategy_id == carsBean.strategy_id) {
                            s_car.isSelect = true
                            carsBean.isSelect = true
                            // The bean from the new data replaces the old one, so later reads use
                            // the fresh prices.
                            selectedCar = carsBean
                            OrderManager.instance.order.rental_car = selectedCar
                            // With a held coupon, the coupon display is left as it was.
                            if (discountCoupon == null) {
                                showCouponCount(selectedCar?.coupon_count ?: 0)
                                // 重置优惠券状态/恢复默认状态
                                resetCarCoupon()
                                resetCouponState()
                            }
                            mCarAdapter.setNewData(s_car.carsBeanList)
                            // 刷新数据
                            mPackageAdapter.setNewData(superCars)
                            // Returns from showRentalCars itself, so the confirm button is not
                            // updated on this path.
                            return
                        }
                    }
                }
            }

            // 我的优惠券
            var selectMyCoupon = false
            // 是否有我的优惠券
            run matchCoupon@{
                discountCoupon?.let {
                    if (!it.charter_use_types.isNullOrEmpty()) {
                        // charter_use_types is a comma-separated list; each value is multiplied by
                        // 60 and compared with basics_time as an integer, and a null basics_time
                        // never matches. Example: "1.5,3" gives 90, then 180, and the first
                        // package whose basics_time is 90 wins.
                        val times = it.charter_use_types.split(",")
                        if (times.isNotEmpty()) {
                            times.forEach { timeStr ->
                                try {
                                    // A value that does not parse leaves availableTimes at its
                                    // previous value, so the previous value is compared again.
                                    availableTimes = (timeStr.toDouble() * 60).toInt()
                                } catch (e: Exception) {
                                }

                                // 匹配可用游玩时间
                                superCars?.forEach { superCarsBean ->
                                    if (superCarsBean.basics_time?.toInt() == availableTimes) {
                                        superCarsBean.isSelect = true
                                        if (superCarsBean.carsBeanList != null && superCarsBean.carsBeanList.isNotEmpty()) {
                                            superCarsBean.carsBeanList[0].isSelect = true
                                            selectedCar = superCarsBean.carsBeanList[0]
                                            OrderManager.instance.order.rental_car = selectedCar
                                            selectMyCoupon = true

                                            mCarAdapter.setNewData(superCarsBean.carsBeanList)
                                            // Leaves the whole run block at the first match; a
                                            // package that matches but has no cars does not stop
                                            // the search.
                                            return@matchCoupon
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (!selectMyCoupon) {
                // 默认选择第一个分类及其下的第一个车辆
                superCars!![0].isSelect = true
                // superCars is non-empty here, so index 0 exists, but its car list may still be
                // null or empty, and then no car is selected.
                if (superCars!![0].carsBeanList != null && superCars!![0].carsBeanList.isNotEmpty()) {
                    superCars!![0].carsBeanList[0].isSelect = true
                    selectedCar = superCars!![0].carsBeanList[0]
                    OrderManager.instance.order.rental_car = selectedCar
                    showCouponCount(selectedCar?.coupon_count ?: 0)
                    resetCarCoupon()
                    resetCouponState()
                }
                // 默认赋值
                mCarAdapter.setNewData(superCars!![0].carsBeanList)
            }
        }
        // 刷新数据
        mPackageAdapter.setNewData(superCars)
        // 确认下单可不可以用
        updateConfirmButton()
    }

    /**
     * Called by PickUpTimePicker; stores the time on the order and checks again whether the order
     * can be confirmed.
     */
    override fun onTimeSelected(time: String, timestamp: Long) {
        setPickUpTimeText(time)
        OrderManager.instance.setDepartureTime(time, timestamp)
        updateConfirmButton()
    }

    /**
     * An empty string shows the default prompt instead of a time.
     */
    private fun setPickUpTimeText(data: String) {
        // 选择时间(空的话取默认)
        if (TextUtils.isEmpty(data)) selectTimeText.text = resources.getString(R.string.select_car_time) else selectTimeText.text = data
    }

    /**
     * invisible keeps both sections' space in the layout, so swapping them does not shift the
     * views below.
     */
    fun showCouponSection(hasDiscountCoupon: Boolean) {
        when (hasDiscountCoupon) {
            true -> {
                couponLayout.visible()
                ruleLayout.invisible()
            }
            else -> {
                couponLayout.invisible()
                ruleLayout.visible()
            }
        }
    }

    override fun showCity(data: CityIdBean) {
        OrderManager.instance.setDepartureCity(data)
        // 选择出发地
        departureAddress.text = if (TextUtils.isEmpty(data.collect_address)) data.address else data.collect_address
    }

    /**
     * Null leaves the current payment type untouched. A cash_pay choice is turned into null, so
     * updatePayTypeIcon shows the default prompt and icon.
     */
    override fun showSupportPay(data: SupportPayBean?) {
        data ?: return
        data.label = data.pay_type_name
        selectedPayType = data
        if (selectedPayType?.pay_type == "cash_pay"){
            selectedPayType = null
        }

        setCouponEnabled(false)
        updatePayTypeIcon(selectedPayType)
    }

    override fun showFailure(msg: String, code: Int) {
        ToastUtils.showShort(msg)
    }

    override fun showOrderError(tip: String, code: Int) {
        ToastUtils.showShort(tip)
    }

    /**
     * Shows the message in a non-cancellable dialog; confirming clears the whole order held by
     * OrderManager.
     */
    override fun showToast(message: String) {
        fragmentAlertDialog {
            setMessage(message)
            setCancelable(false)
            positiveButtonRes(R.string.btn_confirm) { dialog ->
                OrderManager.instance.clearOrder()
                dialog.dismiss()
            }
        }.show()
    }

    /**
     * Null resets both the stored selection and the label. Any other bean sets the label text, and
     * the icon changes only for the pay types listed below, so an unknown type keeps the previous
     * icon.
     */
    fun updatePayTypeIcon(bean: SupportPayBean?) {
        if (bean == null) {
            selectedPayType = null
            mTvPayType.setLeftDrawableRes(R.drawable.ic_pay_type)
            mTvPayType.text = R.string.pay_mode.getStringRes(mContext)
            return
        }
        mTvPayType.text = bean.label
        when (bean.pay_type) {
            "wallet_pay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_wallet_pay_selected)
            "abapay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_aba_pay)
            "acleda" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_acleda)
            "kess_wxpay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_wx_pay)
            "company_pay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_enterprise)
            "visa" -> {
                // 未绑卡或卡类型未知时显示添加卡
                if (bean.card_id != 0 && bean.cate != 0) {
                    // A bound card whose cate is neither 1 nor 2 keeps the previous icon.
                    when (bean.cate) {
                        1 -> mTvPayType.setLeftDrawableRes(R.drawable.ic_visa)
                        2 -> mTvPayType.setLeftDrawableRes(R.drawable.ic_master)
                    }
                } else {
                    mTvPayType.setLeftDrawableRes(R.drawable.ic_add_visa)
                }
            }
            "wing" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_wing)
            "cash_pay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_cash_pay)
            "kess_alipay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_ali_pay)
            "cmcbpay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_cmcb_selected)
            "norraren_pay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_norraren_pay)
            "lema_pay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_lema_pay)
        }
    }

    /**
     * Under company_pay the coupon is cleared instead of counted. Otherwise the add icon is shown
     * without a click action, and a count above zero is shown with the number coloured; for
     * example, count 3 colours the "3" inside the formatted text.
     */
    internal fun showCouponCount(coupon_count: Int) {
        if (selectedPayType?.pay_type != "company_pay") {
            clearCouponIcon.setImageResource(R.drawable.ic_add_coupon)
            clearCouponIcon.isClickable = false
            if (coupon_count > 0) {
                couponText.compoundDrawablePadding = intDimenToPx(6)
                val countText = resources.getString(R.string.discount_coupon_count, coupon_count)
                val span: SpannableString = countText.colorKeyword(coupon_count.toString(), getColorCompat(R.color.span_high_light_color))
                couponText.text = span
                couponView.visible()
            } else {
                couponText.compoundDrawablePadding = intDimenToPx(6)
                couponText.text = getString(R.string.discount_coupon)
                couponView.gone()
            }
        } else {
            // 企业支付不允许使用优惠券
            clearCoupon()
        }
    }

    /**
     * Keeps a held coupon applied without a new price request; otherwise shows the given car's
     * coupon count.
     */
    fun updateCouponInfo(mCarInfo: RentalCarsBean) {
        if (discountCoupon != null) {
            setDiscountCoupon(discountCoupon!!, false)
        } else {
            clearCouponIcon.setImageResource(R.drawable.ic_add_coupon)
            clearCouponIcon.isClickable = false
            showCouponCount(mCarInfo.coupon_count)
        }
    }

    /**
     * Does not store data in discountCoupon; callers that need it kept set the field first, as
     * initData does. Under company_pay the coupon is dropped, and prices are still requested again
     * when isNeedReqPrice is true.
     */
    internal fun setDiscountCoupon(data: DiscountCouponBean, isNeedReqPrice: Boolean = true) {
        if (selectedPayType?.pay_type == "company_pay") {
            // 企业支付不允许使用优惠券
            clearCoupon()
            if (isNeedReqPrice) {
                refreshPrices()
            }
            return
        }

        // 优惠券
        discountCoupon?.let {
            // Tracks the coupon held in the field, not the data argument.
            SensorsManager.trackVoucherUseClick("出行券", it.id.toString(), it.name)
        }

        // 展示优惠券信息
        OrderManager.instance.order.coupon_id = data.id
        // A coupon and a member card exclude each other: applying one zeroes the other's id on the
        // order.
        OrderManager.instance.order.member_card_code_id = 0
        OrderManager.instance.couponUseType = data.use_type
        couponText.setTextColor(getColorCompat(R.color.color_41454c))
        couponText.text = data.name
        clearCouponIcon.setImageResource(R.drawable.ic_language_select)
        clearCouponIcon.isClickable = true
        if (isNeedReqPrice) {
            refreshPrices()
        }
    }

    /**
     * 设置会员卡
     */
    internal fun setMemberCoupon(memberCard: MemberBean, isNeedRequestRentalCar: Boolean = true) {
        // Applies a member card: coupon id and use type are zeroed, and prices are requested again
        // unless isNeedRequestRentalCar is false.
        OrderManager.instance.order.coupon_id = 0
        OrderManager.instance.order.member_card_code_id = memberCard.id
        OrderManager.instance.couponUseType = 0
        couponText.setTextColor(getColorCompat(R.color.color_41454c))
        couponText.text = memberCard.name
        clearCouponIcon.setImageResource(R.drawable.ic_language_select)
        clearCouponIcon.isClickable = true
        if (isNeedRequestRentalCar) {
            refreshPrices()
        }
    }

    fun setMemberBean(memberBean: MemberBean?) {
    }

    /**
     * Unlike resetCarCoupon, it also forgets the held coupon, shows the not-used text and hides
     * couponView; member_card_code_id is left as it is.
     */
    internal fun clearCoupon() {
        discountCoupon = null
        clearCouponIcon.setImageResource(R.drawable.ic_add_coupon)
        clearCouponIcon.isClickable = false
        couponText.text = mContext.getString(R.string.coupon_dont_use)
        couponView.gone()
        OrderManager.instance.order.coupon_id = 0
        OrderManager.instance.couponUseType = 0
    }

    /**
     * Asks the presenter for cars again with the order's city, the start point as
     * "latitude,longitude", an empty third argument and the stop points; for example, a start of
     * 11.55, 104.92 is sent as "11.55,104.92".
     */
    fun refreshPrices() {
        val orderBean = OrderManager.instance.order
        mPresenter.getRentalCars(orderBean.city_id,"${orderBean.start_latitude},${orderBean.start_longitude}","",orderBean.stopPointString)
    }

    /**
     * Stores the remark on the order and swaps the icon; the remark text view itself is not
     * changed here.
     */
    internal fun setRemark(result: String) {
        OrderManager.instance.order.remark = result
        clearRemarkIcon.setImageResource(R.drawable.ic_language_select)
    }

    /**
     * Empties the stored remark and resets the text colour; the text view's current text is not
     * changed.
     */
    internal fun resetRemark() {
        remarksText.setTextColor(getColorCompat(R.color.color_646a84))
        OrderManager.instance.order.remark = ""
        clearRemarkIcon.setImageResource(R.drawable.ic_add_remarks)
    }

    /**
     * The order's departure time is set to the picker title text with timestamp 0; canConfirm
     * rejects an order whose start_time is 0.
     */
    private fun resetPickUpTime() {
        setPickUpTimeText("")
        OrderManager.instance.setDepartureTime(R.string.dialog_pick_up_title.getStringRes(context), 0)
    }

    /**
     * 0 when no car is selected.
     */
    internal fun getSelectedCarId(): Int = selectedCar?.id ?: 0
    fun updateConfirmButton() {
        confirmButton.isEnabled = canConfirm()
    }
    /**
     * Needs a selected car and a non-zero start_time on the order; addresses are not checked.
     */
    private fun canConfirm(): Boolean {
        if (selectedCar == null) {
            return false
        }
        // 是否填写预约用车时间
        (OrderManager.instance.order.start_time != 0L).let {
            if (!it) {
                return false
            }
        }
        return true
    }

    /**
     * A coupon passed in the host activity's intent under DISCOUNT_COUPON_BEAN is stored, applied
     * and priced through setDiscountCoupon; without one, cars are requested directly, so either
     * way one price request starts here.
     */
    private fun initData() {
        // 出发地址
        departureAddress.text = if (TextUtils.isEmpty(OrderManager.instance.order.start_collect_name)) OrderManager.instance.order.start_address else OrderManager.instance.order.start_collect_name
        val orderBean = OrderManager.instance.order

        // This local shadows the field of the same name; the field is assigned inside the let
        // below.
        var discountCoupon: DiscountCouponBean? = null
        activity?.let {
            it.intent?.apply {
                discountCoupon = this.getParcelableExtra("DISCOUNT_COUPON_BEAN")
            }
        }
        discountCoupon?.let {
            OrderManager.instance.updateRequestTag()
            OrderManager.instance.order.use_type = 30
            resetCarCoupon()
            this.discountCoupon = it
            setDiscountCoupon(it)
        }
        if (this.discountCoupon == null) {
            mPresenter.getRentalCars(orderBean.city_id,"${orderBean.start_latitude},${orderBean.start_longitude}","",orderBean.stopPointString)
        }
        if (!OrderManager.instance.isEnterpriseOrder()) {
            mPresenter.cancelRequests()
        }
    }

    /**
     * Order matters: initView registers for events and resets the time and remark, initEvent wires
     * the clicks, and initData applies any passed coupon and requests cars.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
        initData()
    }

    fun saveCacheLocation(bean: CacheLocationBean) {
        OrderManager.instance.setDestination(bean)
    }

    fun setDestinationAddress(address: String) {
        destinationAddress.text = address
        destinationAddress.setTextColor(resources.getColor(R.color.color_1c2134))
    }

    /**
     * Sticky, so an event posted while the input screen was on top is handled once this view
     * registers. Source 30 sets the end point and hides the waypoint row; source 31 sends the new
     * start point to the presenter to resolve its city. All sticky events are removed afterwards,
     * whatever their source, so they are not delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onAddressEvent(bean: CacheLocationEvent) {
        when (bean.data.source) {
            30 -> {
                bean.data.let { result ->
                    // 终点图片
                    OrderManager.instance.order.end_address_pic = result.pic_name
                    saveCacheLocation(result)
                    // 隐藏途经点
                    stopLayout.gone()
                    setDestinationAddress(if (TextUtils.isEmpty(bean.data.collect_name)) bean.data.address else bean.data.collect_name)
                    updateConfirmButton()
                }
            }
            31 -> {
                bean.data.let { result ->
                    // 修改出发地
                    mPresenter.getCityByLocation(result.latitude, result.longitude, result.address,bean.data.collect_name,bean.data.collect_id,bean.data.pic_name)
                    updateConfirmButton()
                }
            }
        }
        EventBus.getDefault().removeAllStickyEvents()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStopDestinationEvent(bean: StopDestinationEvent) {
        // Only source 30 is handled; for other sources the sticky event stays in place. The first
        // destination replaces any earlier waypoints with a one-item list, and the second becomes
        // the end point.
        if (bean.source == 30){
            // 第一个目的地作为途经点
            bean.mFirstDestination?.let {
                val stopPointsList = ArrayList<StopPointsBean>()
                val stopPoint = StopPointsBean()

                stopPoint.apply {
                    name = it.address
                    lat = it.latitude
                    lng = it.longitude
                    collect_id = it.collect_id
                    collect_name = it.collect_name
                }
                stopPointsList.add(stopPoint)

                OrderManager.instance.order.stop_points_data = stopPointsList
                stopLayout.visible()
                stopAddressText.text = if (TextUtils.isEmpty(it.collect_name)) it.address else it.collect_name
                stopAddressText.setTextColor(resources.getColor(R.color.color_1c2134))
            }
            // 第二个目的地作为终点
            bean.mSecondDestination?.let {
                // 终点图片
                OrderManager.instance.order.end_address_pic = it.pic_name
                saveCacheLocation(it)
                setDestinationAddress(if (TextUtils.isEmpty(it.collect_name)) it.address else it.collect_name)
            }
            EventBus.getDefault().removeAllStickyEvents()
            updateConfirmButton()
        }
    }

    companion object
}
