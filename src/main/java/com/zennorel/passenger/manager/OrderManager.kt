package com.zennorel.passenger.manager

import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.google.android.gms.maps.model.LatLng
import com.zennorel.business.manager.LocationHelper
import com.zennorel.core.util.GsonUtil
import com.zennorel.passenger.common.config.ServiceCityBean
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.DispatchedDriverBean
import com.zennorel.passenger.ui.home.model.NearbyCarBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.order.CarPosBean
import com.zennorel.passenger.ui.home.model.order.ChangeCarBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean

/**
 * Holds the passenger's one order: it is composed here (departure, destination, time, coupon,
 * use type, passenger count...), replaced by the server's order once submitted, and kept up to
 * date from the socket messages, which are handed on to the registered holders and listeners.
 * The order is saved to SPUtils so a recreated screen can restore it.
 */
class OrderManager private constructor() {

    /** Screens that follow the held order; every callback is optional. */
    interface OrderHolder {
        /** The submitted order was accepted by the server and is now held. */
        fun onOrderCreated(order: OrderInfoBean) {}

        /** The held order was replaced by newer data from the server. */
        fun onOrderUpdated(order: OrderInfoBean) {}

        /** status or flow_status of the held order changed. */
        fun onOrderStatusChanged(order: OrderInfoBean) {}

        fun onOrderPayChanged(order: OrderInfoBean) {}

        fun onOrderCancelled(order: OrderInfoBean) {}

        /** The order is over and the held one was cleared. */
        fun onOrderFinish() {}

        /** The held order was dropped (back to composing a new one). */
        fun onOrderReset() {}

        /** The server reports a problem with the order, e.g. an unpaid one. */
        fun onOrderError(tip: String) {}

        /** Dispatching the order failed. */
        fun onOrderFail(string: String) {}
    }

    /** The order screens (inquiry, wait for dispatch) that react to the trip's socket events. */
    interface OnOrderStateListener {
        fun onOrderStarted(order: OrderInfoBean) {}
        fun onOrderDispatched(order: OrderInfoBean) {}
        fun onOrderPending(order: OrderInfoBean) {}
        fun onOrderReceived(order: OrderInfoBean) {}
        fun onOrderUpdated(order: OrderInfoBean) {}
        fun onOrderPaid(order: OrderInfoBean) {}
        fun onOrderTransfer(order: OrderInfoBean, message: String) {}
        fun onOrderTitleMessage(depOrder: OrderInfoBean, message: String, title: String) {}
        fun onOrderTip(msg: String) {}
        fun onRealOrderDispatchFail(msg: String) {}
        fun showCarUpdateDialog(title: String, origin: String, target: String) {}
        fun onCarPosition(caPosBean: CarPosBean) {}
        fun onDispatchedDriver(bean: DispatchedDriverBean) {}
        fun onDispatchedDriverUpdate(bean: DispatchedDriverBean) {}
        fun onArrivedBoardingPlace(tip: String) {}
        fun onDestinationArriveTime(arriveTime: String) {}
        fun onDriverWaitTimeChanged(orderInfo: OrderInfoBean) {}
        fun onEndDriverWaitTimeChanged(orderInfo: OrderInfoBean) {}
    }

    /** The order being composed, or once submitted the running one. Never null. */
    var order: OrderInfoBean = OrderInfoBean()
        private set

    /** The composed order as it was before the last one was created, for restoreLastOrder. */
    private var lastOrder: OrderInfoBean? = null

    private val holders = mutableListOf<OrderHolder>()
    private val listeners = mutableListOf<OnOrderStateListener>()

    /** Orders whose dispatch screen has already been shown and closed. */
    private val handledOrderIds = mutableSetOf<String>()

    /** The driver the server dispatched last; the dispatch presenter reads it once. */
    var mDispatchedDriverBean: DispatchedDriverBean? = null

    var nearbyDrivers: List<NearbyCarBean> = emptyList()

    /** The use type of the chosen coupon, 0 without one. */
    var couponUseType: Int = 0

    /** Changes whenever a screen starts a new price request for the order. */
    var requestTag: Long = 0L
        private set

    /** Return addresses of the pay page: where it goes once paid and once cancelled. */
    var finishUrl: String = ""
    var cancelUrl: String = ""

    /** Nothing sets these yet, so they stay false. */
    var isCurrentDayGoHome: Boolean = false
    var isBusinessTitleShown: Boolean = false

    /** The device's last known position, (0, 0) before the first fix. */
    val location: LatLng
        get() = LocationHelper.instance.getLastKnownLocation()?.let { LatLng(it.latitude, it.longitude) }
            ?: LatLng(0.0, 0.0)

