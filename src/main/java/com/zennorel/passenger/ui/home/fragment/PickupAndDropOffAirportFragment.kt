/*
 * Runs an airport transfer booking screen with two modes, kept in the shared OrderManager order as
 * use_type 2 (pickup tab) and 3 (drop-off tab). Throttled click streams on the tabs and rows open
 * a time picker, airport and flight number dialogs, or the address input activities. Their results
 * are written into the order, shown in the text views, and then checked with
 * checkAirportPickupInfo or checkAirportDropOffInfo. When a check passes, the fragment posts a
 * PickupAndDropOffEvent with a kind of 0 to 3, sets finishRequested and finishes the activity.
 * Addresses picked in other activities come back as sticky EventBus events, routed by source 100
 * (destination) or 101 (departure).
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.core.commonext.getFragmentColor
import com.zennorel.core.ext.clearDrawables
import com.zennorel.core.ext.colorKeyword
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.setBoldTypeface
import com.zennorel.core.ext.setLayoutWeight
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.core.ext.setNormalTypeface
import com.zennorel.core.ext.setRightDrawableRes
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.ServiceCityBean
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.DepartureInputActivity
import com.zennorel.passenger.ui.home.DestinationInputActivity
import com.zennorel.passenger.ui.home.adapter.PickupAndDropOffAirportAdapter
import com.zennorel.passenger.ui.home.impl.PickupAndDropOffAirportPresenterImpl
import com.zennorel.passenger.ui.home.model.PickupAndDropOffAirportBean
import com.zennorel.passenger.ui.home.model.PickupAndDropOffEvent
import com.zennorel.passenger.ui.home.model.RentalReservationDestroyEvent
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.zennorel.passenger.ui.home.model.google.StopDestinationEvent
import com.zennorel.passenger.ui.home.model.order.StopPointsBean
import com.zennorel.passenger.ui.home.widget.dialog.AirportDialog
import com.zennorel.passenger.ui.home.widget.dialog.FlightNumberDialog
import com.zennorel.passenger.ui.home.widget.dialog.PickUpTimePicker
import com.zennorel.passenger.ui.order.contract.PickupAndDropOffAirportContract
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 接送机
 */
