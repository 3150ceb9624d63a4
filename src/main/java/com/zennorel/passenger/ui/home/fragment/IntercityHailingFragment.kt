/*
 * Drives the intercity ride booking form: pickup time, departure, destination and optional stop,
 * trip type, rental package and car, coupon or member card, remarks and pay type. Every choice is
 * written into the shared OrderManager order, and the view calls mPresenter for cities, cars, pay
 * types and estimates. Results return through the IntercityHailingContract.View callbacks, and
 * address results come back as sticky EventBus events. Views are only usable after onViewCreated,
 * which runs initView, initEvent and initData in that order. Most selection changes end in
 * updateSubmitButton, and many also end in refreshData, which reloads the car list.
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zennorel.business.ext.toSafeDouble
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.invisible
import com.zennorel.core.commonext.show
import com.zennorel.core.commonext.fragmentAlertDialog
import com.zennorel.core.ext.toPx
import com.zennorel.core.ext.colorKeyword
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.ext.setLeftDrawableRes
import com.zennorel.core.ext.setHorizontalLayoutManager
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.DestinationInputActivity
import com.zennorel.passenger.ui.home.adapter.RentalReservationCarAdapter
import com.zennorel.passenger.ui.home.adapter.RentalReservationPackageAdapter
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.InterProvincialCitesBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.RentalReservationDestroyEvent
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.zennorel.passenger.ui.home.model.google.StopDestinationEvent
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.StopPointsBean
import com.zennorel.passenger.ui.home.widget.dialog.IntercityHailingDestinationDialog
import com.zennorel.passenger.ui.home.widget.dialog.PickUpTimePicker
import com.zennorel.passenger.ui.home.widget.dialog.RemarksDialog
import com.zennorel.passenger.ui.home.widget.dialog.SelectPayTypeDialog
import com.zennorel.passenger.ui.order.contract.IntercityHailingContract
import com.zennorel.passenger.ui.order.impl.IntercityHailingImpl
import com.zennorel.passenger.ui.order.model.RentalCarsBean
import com.zennorel.passenger.ui.order.model.RentalCarsSuperBean
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.lihang.ShadowLayout

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_intercity_hailing.iv_doubt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the MVP view for IntercityHailingContract and receives departure time choices from
 * PickUpTimePicker through onTimeSelected; it is open so subclasses can override updateCouponType
 * and onAddressEvent.
 */