    val isValidLocation: Boolean
        get() = LocationHelper.instance.isValidLatitude(location.latitude) &&
                LocationHelper.instance.isValidLongitude(location.longitude)

    /** An order was submitted and is held (it has an id). */
    fun hasOrder(): Boolean = !TextUtils.isEmpty(order.order_id)

    fun hasDeparture(): Boolean = !TextUtils.isEmpty(order.start_address)

    fun hasDestination(): Boolean = !TextUtils.isEmpty(order.end_address)

    fun getLastOrder(): OrderInfoBean? = lastOrder

    /**
     * Paid by the company: the pay type saved for this user (JSON under "pay_type" + uid) is
     * company_pay.
     */
    fun isEnterpriseOrder(): Boolean {
        val payType = SPUtils.getInstance().getString("pay_type" + UserManeger.instance.uid)
        if (TextUtils.isEmpty(payType)) return false
        return "company_pay" == GsonUtil.fromJson(payType, SupportPayBean::class.java)?.pay_type
    }

    fun isOrderHandled(orderId: String?): Boolean = orderId != null && handledOrderIds.contains(orderId)

    fun setOrderHandled(orderId: String?) {
        if (!TextUtils.isEmpty(orderId)) handledOrderIds.add(orderId!!)
    }

    // ---- composing ----

    /** Departure from a located place (city lookup, boarding point). */
    fun setDepartureCity(place: CityIdBean) {
        order.city_id = place.city_id
        order.city_text = place.cityName
        order.start_address = if (TextUtils.isEmpty(place.collect_address)) place.address else place.collect_address
        order.start_latitude = place.latitude
        order.start_longitude = place.longitude
        order.start_collect_id = place.collect_address_id
        order.start_collect_name = place.collect_address
        order.start_address_pic = place.collect_pic
    }

    /** Departure from a chosen address. */
    fun setDeparture(address: CacheLocationBean) {
        if (address.city_id > 0) order.city_id = address.city_id
        order.start_address = address.address
        order.start_latitude = address.latitude
        order.start_longitude = address.longitude
        order.start_collect_id = address.collect_id
        order.start_collect_name = address.collect_name
        order.start_address_pic = address.pic_name
    }

    fun setDestination(address: CacheLocationBean) {
        order.end_address = address.address
        order.end_latitude = address.latitude
        order.end_longitude = address.longitude
        order.end_collect_id = address.collect_id
        order.end_collect_name = address.collect_name
        order.end_address_pic = address.pic_name
    }

    /** Departure at an airport (drop-off orders start there). */
    fun setAirport(airport: ServiceCityBean.AirportsBean) {
        order.start_address = airport.name
        order.start_latitude = airport.latitude
        order.start_longitude = airport.longitude
        order.start_collect_id = 0
        order.start_collect_name = ""
    }

    fun clearDeparture() {
        order.start_address = ""
        order.start_latitude = 0.0
        order.start_longitude = 0.0
        order.start_collect_id = 0
        order.start_collect_name = ""
        order.start_address_pic = ""
    }

    fun clearDestination() {
        order.end_address = ""
        order.end_latitude = 0.0
        order.end_longitude = 0.0
        order.end_collect_id = 0
        order.end_collect_name = ""
        order.end_address_pic = ""
    }

    /** Destination at an airport (drop-off orders end there). */
    fun setDestinationAirport(airport: ServiceCityBean.AirportsBean) {
        order.end_address = airport.name
        order.end_latitude = airport.latitude
        order.end_longitude = airport.longitude
        order.end_collect_id = 0
        order.end_collect_name = ""
    }

    /** An airport pickup can be priced once departure, destination and flight number are set. */
    fun checkAirportPickupInfo(): Boolean =
        hasDeparture() && hasDestination() && !TextUtils.isEmpty(order.flight_num)

    /** An airport drop-off can be priced once departure, destination and pickup time are set. */
    fun checkAirportDropOffInfo(): Boolean = hasDeparture() && hasDestination() && order.start_time != 0L

    /** time 0 means "now". */
    fun setDepartureTime(text: String, time: Long) {
        order.start_time_text = text
        order.start_time = time
    }

    fun updateRequestTag() {
        requestTag = System.currentTimeMillis()
    }

    /** The "now" text of an order without a start time was in the old language. */
    fun onLanguageChanged() {
        if (order.start_time == 0L) order.start_time_text = ""
    }

    // ---- holding ----

    /** Replaces the held order with the server's copy and saves it. */
    fun updateOrder(order: OrderInfoBean) {
        this.order = order
        saveOrder()
    }