open class PickupAndDropOffAirportFragment :
    BaseMvpFragment<PickupAndDropOffAirportContract.View, PickupAndDropOffAirportContract.Presenter>(),
    PickupAndDropOffAirportContract.View,
    PickUpTimePicker.OnDepartureTimeSelect {
    /**
     * The presenter is asked for a nearby airport only when the drop-off tab is chosen; the View
     * callbacks further down act only while use_type is 3.
     */
    override var mPresenter: PickupAndDropOffAirportContract.Presenter = PickupAndDropOffAirportPresenterImpl()

    /**
     * Each lookup runs once, on first access after onViewCreated, and the lazy delegate then keeps
     * the found view.
     */
    private val pickupTextView: TextView by lazy { view?.findViewById<View>(R.id.tv_pickup) as TextView }
    private val dropOffTextView: TextView by lazy { view?.findViewById<View>(R.id.tv_drop_off) as TextView }
    private val flightNumberTextView: TextView by lazy { view?.findViewById<View>(R.id.tv_flight_number) as TextView }
    private val flightNumberLayout: RelativeLayout by lazy { view?.findViewById<View>(R.id.llt_flight_number) as RelativeLayout }
    private val selectTimeLayout: RelativeLayout by lazy { view?.findViewById<View>(R.id.llt_select_time) as RelativeLayout }
    private val selectTimeTextView: TextView by lazy { view?.findViewById<View>(R.id.tv_select_time) as TextView }
    private val departureLayout: RelativeLayout by lazy { view?.findViewById<View>(R.id.llt_departure) as RelativeLayout }
    private val departureAddressTextView: TextView by lazy { view?.findViewById<View>(R.id.tv_departure_address) as TextView }
    private val destinationLayout: RelativeLayout by lazy { view?.findViewById<View>(R.id.llt_destination) as RelativeLayout }
    private val airportNameTextView: TextView by lazy { view?.findViewById<View>(R.id.tv_airport_name) as TextView }
    private val mRecyclerView: RecyclerView by lazy { view?.findViewById<View>(R.id.recycler_view) as RecyclerView }
    /**
     * Set to true just before the activity is finished after a passing check, so onDestroyView
     * skips resetting the time and skips posting RentalReservationDestroyEvent.
     */
    private var finishRequested = false

    /**
     * Filled once in initData with five fixed option rows.
     */
    private val pickupAndDropOffAirportAdapter by lazy { PickupAndDropOffAirportAdapter() }

    /**
     * The order matters: initEvent must subscribe the click streams before initData calls
     * performClick on the pickup tab, or that simulated click would do nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
        initData()
    }

    private fun initEvent() {
        // throttleFirst lets the first tap through and drops any further taps within 500 ms. The
        // chosen tab gets weight 1.0, bold text, the primary color and no background, while the
        // other tab gets 1.1 and its tab background.
        RxView.clicks(pickupTextView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            pickupTextView.setLayoutWeight(1.0f)
            dropOffTextView.setLayoutWeight(1.1f)
            pickupTextView.setBoldTypeface()
            pickupTextView.background = null
            pickupTextView.setTextColor(getFragmentColor(R.color.colorPrimary))
            dropOffTextView.setTextColor(getFragmentColor(R.color.color_8096ac))
            dropOffTextView.setBackgroundResource(R.drawable.bg_drop_off_title)
            dropOffTextView.setNormalTypeface()
            OrderManager.instance.apply {
                order.use_type = 2
                order.flight_num = ""
                clearDestination()
            }
            departureAddressTextView.setRightDrawableRes(R.drawable.arrow_right_gray_big)
            airportNameTextView.clearDrawables()
            setFlightNumber("")
            // The first airport of the departure city is applied as the pickup airport; with no
            // city or no airports nothing is set. applyAirport may already finish the activity
            // here if the pickup check passes.
            ServiceCityManager.instance.run {
                departure?.airports?.firstOrNull()?.let {
                    applyAirport(it)
                }
            }

            // This runs after applyAirport so the destination row shows the "where to" hint again,
            // because clearDestination above cleared only the order.
            resetDestination()
        }
        // Mirrors the pickup tab with the styles swapped. It switches the order to use_type 3,
        // clears the flight number, destination, airport row and time, then looks for a nearby
        // airport from the last known location, if there is one.
        RxView.clicks(dropOffTextView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            pickupTextView.setLayoutWeight(1.1f)
            dropOffTextView.setLayoutWeight(1.0f)
            pickupTextView.setBackgroundResource(R.drawable.bg_pickup_title)
            pickupTextView.setNormalTypeface()
            pickupTextView.setTextColor(getFragmentColor(R.color.color_8096ac))
            dropOffTextView.setTextColor(getFragmentColor(R.color.colorPrimary))
            dropOffTextView.background = null
            dropOffTextView.setBoldTypeface()
            OrderManager.instance.apply {
                order.flight_num = ""
                clearDestination()
                departureAddressTextView.text = getString(R.string.select_pickup_location)
                order.use_type = 3
                departureAddressTextView.clearDrawables()
                setFlightNumber("")
                airportNameTextView.setRightDrawableRes(R.drawable.arrow_right_gray_big)
                resetAirport()
                LocationHelper.instance.getLastKnownLocation()?.apply {
                    mPresenter.searchNearbyAirport(latitude, longitude)
                }
            }

        }
        // A time can be picked only once a departure city is known; the choice comes back through
        // onTimeSelected.
        RxView.clicks(selectTimeLayout).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            if (ServiceCityManager.instance.hasDeparture()) {
                PickUpTimePicker(activity, this, false).show()
            } else {
                ToastUtils.showShort(R.string.home_toast_select_departure.getStringRes(context))
            }

        }
        // In pickup mode the departure is an airport picked in AirportDialog. Otherwise
        // DepartureInputActivity opens with request code 101, the same number onAddressEvent
        // treats as a departure source.
        RxView.clicks(departureLayout).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            activity?.apply {
                if (OrderManager.instance.order.use_type == 2) {
                    AirportDialog(this) {
                        applyAirport(it)
                    }.show()
                } else {
                    DepartureInputActivity.start(
                        this,
                        OrderManager.instance.order.start_address ?: "",
                        101,
                        true
                    )
                }
            }


        }
        // The checks run in this order. Example: use_type 2 with a time set and flight_num ""
        // shows the flight toast. start_time 0 is tested first, so the drop-off mode also needs a
        // time before the airport dialog opens. The input activity opens only in pickup mode with
        // both time and flight set.
        RxView.clicks(destinationLayout).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            val orderInfo = OrderManager.instance.order
            when {
                orderInfo.start_time == 0L -> {
                    ToastUtils.showShort(R.string.select_departure_time.getStringRes(context))
                }
                orderInfo.use_type == 2 && TextUtils.isEmpty(orderInfo.flight_num) -> {
                    ToastUtils.showShort(R.string.select_flight_number.getStringRes(context))
                }
                orderInfo.use_type == 3 -> {
                    activity?.apply {
                        AirportDialog(this) {
                            applyAirport(it)
                        }.show()
                    }
                }
                else -> {
                    activity?.apply {
                        DestinationInputActivity.start(
                            this,
                            OrderManager.instance.order.end_address ?: "",
                            null,
                            100
                        )
                    }
                }
            }
        }

        // The dialog is prefilled with the current flight number, and its result is stored through
        // setFlightNumber.
        RxView.clicks(flightNumberLayout).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            FlightNumberDialog(context) {
                setFlightNumber(it)
            }.showWithText(OrderManager.instance.order.flight_num)
        }
    }


    /**
     * The from_activity extra is null when no activity is attached and is passed on as
     * fromCompanyUseCarActivity. In mode 2 the airport becomes the departure and a passing check
     * posts kind 0. In mode 3 it becomes the destination and a passing check posts kind 2 with the
     * airport. Any other use_type does nothing.
     */
    private fun applyAirport(airport: ServiceCityBean.AirportsBean) {
        val fromActivity = activity?.intent?.getBooleanExtra("from_activity", false)
        when (OrderManager.instance.order.use_type) {
            2 -> {
                OrderManager.instance.run {
                    setAirport(airport)
                    showDepartureAddress(airport.name)
                    val checkSuccess = checkAirportPickupInfo()
                    if (checkSuccess) {
                        finishRequested = true
                        PickupAndDropOffEvent.post(
                            0,
                            fromCompanyUseCarActivity = fromActivity
                        )
                        activity?.finish()
                    }

                }

            }
            3 -> {
                OrderManager.instance.run {
                    setDestinationAirport(airport)
                    airportNameTextView.text = airport.name
                    val checkSuccess = checkAirportDropOffInfo()
                    if (checkSuccess) {
                        finishRequested = true
                        PickupAndDropOffEvent.post(
                            2,
                            airport,
                            fromCompanyUseCarActivity = fromActivity
                        )
                        activity?.finish()
                    }

                }
            }
        }
    }

    /**
     * An empty string clears the text and shows the date and time hint instead.
     */
    private fun setPickupTimeText(text: String) {
        if (TextUtils.isEmpty(text)) {
            selectTimeTextView.text = ""
            selectTimeTextView.hint = resources.getString(R.string.pick_up_date_time)
        } else {
            selectTimeTextView.text = text
        }

    }

    /**
     * Wraps the address in the depart_from format string for the departure row.
     */
    fun showDepartureAddress(address: String) {
        val sourceString = getString(R.string.depart_from, address)
        // The already-formatted text is used as is, so a % in the address is shown literally. Only
        // the address part is colored.
        val formatString = sourceString
        departureAddressTextView.text = formatString.colorKeyword(address, getColorCompat(R.color.color_f98546))
    }

    /**
     * Also sets the dark text color, which replaces the hint look of the airport row.
     */
    fun showDestinationAddress(address: String) {
        airportNameTextView.text = address
        airportNameTextView.setTextColor(getFragmentColor(R.color.color_1c2134))
    }

    /**
     * Null and empty both store "" in the order, so a null flight number is never written from
     * here. Any other value is shown and stored as given.
     */
    fun setFlightNumber(number: String?) {
        if (TextUtils.isEmpty(number)) {
            flightNumberTextView.text = ""
            flightNumberTextView.setHint(R.string.enter_flight_number)
            OrderManager.instance.order.flight_num = ""
        } else {
            flightNumberTextView.text = number
            OrderManager.instance.order.flight_num = number
        }
    }

    /**
     * The simulated click puts the screen into pickup mode through the stream set up in initEvent.
     */
    private fun initData() {
        pickupTextView.performClick()
        //自动选择机场
        ServiceCityManager.instance.run {
            departure?.airports?.firstOrNull()?.let {
                applyAirport(it)
            }
        }
        // Each row holds an icon, a title and a subtitle; setNewData puts these five rows into the
        // adapter.
        val optionList = ArrayList<PickupAndDropOffAirportBean>()
        optionList.add(
            PickupAndDropOffAirportBean(
                R.drawable.icon_airport_one,
                getString(R.string.free_waiting),
                getString(R.string.up_to_2_hours_of_free)
            ))
        optionList.add(PickupAndDropOffAirportBean(
            R.drawable.icon_airport_two,
            getString(R.string.convenient_booking),
            getString(R.string.exclusive_airport_transfer_service)
        ))
        optionList.add(PickupAndDropOffAirportBean(
            R.drawable.icon_airport_three,
            getString(R.string.cancellation_protection),
            getString(R.string.full_refund_if_the_flight_was_cancelled)
        ))
        optionList.add(PickupAndDropOffAirportBean(
            R.drawable.icon_airport_four,
            getString(R.string.worry_free_if_the_flight_delayed),
            getString(R.string.extra_waiting_time)
        ))
        optionList.add(PickupAndDropOffAirportBean(
            R.drawable.icon_airport_five,
            getString(R.string.airport_guidance),
            getString(R.string.convenient_ride_with_a_placar)
        ))
        pickupAndDropOffAirportAdapter.setNewData(optionList)
    }

    companion object {
        fun newInstance(): PickupAndDropOffAirportFragment {
            return PickupAndDropOffAirportFragment()
        }
    }

    /**
     * Layout inflated by the base fragment; all the lazy lookups above search inside it.
     */
    override fun getLayoutResource(): Int = R.layout.fragment_pickup_and_drop_off

    /**
     * Registering first means any sticky CacheLocationEvent or StopDestinationEvent still on the
     * bus is delivered during this call, before use_type is set to its pickup default.
     */
    private fun initView() {
        EventBus.getDefault().register(this)
        OrderManager.instance.order.use_type = 2
        mRecyclerView.setLinearLayoutWithDivider(context, true, SizeUtils.dp2px(20f), SizeUtils.dp2px(20f), SizeUtils.dp2px(0.5f))
        mRecyclerView.adapter = pickupAndDropOffAirportAdapter
        resetDefaults()
    }

    /**
     * Callback from PickUpTimePicker: the shown text and the timestamp are stored together in the
     * order.
     */
    override fun onTimeSelected(time: String, timestamp: Long) {
        setPickupTimeText(time)
        OrderManager.instance.setDepartureTime(time, timestamp)
    }

    /**
     * Used only in drop-off mode, where the departure is a street address. collect_name is
     * preferred, and the plain address is used when it is empty.
     */
    override fun showCachedLocation(bean: CacheLocationBean) {
        if (OrderManager.instance.order.use_type == 3) {
            OrderManager.instance.run {
                setDeparture(bean)
                showDepartureAddress(if (!TextUtils.isEmpty(bean.collect_name)) bean.collect_name else bean.address)
            }
        }
    }

    /**
     * Shows the pickup location prompt only while the drop-off tab is still chosen.
     */
    override fun showNoAirport() {
        if (OrderManager.instance.order.use_type == 3) {
            departureAddressTextView.text = getString(R.string.select_pickup_location)
        }
    }

    /**
     * Shows the "getting boarding place" text only in drop-off mode.
     */
    override fun clearLocation() {
        if (OrderManager.instance.order.use_type == 3) {
            departureAddressTextView.text = getString(R.string.common_getting_boarding_place)
        }
    }

    /**
     * Clears only the shown destination, not the order.
     */
    fun resetDestination() {
        airportNameTextView.text = ""
        airportNameTextView.hint = R.string.where_to.getStringRes(context)
    }

    /**
     * Besides clearing the airport row, this also resets the time and the flight number in both
     * the view and the order.
     */
    fun resetAirport() {
        airportNameTextView.text = ""
        airportNameTextView.hint = R.string.select_airport.getStringRes(context)
        resetDefaults()
        setFlightNumber("")
    }

    /**
     * Stores the picker title with timestamp 0L. Zero is the value the destination click treats as
     * "no time chosen".
     */
    private fun resetDefaults() {
        setPickupTimeText("")
        OrderManager.instance.setDepartureTime(R.string.dialog_pick_up_title.getStringRes(context), 0L)
    }

    /**
     * Delivered on the main thread, and also on registration if posted earlier. Source 100 is a
     * destination: it is saved with its picture name and checked with checkAirportDropOffInfo, and
     * a pass posts kind 1. Source 101 is a departure: it is checked with checkAirportPickupInfo,
     * and a pass posts kind 3. On a failed check the address is only shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    open fun onAddressEvent(bean: CacheLocationEvent) {
        val fromActivity = activity?.intent?.getBooleanExtra("from_activity", false)
        when (bean.data.source) {
            100 -> {
                val orderManager = OrderManager.instance
                orderManager.order.end_address_pic = bean.data.pic_name
                orderManager.setDestination(bean.data)

                val checkSuccess = orderManager.checkAirportDropOffInfo()
                if (checkSuccess) {
                    PickupAndDropOffEvent.post(
                        1,
                        cacheLocationBean = bean.data,
                        fromCompanyUseCarActivity = fromActivity
                    )
                    finishRequested = true
                    activity?.finish()
                } else {
                    val address = if (!TextUtils.isEmpty(bean.data.collect_name)) bean.data.collect_name else bean.data.address
                    showDestinationAddress(address)
                }
            }
            101 -> {

                val orderManager = OrderManager.instance
                orderManager.setDeparture(bean.data)
                val checkSuccess = orderManager.checkAirportPickupInfo()
                if (checkSuccess) {
                    PickupAndDropOffEvent.post(
                        3,
                        cacheLocationBean = bean.data,
                        fromCompanyUseCarActivity = fromActivity
                    )
                    finishRequested = true
                    activity?.finish()
                } else {
                    val address = if (!TextUtils.isEmpty(bean.data.collect_name)) bean.data.collect_name else bean.data.address
                    showDepartureAddress(address)
                }
            }
        }

        // Removes every sticky event on the default bus, not only this type, so the same address
        // is not delivered again on a later registration; it runs for unknown sources too.
        EventBus.getDefault().removeAllStickyEvents()
    }


    /**
     * Leaving without a passing check resets the stored time and posts
     * RentalReservationDestroyEvent; the fragment is unregistered in both cases.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (!finishRequested) {
            resetDefaults()
            RentalReservationDestroyEvent.post()
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only source 100 is handled. The first destination replaces stop_points_data with a single
     * stop point, and the second becomes the final destination, checked the same way as source 100
     * in onAddressEvent. Sticky events are cleared only in this branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onStopDestinationEvent(bean: StopDestinationEvent) {
        val fromActivity = activity?.intent?.getBooleanExtra("from_activity", false)
        if (bean.source == 100) {
            bean.mFirstDestination?.let {
                val stopPoints = mutableListOf<StopPointsBean>()
                stopPoints.add(StopPointsBean().apply {
                    name = it.address
                    lat = it.latitude
                    lng = it.longitude
                    collect_id = it.collect_id
                    collect_name = it.collect_name
                })
                OrderManager.instance.order.stop_points_data = stopPoints
            }
            bean.mSecondDestination?.let {
                OrderManager.instance.apply {
                    order.end_address_pic = it.pic_name
                    setDestination(it)
                    val checkSuccess =checkAirportDropOffInfo()
                    if (checkSuccess){
                        PickupAndDropOffEvent.post(
                            1,
                            cacheLocationBean = it,
                            fromCompanyUseCarActivity = fromActivity
                        )
                        finishRequested = true
                        activity?.finish()
                    }else{

                        val address = if (!TextUtils.isEmpty(it.collect_name)) it.collect_name else it.address
                        showDestinationAddress(address)
                    }
                }
            }
            EventBus.getDefault().removeAllStickyEvents()
        }
    }
}