open class IntercityHailingFragment :
        BaseMvpFragment<IntercityHailingContract.View, IntercityHailingContract.Presenter>(),
        IntercityHailingContract.View,PickUpTimePicker.OnDepartureTimeSelect {

    /**
     * Holds the car picked from the car list and is mirrored into
     * OrderManager.instance.order.rental_car wherever it is set. It stays null until
     * showRentalCars or a list tap sets it, and isOrderReady returns false while it is null.
     */
    var selectedCar: RentalCarsBean? = null

    /**
     * Holds the id of the city chosen in the destination dialog; it is sent to
     * getInterProvincialCars and stays 0 until a city is picked.
     */
    var destinationId: Int = 0

    /**
     * Holds the name of the city chosen in the destination dialog; it is passed to
     * getInterProvincialCars under the parameter name maxPrice.
     */
    var destinationName: String = ""

    /**
     * Set from the selected package's basics_time: false only when that value reads as 0.0. A null
     * basics_time makes it true, because null != 0.0.
     */
    var hourly = false

    /**
     * Holds the coupon the user chose, which is kept across car changes. clearCoupon and
     * hideLoading set it back to null.
     */
    var selectedCoupon: DiscountCouponBean? = null

    /**
     * Holds the current pay type. A "company_pay" value makes updateCouponCount and
     * setDiscountCoupon drop any coupon, and a "cash_pay" value is turned into null by
     * showSupportPay.
     */
    var selectedPayType: SupportPayBean? = null


    /**
     * Created eagerly with the fragment; BaseMvpFragment is expected to bind it to this view.
     */
    public override var mPresenter: IntercityHailingContract.Presenter = IntercityHailingImpl()

    override fun getLayoutResource() = R.layout.fragment_intercity_hailing
    /**
     * Each view below is looked up with requireView on first access and then cached by the lazy
     * delegate, so none may be read before onViewCreated.
     */
    val layoutSelectTime: RelativeLayout by lazy { requireView().findViewById(R.id.llt_select_time) }
    val tvSelectRentalTitle: TextView by lazy { requireView().findViewById(R.id.tv_select_rental_title) }
    val tvSelectTime: TextView by lazy { requireView().findViewById(R.id.tv_select_time) }
    val layoutDeparture: RelativeLayout by lazy { requireView().findViewById(R.id.llt_departure) }
    val tvDepartureAddress: TextView by lazy { requireView().findViewById(R.id.tv_departure_address) }
    val layoutDestination: RelativeLayout by lazy { requireView().findViewById(R.id.llt_destination) }
    val tvDestinationAddress: TextView by lazy { requireView().findViewById(R.id.tv_destination_address) }
    val layoutStop: RelativeLayout by lazy { requireView().findViewById(R.id.llt_stop) }
    val tvStopAddress: TextView by lazy { requireView().findViewById(R.id.tv_stop_address) }
    val mTvPayType: TextView by lazy { requireView().findViewById(R.id.tv_pay_type) }
    val tvRemarks: TextView by lazy { requireView().findViewById(R.id.tv_remarks) }
    val ivClearRemark: ImageView by lazy { requireView().findViewById(R.id.iv_clear_remark) }
    val recyclerView: RecyclerView by lazy { requireView().findViewById(R.id.recycler_view) }
    val recyclerViewCar: RecyclerView by lazy { requireView().findViewById(R.id.recycler_view_car) }
    val discountCouponView: View by lazy { requireView().findViewById(R.id.cl_discount_coupon) }
    val ivClearDiscountCoupon: ImageView by lazy { requireView().findViewById(R.id.iv_clear_discount_coupon) }
    val tvDiscountCoupon: TextView by lazy { requireView().findViewById(R.id.tv_discount_coupon) }
    val viewDiscountCoupon: View by lazy { requireView().findViewById(R.id.view_discount_coupon) }
    /**
     * Rebuilt by showRentalCars on every car load: one entry per distinct basics_time and
     * basics_mileage pair.
     */
    var packageList: MutableList<RentalCarsSuperBean>? = mutableListOf()
    val btnConfirm: RoundedButton by lazy { requireView().findViewById(R.id.btn_confirm) }
    val slItemOneWay: ShadowLayout by lazy { requireView().findViewById(R.id.sl_item_one_way) }
    val slItemRoundTrip: ShadowLayout by lazy { requireView().findViewById(R.id.sl_item_round_trip) }
    val llItemOneWay: LinearLayout by lazy { requireView().findViewById(R.id.ll_item_one_way) }
    val llItemRoundTrip: LinearLayout by lazy { requireView().findViewById(R.id.ll_item_round_trip) }
    val tvRoundTripCity: TextView by lazy { requireView().findViewById(R.id.tv_round_trip_city) }
    val tvOneWayCity: TextView by lazy { requireView().findViewById(R.id.tv_one_way_city) }
    /**
     * Chooses between the one-way and round-trip options. It is sent to getInterProvincialCars and
     * feeds updateCouponType, and the one-way item is highlighted by default in initView.
     */
    var oneWay = true
    /**
     * Caches the last city list from showProvincialCities so it is available without another
     * request.
     */
    var provincialCities: MutableList<InterProvincialCitesBean>? = mutableListOf()
    val tvRuleName: TextView by lazy { requireView().findViewById(R.id.tv_rule_name) }
    val clRuleName: ConstraintLayout by lazy { requireView().findViewById(R.id.cl_rule_name) }
    /**
     * Both adapters are created on first use in initView. The package list drives which cars the
     * car adapter shows.
     */
    private val mPackageAdapter: RentalReservationPackageAdapter by lazy { RentalReservationPackageAdapter() }
    private val mCarAdapter: RentalReservationCarAdapter by lazy { RentalReservationCarAdapter() }
    /**
     * Called after every change that can affect readiness, so the confirm button tracks
     * isOrderReady without showing any toast.
     */
    fun updateSubmitButton() {
        btnConfirm.isEnabled = isOrderReady()
    }

    /**
     * Uses the same checks as validateOrderInput and adds a selected car, but reports nothing to
     * the user. Example: with a car and departure set but start_time still 0, the result is false.
     */
    private fun isOrderReady(): Boolean {
        if (selectedCar == null) return false
        if (OrderManager.instance.order.start_time==0L) return false
        if (!OrderManager.instance.hasDeparture()) return false
        if (!OrderManager.instance.hasDestination()) return false
        return true
    }
    /**
     * When a coupon is already chosen, it is re-applied without triggering a reload. Otherwise the
     * add icon is restored and the car's coupon count is shown.
     */
    fun refreshCouponForCar(mCarInfo: RentalCarsBean) {
        if (selectedCoupon != null) {
            setDiscountCoupon(selectedCoupon!!, false)
            return
        }

        ivClearDiscountCoupon.setImageResource(R.drawable.ic_add_coupon)
        ivClearDiscountCoupon.isClickable = false

        updateCouponCount(mCarInfo.coupon_count)
    }

    /**
     * Opens the city picker only while the fragment is attached to an activity; the callback
     * receives the chosen city as it, which may be null.
     */
    internal fun selectCity(list: List<InterProvincialCitesBean>) {
        val currentActivity = activity ?: return

        IntercityHailingDestinationDialog(currentActivity,list){
            // A departure must exist before a destination can be picked. If the order is not a
            // real order, a pickup time is also required, and without one a toast is shown and
            // nothing opens.
            if(OrderManager.instance.hasDeparture()){
                if(!OrderManager.instance.order.isRealOrder) {
                    if (OrderManager.instance.order.start_time == 0L) {
                        ToastUtils.showShort(R.string.select_departure_time.getStringRes(context))
                        return@IntercityHailingDestinationDialog
                    }
                }
                // The destination screen is prefilled with the saved place name, falling back to
                // the end address and then to an empty string. Source 40 marks the result, and
                // onAddressEvent and onStopDestinationEvent handle that value as a destination
                // pick.
                DestinationInputActivity.start(
                        currentActivity,
                        if (!OrderManager.instance.order.end_collect_name.isNullOrEmpty()) OrderManager.instance.order.end_collect_name else if (!OrderManager.instance.order.end_address.isNullOrEmpty()) OrderManager.instance.order.end_address else "",
                        source = 40,
                        startAddress = OrderManager.instance.order.start_address ?: "",
                        bean = it
                )
                // The city is recorded after the screen is started, and a null pick leaves the
                // previous destinationId and destinationName in place.
                if (it != null) {
                    destinationId = it.id
                    destinationName = it.name
                }
            }else{
                ToastUtils.showShort(R.string.home_toast_no_select_departure.getStringRes(context))
            }
        }.show()
    }


    /**
     * Returns 0 when no car is selected.
     */
    internal fun getSelectedCarId(): Int {
        return selectedCar?.id?:0
    }

    /**
     * Checks run in the order time, departure, destination, and only the first failure shows a
     * toast. Example: with neither time nor departure set, only the departure-time message
     * appears.
     */
    internal fun validateOrderInput(): Boolean {
        when {

            OrderManager.instance.order.start_time==0L -> {
                ToastUtils.showShort(R.string.select_departure_time.getStringRes(context))
                return false
            }
            !OrderManager.instance.hasDeparture() -> {
                ToastUtils.showShort(R.string.home_toast_no_select_departure.getStringRes(context))
                return false
            }
            !OrderManager.instance.hasDestination() -> {
                ToastUtils.showShort(R.string.please_select_a_drop_off_location.getStringRes(context))
                return false
            }
        }
        return true
    }


    /**
     * initView must run first because it registers with EventBus, configures the lists and resets
     * the pickup time. initEvent then wires the clicks, and initData runs last because it may
     * apply a coupon to views that are already set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
        initData()

    }




    /**
     * Every RxView click below uses throttleFirst(500 ms): the first tap passes, and further taps
     * within the next 500 ms are dropped, so a dialog or screen cannot open twice from a double
     * tap.
     */
    private fun initEvent() {
        RxView.clicks(discountCouponView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(CouponSelectClickConsumer<Any>(discountCouponView, this))
        RxView.clicks(ivClearDiscountCoupon).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(CouponResetClickConsumer<Any>(ivClearDiscountCoupon, this))
        RxView.clicks(layoutSelectTime).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(PickUpTimeClickConsumer(layoutSelectTime, this))
        // Opens the address screen to change the pickup point, prefilled with the text currently
        // shown. Source 41 is handled in onAddressEvent by requesting an estimate for the new
        // point.
        RxView.clicks(layoutDeparture).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            activity?.let {
                DestinationInputActivity.start(
                        it,
                        tvDepartureAddress.text.toString(),
                        source = 41,
                        startAddress = OrderManager.instance.order.start_address ?: "",
                        bean = null
                )
            }
        }
        RxView.clicks(layoutDestination).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(ProvincialCitiesClickConsumer<Any>(layoutDestination, this))

        RxView.clicks(btnConfirm).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(SubmitClickConsumer<Any>(btnConfirm, this))
        // Cash payment is removed from the cached list in place, so it is also removed for later
        // readers of the index data. The dialog opens with the cached list first, and
        // loadSupportPays then refreshes it through onSupportPaysSuccess.
        RxView.clicks(mTvPayType).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribeWithDispose({
            // Nothing opens, and no pay types are requested, when indexData or its support_pays is
            // null.
            ServiceCityManager.instance.indexData?.let{
                it.support_pays?.let{support->
                    support.removeAll{p-> p.pay_type == "cash_pay" }
                    mDlgPayType.updateData(support,
                        selectedPayType, 0, couponPrice = selectedCar?.discount_price?.toSafeDouble()?:0.0
                    )
                    mPresenter.loadSupportPays()

                }
            }

        }, { })
        // The question icon replaces the coupon row with the rule row; toggleCouponAndRule(true)
        // brings the coupon row back.
        RxView.clicks(iv_doubt).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            toggleCouponAndRule(false)
        }
        // Remarks use plain click listeners without throttling; the dialog is created lazily on
        // the first tap.
        tvRemarks.setOnClickListener {
            mDlgRemarks.showWithRemarks(OrderManager.instance.order.remark)
        }
        ivClearRemark.setOnClickListener {
            clearRemark()
        }
        // Every car is unselected first, so exactly one car carries isSelect after the tap.
        mCarAdapter.setOnItemClickListener { _, _, position ->
            mCarAdapter.data.forEach { it.isSelect = false }

            mCarAdapter.getItem(position)?.let { item ->
                selectedCar = item
                // A car whose basics_price equals its discount_price has coupon and member card
                // cleared and its coupon count shown. Otherwise the chosen coupon is re-applied
                // without a reload.
                if (item.basics_price == item.discount_price) {
                    resetCouponState()
                    resetMemberCard()
                    updateCouponCount(item.coupon_count)

                } else {
                    selectedCoupon?.also {
                        setDiscountCoupon(it, false)
                    }
                }
                OrderManager.instance.order.rental_car=selectedCar
                item.isSelect = true
            }

            // The whole list is redrawn because the previous car's flag changed too.
            mCarAdapter.notifyDataSetChanged()
            updateSubmitButton()
        }

        // A package tap selects that package and the first car in it. It clears coupon and member
        // card and reloads cars through refreshData, which may stop with a toast if time,
        // departure or destination is missing.
        mPackageAdapter.setOnItemClickListener { _, _, position ->
            mPackageAdapter.data.forEach { it.isSelect = false }

            mPackageAdapter.getItem(position)?.let { item ->
                hourly = item.basics_time?.toDouble() != 0.0
                item.isSelect = true
                if (!item.carsBeanList.isNullOrEmpty()) {
                    item.carsBeanList?.forEach { it.isSelect = false }
                    item.carsBeanList!![0].isSelect = true
                    selectedCar = item.carsBeanList!![0]
                    updateCouponCount(selectedCar?.coupon_count ?: 0)
                    OrderManager.instance.order.rental_car=selectedCar
                    resetCouponState()
                    resetMemberCard()
                    refreshData()
                }
                // The car list shows the tapped package's cars even when that list is empty, in
                // which case selectedCar keeps its earlier value.
                mCarAdapter.setNewData(item.carsBeanList)
            }

            mPackageAdapter.notifyDataSetChanged()
        }

        RxView.clicks(slItemOneWay).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(OneWayClickConsumer<Any>(slItemOneWay, this))
        RxView.clicks(slItemRoundTrip).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(RoundTripClickConsumer<Any>(slItemRoundTrip, this))
    }

    /**
     * Shows how many coupons the selected car has. Example: i = 3 sets the count text with "3" in
     * the highlight color and shows the divider, while 0 shows the plain coupon label and hides
     * it.
     */
    internal fun updateCouponCount(i: Int) {
        // A company pay type allows no coupon, so the coupon is cleared instead of counted.
        if (selectedPayType?.pay_type == "company_pay") {
            clearCoupon()

        }else{
            ivClearDiscountCoupon.setImageResource(R.drawable.ic_add_coupon)
            ivClearDiscountCoupon.isClickable=false
            if(i>0){
                tvDiscountCoupon.compoundDrawablePadding=6.toPx()
                tvDiscountCoupon.text=resources.getString(R.string.discount_coupon_count,i).colorKeyword(i.toString(),getColorCompat(R.color.span_high_light_color))
                viewDiscountCoupon.show()
            }else{
                tvDiscountCoupon.compoundDrawablePadding=6.toPx()
                tvDiscountCoupon.text=getString(R.string.discount_coupon)
                viewDiscountCoupon.gone()
            }
        }
    }

    /**
     * Differs from resetCouponState by also dropping selectedCoupon and showing the "don't use"
     * text.
     */
    internal fun clearCoupon() {
        selectedCoupon = null

        ivClearDiscountCoupon.setImageResource(R.drawable.ic_add_coupon)
        ivClearDiscountCoupon.isClickable = false
        tvDiscountCoupon.text=mContext.getString(R.string.coupon_dont_use)
        viewDiscountCoupon.gone()
        OrderManager.instance.order.coupon_id = 0
        OrderManager.instance.couponUseType = 0
    }

    /**
     * Applies a coupon to the order, or clears it when the pay type is company pay. needRefresh =
     * false lets callers that are already reloading skip a second refreshData.
     */
    fun setDiscountCoupon(bean: DiscountCouponBean, needRefresh: Boolean = true) {
        if (selectedPayType?.pay_type == "company_pay") {
            clearCoupon()

            if (needRefresh) {
                refreshData()
            }

            return
        }

        // The tracked coupon is the one already held in selectedCoupon, not bean, so initData sets
        // selectedCoupon before calling this method.
        selectedCoupon?.let { coupon ->
            SensorsManager.trackVoucherUseClick(
                "出行券",
                coupon.id.toString(),
                coupon.name,
            )
        }

        // A coupon and a member card exclude each other: setting the coupon zeroes
        // member_card_code_id, and setMemberCoupon does the reverse.
        OrderManager.instance.order.coupon_id = bean.id
        OrderManager.instance.order.member_card_code_id = 0
        OrderManager.instance.couponUseType = bean.use_type
        tvDiscountCoupon.setTextColor(getColorCompat(R.color.color_41454c))
        tvDiscountCoupon.text = bean.name

        ivClearDiscountCoupon.setImageResource(R.drawable.ic_language_select)
        ivClearDiscountCoupon.isClickable = true

        if (needRefresh) {
            refreshData()
        }
    }

    /**
     * Applies a member card with no company-pay check; it zeroes coupon_id and couponUseType but
     * leaves selectedCoupon as it is.
     */
    fun setMemberCoupon(bean: MemberBean,needRefresh: Boolean = true) {
        OrderManager.instance.order.member_card_code_id = bean.id
        OrderManager.instance.order.coupon_id=0
        OrderManager.instance.couponUseType = 0
        tvDiscountCoupon.setTextColor(getColorCompat(R.color.color_41454c))
        tvDiscountCoupon.text = bean.name

        ivClearDiscountCoupon.setImageResource(R.drawable.ic_language_select)
        ivClearDiscountCoupon.isClickable = true
        if (needRefresh) {
            refreshData()
        }
    }

    var selectedMember: MemberBean? = null

    /**
     * Stores the remark on the order and switches the icon so ivClearRemark now clears it.
     */
    internal fun setRemark2(remark: String) {
        OrderManager.instance.order.remark=remark
        ivClearRemark.setImageResource(R.drawable.ic_language_select)
    }

    /**
     * Only one of the coupon row and the rule row is visible at a time.
     */
    fun toggleCouponAndRule(showCoupon: Boolean) {
        if (showCoupon) {
            discountCouponView.show()
            clRuleName.invisible()
        } else {
            discountCouponView.invisible()
            clRuleName.show()
        }
    }
    /**
     * Clears only the order's coupon fields and the icon; selectedCoupon, the coupon text and
     * member_card_code_id are kept.
     */
    fun resetCouponState() {
        ivClearDiscountCoupon.setImageResource(R.drawable.ic_add_coupon)
        ivClearDiscountCoupon.isClickable = false
        OrderManager.instance.order.coupon_id=0

        OrderManager.instance.couponUseType = 0
    }

    /**
     * Clears only the member card id and the icon; coupon fields are left to resetCouponState.
     */
    fun resetMemberCard() {
        ivClearDiscountCoupon.setImageResource(R.drawable.ic_add_coupon)
        ivClearDiscountCoupon.isClickable = false
        OrderManager.instance.order.member_card_code_id=0
    }


    /**
     * Runs last in onViewCreated. It fills the departure text, applies a coupon passed in the
     * intent, loads the city list without opening the dialog, and asks for an estimate only for
     * non-enterprise orders.
     */
    fun initData() {
        with(OrderManager.instance) {
            // A saved place name takes priority over the raw start address, replacing the text set
            // in initView.
            tvDepartureAddress.text = if (!TextUtils.isEmpty(order.start_collect_name)) {
                (order.start_collect_name)
            } else {
                order.start_address
            }

            when {
                // A coupon passed in the activity intent starts a fresh order with use_type 40,
                // and that coupon is applied with a reload.
                activity?.intent?.getParcelableExtra<DiscountCouponBean>("DISCOUNT_COUPON_BEAN") != null -> {
                    clearOrder()
                    order.use_type = 40
                    val coupon = activity?.intent?.getParcelableExtra<DiscountCouponBean>("DISCOUNT_COUPON_BEAN")!!
                    resetCouponState()
                    selectedCoupon = coupon
                    setDiscountCoupon(coupon)
                }

            }
            // false means showProvincialCities only caches the list, with no dialog.
            mPresenter.getInterProvincialCities(order.city_id, false)
            if(!isEnterpriseOrder()){
                mPresenter.refreshEstimate()
            }
        }
    }

    private fun initView() {
        // Registering delivers pending sticky events at once, so onAddressEvent or
        // onStopDestinationEvent may run here before initEvent and initData.
        EventBus.getDefault().register(this)

        tvSelectRentalTitle.paint.isFakeBoldText = true
        recyclerView.let {
            it.setHorizontalLayoutManager(mContext)
            it.adapter = mPackageAdapter
        }
        recyclerViewCar.let {
            it.setLinearLayoutWithDivider(mContext)
            it.adapter = mCarAdapter
        }
        // One-way is shown as the default trip type, matching oneWay = true.
        slItemOneWay.setShadowHidden(true)
        llItemOneWay.setBackgroundResource(R.drawable.shape_stroke_ff8971_solid_f0)
        ivClearDiscountCoupon.setImageResource(R.drawable.ic_add_coupon)
        tvDiscountCoupon.text=getString(R.string.discount_coupon)
        viewDiscountCoupon.gone()

        // The trip type labels use the departure city name and stay at their layout defaults when
        // no departure city is known.
        ServiceCityManager.instance.departure?.let {
            tvOneWayCity.text = String.format(
                    getString(R.string.to_provinces),
                    it.name
            )
            tvRoundTripCity.text =String.format(getString(R.string.provinces),  it.name)

        }
        // The pickup time is reset to 0, so the order is not ready until a time is picked through
        // onTimeSelected.
        resetPickUpTime()
        tvDepartureAddress.text= if (TextUtils.isEmpty(OrderManager.instance.order.start_address)) {
            getString(R.string.select_pickup_location)
        } else {
            OrderManager.instance.order.start_address
        }

        clearRemark()
    }

    /**
     * Writes a 0 time with the picker title, which validateOrderInput and isOrderReady treat as no
     * time chosen.
     */
    private fun resetPickUpTime() {
        setTimeText("")
        OrderManager.instance.setDepartureTime(R.string.dialog_pick_up_title.getStringRes(context), 0L)
    }

    /**
     * Empties the order remark and shows the add-remark icon again.
     */
    internal fun clearRemark() {
        tvRemarks.setTextColor(getColorCompat(R.color.color_646a84))
        OrderManager.instance.order.remark=""
        ivClearRemark.setImageResource(R.drawable.ic_add_remarks)

    }

    /**
     * An empty time shows the prompt text instead.
     */
    private fun setTimeText(time: String) {
        if (TextUtils.isEmpty(time)) {
            tvSelectTime.text = resources.getString(R.string.select_car_time)
        } else {
            tvSelectTime.text = time
        }
    }

    /**
     * The pickup time is reset and the destroy event posted before unregistering, so the order
     * does not keep a time from this screen.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        resetPickUpTime()
        RentalReservationDestroyEvent.post()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called by PickUpTimePicker: updates the label and the order time, then re-checks readiness.
     */
    override fun onTimeSelected(time: String, mill: Long) {
        setTimeText(time)
        OrderManager.instance.setDepartureTime(time, mill)
        updateSubmitButton()
    }



    /**
     * Both dialogs are built on first use, passing action objects that hold this fragment.
     */
    private val mDlgRemarks: RemarksDialog by lazy { RemarksDialog(context, RemarksInputAction(this)) }
    val mDlgPayType: SelectPayTypeDialog by lazy { SelectPayTypeDialog(mContext, PayTypeSelectAction(this)) }

    /**
     * Maps trip type and package kind to a code. Example: oneWay = false with hourly = true gives
     * 4, and oneWay with a zero basics_time gives 1.
     */
    open fun updateCouponType() {
        val p = OrderManager.instance.order
        when {
            oneWay && !hourly -> p.self_inter_hailing_coupon_type = 1
            !oneWay && !hourly -> p.self_inter_hailing_coupon_type = 2
            oneWay && hourly -> p.self_inter_hailing_coupon_type = 3
            !oneWay && hourly -> p.self_inter_hailing_coupon_type = 4
        }
    }

    /**
     * Shows the chosen destination in the filled-in text color.
     */
    fun setDestinationText(address: String) {
        tvDestinationAddress.text=address
        tvDestinationAddress.setTextColor(resources.getColor(R.color.color_1c2134))
    }

    /**
     * Rebuilds the package list from the loaded cars, then picks a package and car in order of
     * preference: the previously selected car, then a package matching the chosen coupon, then the
     * first package.
     */
    override fun showRentalCars(list: List<RentalCarsBean>) {
        packageList?.clear()
        // Cars with the same basic time and mileage form one package
        list.groupBy { Pair(it.basics_time, it.basics_mileage) }
            .forEach { (_, carsList) ->
                if (carsList.isNotEmpty()) {
                    // Each package takes basics_time and basics_mileage from its first car.
                    // Example: cars with (2, 100), (2, 100) and (4, 200) give two packages, the
                    // first holding two cars, in first-seen order.
                    packageList?.add(RentalCarsSuperBean().apply {
                        basics_time = carsList[0].basics_time
                        basics_mileage = carsList[0].basics_mileage
                        carsBeanList = carsList
                    })
                }
            }
        // The rental title is shown only when at least one package exists.
        if (packageList != null) {
            if (packageList?.isNotEmpty() == true) {
                tvSelectRentalTitle.show()
            } else {
                tvSelectRentalTitle.gone()
            }
        }
        if (packageList?.isNotEmpty() == true) {
            val selectedCarId = selectedCar
            var isSelectedDone = false
            var timeInt:Int=-1
            // The previous car is found again by strategy_id across all packages. On a match, this
            // path sets both adapters and returns, so updateSubmitButton at the end of the method
            // does not run.
            if (selectedCarId != null) {
                packageList?.flatMap { it.carsBeanList ?: emptyList() }
                    ?.firstOrNull { it.strategy_id == selectedCarId.strategy_id }
                    ?.let { targetInfo ->
                        val item = packageList!!.find { it.carsBeanList?.any { c -> c.strategy_id == targetInfo.strategy_id } == true }
                        item?.isSelect = true
                        hourly = item?.basics_time?.toDouble() != 0.0
                        targetInfo.isSelect = true
                        selectedCar=targetInfo
                        OrderManager.instance.order.rental_car = selectedCar
                        // Coupon and member card are reset only when no coupon is chosen, so a
                        // chosen coupon survives the reload.
                        if(selectedCoupon==null){
                            updateCouponCount(selectedCar?.coupon_count ?: 0)
                            resetCouponState()
                            resetMemberCard()
                        }
                        mCarAdapter.setNewData(item?.carsBeanList)
                        mPackageAdapter.setNewData(packageList)
                        return
                    }
            }
            // With a chosen coupon, its comma-separated inter_provincial_use_types entries are
            // tried in order against each package's basics_time.
            if (!isSelectedDone && selectedCoupon != null) {
                if (!TextUtils.isEmpty(selectedCoupon!!.inter_provincial_use_types)) {
                    run carMatch@ {
                        // Example: "1.5,2" gives 90 and then 120, so a package whose basics_time
                        // is 90 is picked before one at 120.
                        var strategySelected = selectedCoupon!!.inter_provincial_use_types.split(",")
                        if (strategySelected.isNotEmpty()) {
                            strategySelected.forEach { time ->
                                try {
                                    // An entry that fails to parse leaves timeInt at its last
                                    // value.
                                    timeInt = (time.toDouble() * 60).toInt()
                                } catch (e: Exception) {
                                }
                                // The first package that matches and has cars wins; its first car
                                // is selected, and return@carMatch leaves both loops.
                                packageList?.forEach { p ->
                                    if (p.basics_time?.toInt() == timeInt) {
                                        p.isSelect=true
                                        hourly = p.basics_time?.toDouble() != 0.0
                                        if (!p.carsBeanList.isNullOrEmpty()) {
                                            p.carsBeanList!![0].isSelect=true
                                            selectedCar=p.carsBeanList!![0]
                                            OrderManager.instance.order.rental_car = selectedCar
                                            mCarAdapter.setNewData(p.carsBeanList)
                                            isSelectedDone = true
                                            return@carMatch
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The fallback selects the first package and its first car, and resets coupon and
            // member card for that car.
            if (!isSelectedDone) {
                packageList!![0].isSelect = true
                // Uses the same rule as the package tap: only a basics_time of 0.0 means not
                // hourly.
                hourly = packageList!![0]?.basics_time?.toDouble() != 0.0
                if (!packageList!![0].carsBeanList.isNullOrEmpty()) {
                    packageList!![0].carsBeanList!![0].isSelect = true
                    selectedCar=packageList!![0].carsBeanList!![0]
                    OrderManager.instance.order.rental_car = selectedCar
                    updateCouponCount(selectedCar?.coupon_count ?: 0)
                    resetCouponState()
                    resetMemberCard()
                }
                mCarAdapter.setNewData(packageList!![0].carsBeanList)
            }
        }
        mPackageAdapter.setNewData(packageList)
        updateSubmitButton()
    }


    /**
     * Handles address results as sticky events on the main thread, so a result posted before
     * registration is still delivered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onAddressEvent(bean: CacheLocationEvent) {
        // Source 40 comes from selectCity and sets the destination. Source 41 comes from the
        // departure row and requests an estimate for that point. Any other source changes nothing.
        when(bean.data.source){
            40->{
                OrderManager.instance.order.end_address_pic=bean.data.pic_name

                setGlobalLocation(bean.data)
                layoutStop.gone()
                setDestinationText(if (!TextUtils.isEmpty(bean.data.collect_name)) bean.data.collect_name else bean.data.address)
                updateSubmitButton()
            }
            41->{
                mPresenter.queryEstimatePrice(bean.data.latitude,bean.data.longitude,bean.data.address,bean.data.collect_name,bean.data.collect_id,bean.data.pic_name)
                updateSubmitButton()
            }
        }
        // Removes every sticky event of every type, not only this one.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * Handles a destination pick that includes a stop; events with a source other than 40 are
     * ignored and stay sticky.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStopDestinationEvent(bean: StopDestinationEvent) {
        if(bean.source==40){
            bean.mFirstDestination?.let {
                // The first destination replaces the order's stop list with a single stop.
                val list = mutableListOf<StopPointsBean>()
                list.add(StopPointsBean().apply {
                    name = it.address
                    lat = it.latitude
                    lng = it.longitude
                    collect_id=it.collect_id
                    collect_name=it.collect_name
                })
                OrderManager.instance.order.stop_points_data=list
                tvStopAddress.text=if (!TextUtils.isEmpty(bean.mFirstDestination?.collect_name)) bean.mFirstDestination?.collect_name else bean.mFirstDestination?.address
                tvStopAddress.setTextColor(resources.getColor(R.color.color_1c2134))
            }

            // The second destination becomes the order destination and triggers a car reload
            // through setGlobalLocation.
            bean.mSecondDestination?.let {
                OrderManager.instance.order.end_address_pic=it.pic_name
                setGlobalLocation(it)
                setDestinationText(if (!TextUtils.isEmpty(it.collect_name)) it.collect_name else it.address)
            }
            EventBus.getDefault().removeAllStickyEvents()
            updateSubmitButton()
        }

    }

    /**
     * Reloads the car list for the current route. With dataRefresh = false the input checks are
     * skipped, so the request goes out even with missing fields.
     */
    fun refreshData(dataRefresh: Boolean=true) {
        if (dataRefresh && !validateOrderInput()) {
            return
        }
        val orderBean = OrderManager.instance.order
        // Coordinates are sent as "lat,lng" text. Example: start 11.5 and 104.9 give "11.5,104.9";
        // the end point is passed under minPrice and the city text under number.
        mPresenter.getInterProvincialCars(
                orderBean.city_id,
                destinationId,
                oneWay,
                "${orderBean.start_latitude},${orderBean.start_longitude}",
                number = orderBean.city_text,
                maxPrice = destinationName,
                minPrice = "${orderBean.end_latitude},${orderBean.end_longitude}"
        )
    }

    /**
     * Stores the destination in OrderManager and then reloads cars.
     */
    fun setGlobalLocation(bean: CacheLocationBean) {
        OrderManager.instance.setDestination(bean)
        refreshData()
    }

    /**
     * The list is always cached; the picker opens only when isDialog is true.
     */
    override fun showProvincialCities(list: List<InterProvincialCitesBean>,isDialog:Boolean) {
        provincialCities = list.toMutableList()
        if (isDialog) selectCity(list)
    }

    /**
     * Left empty, so tip messages from the presenter show nothing here.
     */
    override fun showTipMessage(status: String, message: Int) {
    }

    /**
     * Shows the status message as a toast; status is not used.
     */
    override fun showOrderStatus(message: String, status: Int) {
        ToastUtils.showShort(message)
    }

    /**
     * Errors are shown in an OrderExpiredDialog alert.
     */
    override fun showErrorMessage(message: String) {
        fragmentAlertDialog(OrderExpiredDialog(message))
    }

    /**
     * Shows the message as a toast; estimatePrice is not used.
     */
    override fun showEstimatePrice(message: String, estimatePrice: Int) {
        ToastUtils.showShort(message)
    }

    /**
     * Here hideLoading drops the chosen coupon and member card, shows the selected car's coupon
     * count and reloads cars through refreshData.
     */
    override fun hideLoading() {
        selectedCoupon = null
        resetCouponState()
        resetMemberCard()
        selectedCar?.let {
            updateCouponCount(it.coupon_count)
        }
        refreshData()
    }

    /**
     * A null bean changes nothing. Otherwise its name becomes the label, and cash pay is shown as
     * no pay type chosen.
     */
    override fun showSupportPay(payTypeBean: SupportPayBean?) {
        payTypeBean?.let {  payTypeBean->
            payTypeBean.label=payTypeBean.pay_type_name
            selectedPayType=payTypeBean
            if(selectedPayType?.pay_type=="cash_pay") selectedPayType=null
            showPayTypeHint(false)
            updatePayTypeDisplay(selectedPayType)
        }
    }

    /**
     * Sets the departure city and shows the saved address name when one exists, else the address.
     */
    override fun showCityId(data: CityIdBean) {
        OrderManager.instance.setDepartureCity(data)
        tvDepartureAddress.text=  if (!TextUtils.isEmpty(data.collect_address)) {
            data.collect_address
        } else {
            data.address
        }
    }

    /**
     * Builds the title view for the success alert; it calls activity!!, so it needs the fragment
     * attached.
     */
    override fun showOrderCreated(order: OrderInfoBean, msg: String) {

        val dialogView = R.layout.view_dialog_title.inflateLayout(activity!!)
        dialogView.findViewById<TextView>(com.ccj.poptabview.R.id.tv_title).text = getString(R.string.common_warm_prompt)
        fragmentAlertDialog(SubscribeOrderSuccessAlert(dialogView, msg, this, order))
    }

    /**
     * Only refreshes the dialog while it is open, and reads the cached support_pays rather than
     * the list parameter.
     */
    override fun onSupportPaysSuccess(list: List<SupportPayBean>) {
        if(mDlgPayType.isShowing){
            ServiceCityManager.instance.indexData?.let{
                // A copy is filtered, so the cached list is not changed by this method.
                it.support_pays?.let{ support->
                    val validPayments = support.toMutableList()
                    // Enterprise orders keep only entries with pay_type_int 9, and the last such
                    // entry is moved to the front.
                    if(OrderManager.instance.isEnterpriseOrder()){
                        validPayments.removeAll{p-> p.pay_type_int != 9 }
                        LogUtils.e("企业支付size ${validPayments.size}")
                        var company: SupportPayBean? =null
                        validPayments.forEach {
                            if(it.pay_type_int==9){
                                company=it
                            }
                        }
                        company?.let {
                            validPayments.remove(it)
                            validPayments.add(0,it)
                        }
                    }else{
                        // Non-enterprise orders never see company pay.
                        validPayments.removeAll{p-> p.pay_type == "company_pay" }
                    }
                    mDlgPayType.updateData(validPayments,
                        selectedPayType, 0, true, couponPrice = selectedCar?.discount_price?.toSafeDouble()?:0.0
                    )
                }
            }
        }
    }

    /**
     * null shows the generic pay-mode text and icon and clears selectedPayType. A pay type not
     * listed below changes only the text.
     */
    fun updatePayTypeDisplay(payBean: SupportPayBean?) {
        if(payBean==null){
            selectedPayType=null
            mTvPayType.setLeftDrawableRes(R.drawable.ic_pay_type)
            mTvPayType.text=R.string.pay_mode.getStringRes(mContext)
        }else{
            mTvPayType.text = payBean.label
            when (payBean.pay_type) {
                "cash_pay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_cash_pay)
                "wallet_pay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_wallet_pay_selected)
                "abapay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_aba_pay)
                "visa" ->
                    payBean.card_id.takeIf { it != 0 }?.let {
                        // A saved card shows its brand icon by cate 0, 1 or 2, another cate leaves
                        // the icon as it was, and card_id 0 shows the add-card icon.
                        when (payBean.cate) {
                            0 -> mTvPayType.setLeftDrawableRes(R.drawable.ic_add_visa)
                            1 -> mTvPayType.setLeftDrawableRes(R.drawable.ic_visa)
                            2 -> mTvPayType.setLeftDrawableRes(R.drawable.ic_master)
                        }
                    } ?: mTvPayType.setLeftDrawableRes(R.drawable.ic_add_visa)

                "wing" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_wing)
                "acleda" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_acleda)
                "kess_alipay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_ali_pay)
                "kess_wxpay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_wx_pay)
                "company_pay" -> mTvPayType.setLeftDrawableRes(R.drawable.ic_enterprise)
                "lema_pay" -> {
                    mTvPayType.setLeftDrawableRes(R.drawable.ic_lema_pay)
                }
                "cmcbpay" -> {
                    mTvPayType.setLeftDrawableRes(R.drawable.ic_cmcb_selected)
                }
                "norraren_pay" -> {
                    mTvPayType.setLeftDrawableRes(R.drawable.ic_norraren_pay)
                }
            }
        }
    }

    /**
     * Left empty, so callers such as showSupportPay have no visible effect through it.
     */
    fun showPayTypeHint(b: Boolean) {
    }

    /**
     * Declared with no members.
     */
    companion object

}