    /** The submitted order was created: it becomes the held one and the holders are told. */
    fun saveOrder(order: OrderInfoBean) {
        lastOrder = this.order
        updateOrder(order)
        holders.toList().forEach { it.onOrderCreated(order) }
    }

    fun saveOrder() {
        SPUtils.getInstance().put(KEY_ORDER, GsonUtil.toJson(order))
    }

    /** Takes back the saved order, e.g. when a screen is recreated. */
    fun restoreOrder() {
        val json = SPUtils.getInstance().getString(KEY_ORDER)
        if (!TextUtils.isEmpty(json)) {
            GsonUtil.fromJson(json, OrderInfoBean::class.java)?.let { order = it }
        }
    }

    /** After a cancel, goes back to the composed order the cancelled one was created from; its dispatched driver goes with it. */
    fun restoreLastOrder() {
        lastOrder?.let {
            it.order_id = null
            it.status = -1
            updateOrder(it)
            mDispatchedDriverBean = null
        }
        lastOrder = null
    }

    /** Drops the held order (and its saved copy) to compose a new one. */
    fun clearOrder() {
        // Only dropping a submitted order is news to the holders (MainActivity clears the composed one itself).
        val hadOrder = hasOrder()
        order = OrderInfoBean()
        mDispatchedDriverBean = null
        couponUseType = 0
        SPUtils.getInstance().remove(KEY_ORDER)
        if (hadOrder) holders.toList().forEach { it.onOrderReset() }
    }

    /** Drops the held order if it is the one with this id, back to the composed order it was created from if kept. */
    fun removeOrder(orderId: String?) {
        if (hasOrder() && TextUtils.equals(order.order_id, orderId)) if (lastOrder != null) restoreLastOrder() else clearOrder()
    }

    /** Creating the order failed; the composed order is dropped. */
    fun cancelOrder(order: OrderInfoBean) {
        clearOrder()
        holders.toList().forEach { it.onOrderCancelled(order) }
    }

    /** Opens the order screen again for an order still running when the home screen resumes. */
    fun checkOrderStatus() {
        if (hasOrder()) holders.toList().forEach { it.onOrderUpdated(order) }
    }

    fun addOrderHolder(holder: OrderHolder) {
        if (!holders.contains(holder)) holders.add(holder)
    }

    fun removeOrderHolder(holder: OrderHolder) {
        holders.remove(holder)
    }

