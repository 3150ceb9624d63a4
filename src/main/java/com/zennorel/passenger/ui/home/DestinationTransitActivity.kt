/*
 * Lets a passenger pick a stop and a destination after the departure, then either hands the pair
 * to the trip planner or prices and submits a route change for an order. initView fills the three
 * labels from the intent or the current order. Tapping a place records which slot is pending and
 * opens the address search, and onAddressEvent fills that slot when the search posts its reply.
 * confirm needs both places. In edit mode requestModifyPrice builds timeLineList and locationMap,
 * the presenter's price reply opens the dialog, and accepting sends the same map to modifyAddress.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.TimeLineBean
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.contract.DestinationTransitContract
import com.zennorel.passenger.ui.home.impl.DestinationTransitImpl
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.zennorel.passenger.ui.home.model.google.StopDestinationEvent
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.widget.dialog.ModifyAddressDialog
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * Route with one stop: departure, a stop and the destination. Each of the two places is picked on
 * DestinationTransitInputActivity.
 *
 * Opened with an order (or with type 4) it edits that order's route: confirming asks the server for
 * the new price, shows it in ModifyAddressDialog and, once accepted, sends the change; the updated
 * order goes back to the caller under "extar_order". Opened without an order it plans a new trip:
 * confirming posts a sticky StopDestinationEvent (first = stop, second = destination) with the
 * caller's source and closes with RESULT_OK, so DestinationInputActivity closes as well.
 */
