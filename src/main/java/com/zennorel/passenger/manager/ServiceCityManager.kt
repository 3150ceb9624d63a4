package com.zennorel.passenger.manager

import com.zennorel.passenger.common.config.IndexDataBean
import com.zennorel.passenger.common.config.ServiceCityBean
import com.zennorel.passenger.common.config.ShareAppBean
import com.zennorel.passenger.ui.collection.model.AddressCollectionEvent
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean
import com.zennorel.passenger.ui.home.model.MsgCountBean

/**
 * Holds, for the running process, the start-up index data, the service cities it lists, the
 * departure city the user is in, the saved (collected) addresses and the unread message counts.
 */
class ServiceCityManager private constructor() {

    /**
     * The last index data the server sent. Setting it refills [serviceCities] when the new data
     * carries a city list; data without one keeps the current list.
     */
    var indexData: IndexDataBean? = null
        set(value) {
            field = value
            value?.service_cities?.let {
                serviceCities.clear()
                serviceCities.addAll(it)
            }
        }

    /** The service cities; one shared list, so adapters built on it see later refills. */
    val serviceCities: MutableList<ServiceCityBean> = mutableListOf()

    /** The real-order switch (is_open_real_order) of the index data, 1 when on. */
    var mode: Int = 0

    /** The unread counts the server last reported, adjusted by [updateUnreadCount]. */
    var msgCount: MsgCountBean? = null

    private val timezoneListeners = mutableListOf<OnDepartureTimezoneListener>()

    /**
     * The service city the departure point lies in. Listeners hear of a new departure whose
     * time zone differs from the previous one.
     */
    var departure: ServiceCityBean? = null
        set(value) {
            val oldTimezone = field?.timezone
            field = value
            if (value != null && value.timezone != oldTimezone) {
                timezoneListeners.toList().forEach { it.onDepartureTimezoneChanged(value.timezone) }
            }
        }

    private val savedAddresses = mutableListOf<CollectionAddressBean>()

    /** A copy of the saved addresses, so it can be read off the main thread. */
    val collectAddresses: List<CollectionAddressBean>
        get() = savedAddresses.toList()

    /** The share texts and apps of the index data. */
    val shareApp: ShareAppBean?
        get() = indexData?.share_app_data

    fun isServiceCitiesEmpty(): Boolean = serviceCities.isEmpty()

    fun hasDeparture(): Boolean = departure != null

    /** The chosen city becomes the departure city. */
    fun setCurrentCity(city: ServiceCityBean) {
        departure = city
    }

    /** Whether the departure city is one where service is already open (not "coming soon"). */
    fun hasService(): Boolean = departure?.support == true

    /** Company pay may be used for real-time orders when the index data allows it. */
    fun isCompanyPayRealOrder(): Boolean = indexData?.is_show_companypay_real_order == 1

    /**
     * Replaces the saved addresses with the list the server returned (null entries dropped).
     * This and the changes below tell the screens showing saved places (AddressCollectionEvent).
     */
    fun resetCollectAddresses(list: List<CollectionAddressBean?>?) {
        savedAddresses.clear()
        list?.filterNotNull()?.let { savedAddresses.addAll(it) }
        AddressCollectionEvent.post(AddressCollectionEvent.COLLECT_TYPE_HISTORY)
    }

    /**
     * Keeps an address the server saved. A home (1) or work (2) address replaces the earlier one
     * of that type; an edited address ([isUpdate]) replaces the entry with its id in place.
     */
    fun saveCollectAddress(bean: CollectionAddressBean, type: Int, isUpdate: Boolean) {
        if (isUpdate) {
            val index = savedAddresses.indexOfFirst { it.id == bean.id }
            if (index >= 0) {
                savedAddresses[index] = bean
                AddressCollectionEvent.post(AddressCollectionEvent.COLLECT_TYPE_HISTORY)
                return
            }
        }
        if (type == 1 || type == 2) {
            savedAddresses.removeAll { it.type == type }
        }
        savedAddresses.add(bean)
        AddressCollectionEvent.post(AddressCollectionEvent.COLLECT_TYPE_HISTORY)
    }

    /**
     * Drops the saved address with this id. [type] is the kind of place the caller removed it
     * as; matching is by id alone.
     */
    fun removeCollectAddress(id: Int, type: Int) {
        savedAddresses.removeAll { it.id == id }
        AddressCollectionEvent.post(AddressCollectionEvent.COLLECT_TYPE_HISTORY)
    }

    /**
     * Changes one unread count: [type] 0 is broadcasts, any other type (1 notices, 2 chat) the
     * message count. A non-zero [increment] adds to the current count (not below 0); otherwise
     * the count is set to [count].
     */
    fun updateUnreadCount(type: Int, count: Int, increment: Int = 0) {
        val bean = msgCount ?: MsgCountBean(0, 0).also { msgCount = it }
        if (type == 0) {
            bean.unread_broadcast_count =
                if (increment != 0) maxOf(0, bean.unread_broadcast_count + increment) else count
        } else {
            bean.unread_msg_count =
                if (increment != 0) maxOf(0, bean.unread_msg_count + increment) else count
        }
    }

    fun addDepartureTimezoneListener(listener: OnDepartureTimezoneListener) {
        if (!timezoneListeners.contains(listener)) {
            timezoneListeners.add(listener)
        }
    }

    fun removeDepartureTimezoneListener(listener: OnDepartureTimezoneListener) {
        timezoneListeners.remove(listener)
    }

    /** Told when the departure city moves to another time zone; by default nothing happens. */
    interface OnDepartureTimezoneListener {
        fun onDepartureTimezoneChanged(timezone: String?) {}
    }

    companion object {
        val instanceLazy: ServiceCityManager by lazy { Holder.instance }

        val instance: ServiceCityManager
            get() = instanceLazy
    }

    private object Holder {
        val instance = ServiceCityManager()
    }
}
