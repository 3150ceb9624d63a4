/*
 * Passenger emergency alarm screen. Tapping the call-number text opens the dialer, then sends an
 * offline alarm through the presenter. The alarm carries the latest known coordinates, the shown
 * location text, the departure city id and the current order id. The presenter reports back
 * through the View callbacks; several of them do nothing here, and showAlarmSent refreshes the
 * stored fix.
 */
package com.zennorel.passenger.ui.home

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.widget.TextView
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.contract.AlarmContract
import com.zennorel.business.ui.contract.impl.AlarmPresenterImpl
import com.zennorel.business.ui.model.EmergencyModel
import com.zennorel.core.commonext.bind
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.ToastUtils

class OneTouchAlarmPassengerActivity :
    BaseMvpActivity<AlarmContract.View, AlarmContract.Presenter>(), AlarmContract.View {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, OneTouchAlarmPassengerActivity::class.java)
            context.startActivity(intent)
        }
    }

    override var mPresenter: AlarmContract.Presenter = AlarmPresenterImpl()
    /**
     * Null until a last known fix is read; alarms sent without one report 0.0 latitude and longitude.
     */
    private var location: Location? = null
    private val locationText by bind<TextView>(R.id.tv_location)
    private val callNumText by bind<TextView>(R.id.tv_call_num)

    override fun showEmergencyContacts(model: List<EmergencyModel>) {

    }

    override fun showAlarmSent() {
        // Replaces the stored fix with the newest one, which may be null and then discards a fix
        // taken earlier.
        location = LocationHelper.instance.getLastKnownLocation()
    }

    override fun showLocationError(msg: String) {
    }

    override fun getLayoutResource(): Int = R.layout.activity_one_touch_alerm_passenger

    override fun showSendFailed(locationTxt: String) {
        // Text written here becomes the location description sent by the next alarm tap.
        locationText.text = locationTxt
    }

    fun initView() {
        setWhiteStatus()

        // Read once when the view is set up, so a number that arrives later in the index data is
        // not used by this listener.
        val phoneNum = ServiceCityManager.instanceLazy.indexData?.emergency_number
        callNumText.setOnClickListener {
            // Fall back to the default emergency number when none is configured
            startActivity(
                IntentUtils.getDialIntent(
                    if (phoneNum.isNullOrEmpty()) {
                        "117"
                    } else {
                        phoneNum
                    }
                )
            )
            // Keeps the previous fix when the helper has none, unlike showAlarmSent, which
            // overwrites it.
            location = LocationHelper.instance.getLastKnownLocation() ?: location
            // Coordinates are narrowed to Float, a missing departure id becomes 0 and a missing
            // order id becomes an empty string, so the alarm is still sent without an active
            // order.
            mPresenter.sendAlarmOffline(
                (location?.latitude ?: 0.0).toFloat(),
                (location?.longitude ?: 0.0).toFloat(),
                locationText.text.toString(),
                1,
                (ServiceCityManager.instanceLazy.departure?.id ?: 0).toLong(),
                OrderManager.instance.order.order_id ?: ""
            )
        }
    }

    override fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        mPresenter.cancelAlarm()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun showLoadFailed(msg: String) {
    }
}