class DestinationTransitActivity :
    BaseMvpActivity<DestinationTransitContract.View, DestinationTransitContract.Presenter>(),
    DestinationTransitContract.View {

    companion object {
        /** Request code DestinationInputActivity forwards the result of. */
        const val REQUEST_CODE = 11

        /**
         * Launches for a result under REQUEST_CODE. Passing no order with type 0 opens the screen
         * in planning mode.
         */
        fun start(
            context: Activity,
            order: OrderInfoBean? = null,
            source: Int = CacheLocationBean.SOURE_DESTINATION,
            startAddress: String = "",
            type: Int = 0
        ) {
            val intent = Intent(context, DestinationTransitActivity::class.java)
            // The extra is written only for a real order, so the order getter reads null otherwise
            // and isModify then depends on type alone.
            if (order != null) intent.putExtra("extar_order", order)
            intent.putExtra("source", source)
            intent.putExtra("start_address", startAddress)
            intent.putExtra("type", type)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override var mPresenter: DestinationTransitContract.Presenter = DestinationTransitImpl()

    private val order: OrderInfoBean? by lazy { intent.getParcelableExtra<OrderInfoBean>("extar_order") }

    private val source: Int by lazy { intent.getIntExtra("source", CacheLocationBean.SOURE_DESTINATION) }

    private val startAddress: String by lazy { intent.getStringExtra("start_address") ?: "" }

    /**
     * Either an order or type SOURE_MODIFY turns on edit mode. For example, start(activity, type =
     * SOURE_MODIFY) with no order edits OrderManager's current order.
     */
    private val isModify: Boolean by lazy {
        order != null || intent.getIntExtra("type", 0) == CacheLocationBean.SOURE_MODIFY
    }

    private val departureView: TextView by lazy { findViewById<TextView>(R.id.tv_departure_address) }
    private val stopView: TextView by lazy { findViewById<TextView>(R.id.tv_stop_address) }
    private val destinationView: TextView by lazy { findViewById<TextView>(R.id.tv_destination_address) }

    /**
     * Both places stay null until they are seeded from the order or picked; confirm refuses to go
     * on while either is null.
     */
    private var stopBean: CacheLocationBean? = null
    private var destinationBean: CacheLocationBean? = null

    /** Which place the next picked address fills: a DestinationTransitInputActivity type. */
    private var pendingType = DestinationTransitInputActivity.TYPE_STOP

    /**
     * The timeline and the request map are rebuilt on each edit-mode confirm and kept, so the
     * price dialog and modifyAddress work from the same route.
     */
    private val timeLineList = mutableListOf<TimeLineBean>()
    private val locationMap = mutableMapOf<String, String>()

    override fun getLayoutResource(): Int = R.layout.activity_destination_transit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole life of the activity, so replies from the address search arrive
        // while that screen covers this one.
        EventBusCompat.register(this)
        setWhiteStatus()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusCompat.unregister(this)
    }

    private fun initView() {
        // Without a passed order, OrderManager's current order supplies the departure and, in edit
        // mode, the starting stop and destination.
        val routeOrder = order ?: OrderManager.instance.order
        // The departure label prefers an explicit start address, then the saved place name, then
        // the order's raw start address.
        departureView.text = when {
            !TextUtils.isEmpty(startAddress) -> startAddress
            !TextUtils.isEmpty(routeOrder.start_collect_name) -> routeOrder.start_collect_name
            else -> routeOrder.start_address
        }
        // The order's current stop and destination are the starting point of an edit.
        if (isModify) {
            // Only the first stop point of the order is loaded into this screen.
            routeOrder.stop_points_data?.firstOrNull()?.let {
                stopBean = CacheLocationBean().apply {
                    address = it.name
                    latitude = it.lat
                    longitude = it.lng
                    collect_id = it.collect_id
                    collect_name = it.collect_name
                }
            }
            // The destination is seeded only when the order has a non-empty end address.
            if (!TextUtils.isEmpty(routeOrder.end_address)) {
                destinationBean = CacheLocationBean().apply {
                    address = routeOrder.end_address
                    latitude = routeOrder.end_latitude
                    longitude = routeOrder.end_longitude
                    collect_id = routeOrder.end_collect_id
                    collect_name = routeOrder.end_collect_name
                }
            }
        }
        // A null place clears its label.
        showPlace(stopView, stopBean)
        showPlace(destinationView, destinationBean)

        stopView.setOnClickListener { pickPlace(DestinationTransitInputActivity.TYPE_STOP) }
        destinationView.setOnClickListener { pickPlace(DestinationTransitInputActivity.TYPE_DESTINATION) }
        findViewById<View>(R.id.btn_confirm).setOnClickListener { confirm() }
    }

    private fun pickPlace(type: Int) {
        // The reply event does not say which slot it is for, so the slot must be recorded before
        // the search opens.
        pendingType = type
        DestinationTransitInputActivity.launch(this, type, CacheLocationBean.SOURE_TRANSIT)
    }

    private fun showPlace(view: TextView, bean: CacheLocationBean?) {
        view.text = when {
            bean == null -> ""
            // A saved place name is shown in preference to the plain address.
            !TextUtils.isEmpty(bean.collect_name) -> bean.collect_name
            else -> bean.address
        }
    }

    /**
     * Addresses picked on DestinationTransitInputActivity arrive tagged SOURE_TRANSIT and fill the
     * place that was tapped last.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressEvent(event: CacheLocationEvent) {
        val data = event.data ?: return
        // The search is launched with SOURE_TRANSIT, so addresses posted by other screens with
        // other sources are skipped here.
        if (data.source != CacheLocationBean.SOURE_TRANSIT) return
        // Any pending type other than TYPE_STOP fills the destination.
        if (pendingType == DestinationTransitInputActivity.TYPE_STOP) {
            stopBean = data
            showPlace(stopView, data)
        } else {
            destinationBean = data
            showPlace(destinationView, data)
        }
    }

    private fun confirm() {
        // Local copies let the null checks below hold for the rest of the method.
        val stop = stopBean
        val destination = destinationBean
        if (stop == null || destination == null) {
            ToastUtils.showShort(getString(R.string.transit_choose_both))
            return
        }
        if (isModify) {
            requestModifyPrice(stop, destination)
        } else {
            // In planning mode both places are retagged with the caller's source before the sticky
            // post, so a listener that registers later still receives them as the caller's own
            // picks.
            stop.source = source
            destination.source = source
            EventBus.getDefault().postSticky(StopDestinationEvent(stop, destination, source))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Builds the change request (the same keys DestinationInputActivity sends, plus the stop in
     * the form orders are created with) and asks for the new price. The map is kept for
     * modifyAddress once the price is accepted.
     */
    private fun requestModifyPrice(stop: CacheLocationBean, destination: CacheLocationBean) {
        // Clearing first keeps a second confirm from appending to the previous request.
        timeLineList.clear()
        locationMap.clear()
        (order ?: OrderManager.instance.order).let {
            // The dialog's timeline runs from the order's start address through the stop to the
            // destination, which is marked as the end.
            timeLineList.add(TimeLineBean(it.start_address))
            locationMap["order_id"] = it.order_id
        }
        timeLineList.add(TimeLineBean().apply {
            name = stop.collect_name
            address = stop.address
        })
        timeLineList.add(TimeLineBean().apply {
            name = destination.collect_name
            address = destination.address
            isEnd = true
        })
        locationMap["end_address"] = destination.address
        locationMap["end_longitude"] = destination.longitude.toString()
        locationMap["end_latitude"] = destination.latitude.toString()
        // The stop travels as a one-element JSON array; a stop at latitude 1.5 and longitude 2.5
        // gives latlng "1.5,2.5".
        val stopPoints = JSONArray()
        stopPoints.put(JSONObject().apply {
            put("name", stop.address)
            put("latlng", stop.latitude.toString() + "," + stop.longitude)
        })
        locationMap["stop_points_data"] = stopPoints.toString()
        val location = LocationHelper.instance.getLastKnownLocation()
        // With no last known location, the safe-call results are null, and null.toString() puts
        // the text "null" into the map.
        locationMap["cur_longitude"] = location?.longitude.toString()
        locationMap["cur_latitude"] = location?.latitude.toString()
        // The presenter answers through getModifyPriceSuccess, which shows the new price.
        mPresenter.modifyPrice(locationMap)
    }

    override fun getModifyPriceSuccess(isHighWayPrice: String, price: String) {
        // Accepting the dialog sends the map built in requestModifyPrice unchanged.
        ModifyAddressDialog(this, isHighWayPrice, price, timeLineList) {
            mPresenter.modifyAddress(locationMap)
        }.show()
    }

    override fun modifyAddressSuccess(orderInfo: OrderInfoBean) {
        val intent = Intent()
        // The updated order goes back under the same key the order came in with, so the caller can
        // read it the same way.
        intent.putExtra("extar_order", orderInfo)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