    fun addOrderStateListener(listener: OnOrderStateListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeOrderStateListener(listener: OnOrderStateListener) {
        listeners.remove(listener)
    }

    /** The dispatch screen closed: it no longer listens and is not reopened for this order. */
    fun notifyOrderDestroy(listener: OnOrderStateListener) {
        removeOrderStateListener(listener)
        setOrderHandled(order.order_id)
    }

    /** The app stops its services: nobody is told about orders any more. */
    fun release() {
        holders.clear()
        listeners.clear()
    }

    // ---- server and socket events ----

    private fun apply(newOrder: OrderInfoBean?) {
        if (newOrder == null) return
        val old = order
        updateOrder(newOrder)
        holders.toList().forEach { it.onOrderUpdated(newOrder) }
        if (old.status != newOrder.status || old.flow_status != newOrder.flow_status) {
            holders.toList().forEach { it.onOrderStatusChanged(newOrder) }
        }
        if (!old.isPay() && newOrder.isPay()) {
            holders.toList().forEach { it.onOrderPayChanged(newOrder) }
        }
    }

    /** A message about the order (e.g. an unpaid one) for the screens to show. */
    fun onOrderMessage(msg: String?) {
        val text = msg ?: ""
        holders.toList().forEach { it.onOrderError(text) }
        listeners.toList().forEach { it.onOrderTip(text) }
    }

    /** The order was taken with other cars than asked for; the first change is offered. */
    fun onChangeCars(order: OrderInfoBean?, msg: String?, changeCars: List<ChangeCarBean>?) {
        apply(order)
        val change = changeCars?.firstOrNull() ?: return
        listeners.toList().forEach { it.showCarUpdateDialog(msg ?: "", change.from ?: "", change.to ?: "") }
    }

    fun onDispatchSuccessMsg(order: OrderInfoBean?, msg: String?) {
        apply(order)
        listeners.toList().forEach {
            // As the inquiry reads a running order (handleIntentOrder): one a driver took (is_received 1) is received.
            if (this.order.is_received == 1) it.onOrderReceived(this.order) else it.onOrderDispatched(this.order)
            it.onOrderTip(msg ?: "")
        }
    }

    fun onDispatchSuccessOnly(msg: String?) {
        listeners.toList().forEach { it.onOrderTip(msg ?: "") }
    }

    fun onBookOrderStart(order: OrderInfoBean?) {
        if (order == null) return
        saveOrder(order)
        listeners.toList().forEach { it.onOrderStarted(order) }
    }

    fun onDispatchFail(order: OrderInfoBean?, msg: String?) {
        apply(order)
        holders.toList().forEach { it.onOrderFail(msg ?: "") }
        listeners.toList().forEach { it.onRealOrderDispatchFail(msg ?: "") }
    }

    /** The dispatch query found the order matched with a driver (status 1) or still waiting. */
    fun onOrderMatched() {
        listeners.toList().forEach { it.onOrderReceived(order) }
    }

    fun onOrderPending() {
        listeners.toList().forEach { it.onOrderPending(order) }
    }

    fun onDriverArrivedStart(order: OrderInfoBean?, msg: String?) {
        apply(order)
        listeners.toList().forEach { it.onArrivedBoardingPlace(msg ?: "") }
    }

    fun onDriverArrivedEnd(order: OrderInfoBean?, msg: String?) {
        apply(order)
        listeners.toList().forEach { it.onDestinationArriveTime(msg ?: "") }
    }

    fun onReceivedPassenger(order: OrderInfoBean?) {
        apply(order)
        listeners.toList().forEach { it.onOrderReceived(this.order) }
    }

    fun onOrderPaid(order: OrderInfoBean?) {
        apply(order)
        listeners.toList().forEach { it.onOrderPaid(this.order) }
    }

    /** The server's list of the user's running orders; the held one is refreshed from it. */
    fun onSyncOrders(orders: List<OrderInfoBean>?) {
        val synced = orders?.firstOrNull { TextUtils.equals(it.order_id, order.order_id) }
            ?: orders?.firstOrNull() ?: return
        apply(synced)
        listeners.toList().forEach { it.onOrderUpdated(synced) }
    }

    fun onOrderTransfer(order: OrderInfoBean?, msg: String?) {
        apply(order)
        listeners.toList().forEach { it.onOrderTransfer(this.order, msg ?: "") }
    }

    fun onPosUpdate(carPos: CarPosBean?) {
        if (carPos == null) return
        listeners.toList().forEach { it.onCarPosition(carPos) }
    }

    fun onStopPointsArrivedInfo(order: OrderInfoBean?) {
        apply(order)
        listeners.toList().forEach { it.onOrderUpdated(this.order) }
    }

    fun onDriverStartWaiting(order: OrderInfoBean?) {
        apply(order)
        listeners.toList().forEach { it.onDriverWaitTimeChanged(this.order) }
    }

    fun onDriverEndWaiting(order: OrderInfoBean?) {
        apply(order)
        listeners.toList().forEach { it.onEndDriverWaitTimeChanged(this.order) }
    }

    fun onPickupWaitInfo(order: OrderInfoBean?) {
        apply(order)
        listeners.toList().forEach { it.onDriverWaitTimeChanged(this.order) }
    }

    fun onDispatchedDriver(bean: DispatchedDriverBean?) {
        if (bean == null) return
        mDispatchedDriverBean = bean
        listeners.toList().forEach { it.onDispatchedDriver(bean) }
    }

    fun onOneDriverReject(bean: DispatchedDriverBean?) {
        if (bean == null) return
        listeners.toList().forEach { it.onDispatchedDriverUpdate(bean) }
    }

    fun onKeepQueue(order: OrderInfoBean?, msg: String?, title: String?) {
        apply(order)
        listeners.toList().forEach { it.onOrderTitleMessage(this.order, msg ?: "", title ?: "") }
    }

    fun onPickupWaitStart(msg: String?, title: String?, order: OrderInfoBean?) {
        apply(order)
        listeners.toList().forEach { it.onOrderTitleMessage(this.order, msg ?: "", title ?: "") }
    }

    fun onDriverCancelOrder(order: OrderInfoBean?, msg: String?, title: String?) {
        apply(order)
        listeners.toList().forEach { it.onOrderTitleMessage(this.order, msg ?: "", title ?: "") }
        holders.toList().forEach { it.onOrderCancelled(this.order) }
    }

    companion object {
        const val DEPARTURE_SOURCE = CacheLocationBean.SOURE_DEPARTURE
        const val DESTINATION_SOURCE = CacheLocationBean.SOURE_DESTINATION
        const val RENTAL_SOURCE = CacheLocationBean.SOURE_RENTAL_RESERVATION

        private const val KEY_ORDER = "order_info"

        val instance: OrderManager by lazy { OrderManager() }
    }
}
