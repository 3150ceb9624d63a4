/*
 * Raises an alarm from one screen. It reads driver, city, order and emergency-number extras, and
 * whether a driver name is present picks one of two layouts. Without a driver name, the presenter
 * loads emergency contacts, and the call button dials a number and also reports the alarm offline.
 * Whether any contact exists can arrive from the presenter, an activity result or an
 * AddEmergencyEvent, and every path goes through updateEmergencyState. Both alarm sends use a
 * location cached only in showAlarmSent, and each is skipped while that location is null.
 */
package com.zennorel.business.ui

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennorel.business.R
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.contract.AlarmContract
import com.zennorel.business.ui.contract.impl.AlarmPresenterImpl
import com.zennorel.business.ui.event.AddEmergencyEvent
import com.zennorel.business.ui.model.EmergencyModel
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.commonext.gone
import com.zennorel.core.util.EventBusCompat
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OneTouchAlarmActivity : BaseMvpActivity<AlarmContract.View, AlarmContract.Presenter>(), AlarmContract.View {
    private var driverName: String? = null
    private var cityId = 0L
    private var currentLocation: Location? = null
    override var mPresenter: AlarmContract.Presenter = AlarmPresenterImpl()

    private val buttonView by lazy { findViewById<View>(R.id.btn) }
    private val locationView by lazy { findViewById<TextView>(R.id.tv_location) }
    private val sendMsgButton by lazy { findViewById<RoundedButton>(R.id.btn_send_msg) }
    private val lookView by lazy { findViewById<TextView>(R.id.tv_look) }
    private val titleContactView by lazy { findViewById<TextView>(R.id.tv_title_contact) }
    private val emergencyLayout by lazy { findViewById<ConstraintLayout>(R.id.em_lin_layout) }
    private val callNumView by lazy { findViewById<TextView>(R.id.tv_call_num) }
    private var orderId = ""
    /**
     * Starts as an empty string, so the fallback in initView keeps it empty when the extra is
     * absent.
     */
    private var emergencyNumber: String? = ""

    companion object {}

    override fun getLayoutResource(): Int {
        return R.layout.activity_one_touch_alerm
    }

    fun initView() {
        EventBusCompat.register(this)
        setWhiteStatus()
        // A missing extra keeps the current value, which is null on first run, so the contacts
        // layout is chosen.
        driverName = intent?.getStringExtra("the_driver") ?: driverName
        cityId = intent?.getLongExtra("city_id", 0) ?: 0L
        orderId = intent?.getStringExtra("order_id") ?: ""
        emergencyNumber = intent?.getStringExtra("emergency_number") ?: emergencyNumber
        if (driverName.isNullOrEmpty()) {
            // An empty or missing number shows call_alerm; a number such as "110" is formatted
            // into R.string.call instead.
            callNumView.text = if (emergencyNumber.isNullOrEmpty()) getString(R.string.call_alerm) else getString(R.string.call, emergencyNumber)
            mPresenter.loadEmergencyContacts()
            buttonView.setOnClickListener {
                // The fixed number is used only when no emergency number was passed.
                startActivity(IntentUtils.getDialIntent(if (emergencyNumber.isNullOrEmpty()) "117" else emergencyNumber!!))
                if (currentLocation != null) {
                    // Type 1 marks the offline report. The location text is read from the screen,
                    // and the Float conversion keeps about seven significant digits.
                    mPresenter.sendAlarmOffline(currentLocation!!.latitude.toFloat(), currentLocation!!.longitude.toFloat(), locationView.text.toString(), 1, cityId, orderId)
                }
            }
        } else {
            // With a driver name, the SMS button and contacts block are hidden and only the fixed
            // number is dialed.
            sendMsgButton.gone()
            emergencyLayout.gone()
            buttonView.setOnClickListener {
                startActivity(IntentUtils.getDialIntent("117"))
            }
        }
    }

    override fun showLoadFailed(msg: String) {
        // The button stays disabled until updateEmergencyState(true) enables it.
        sendMsgButton.isEnabled = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for request code 17 that carry data are handled. A missing or
        // empty "update_emergency" extra counts as having no contact.
        if (resultCode == Activity.RESULT_OK && requestCode == 17 && data != null) {
            val num = data.getStringExtra("update_emergency")
            updateEmergencyState((num ?: "").isNotEmpty())
        }
    }

    fun getCityId(): Long {
        return cityId
    }

    fun getOrderId(): String {
        return orderId
    }

    override fun showAlarmSent() {
        // This is the only place the cached location is set. Until it runs, neither send button
        // calls the presenter.
        currentLocation = LocationHelper.instance.getLastKnownLocation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the extras and registers on the event bus before any presenter call or listener
        // below.
        initView()
        mPresenter.cancelAlarm()
        lookView.setOnClickListener {
            //查找紧急联系人入口
            if (lookView.tag == 2) {
                AddEmergencyActivity.start(this)
            } else {
                ListEmergencyContactActivity.start(this)
            }
        }
        sendMsgButton.setOnClickListener {
            //发送报警短信
            if (currentLocation != null) {
                // Type 2 marks the SMS alarm, which carries the same location data as the offline
                // report.
                mPresenter.sendAlarm(currentLocation!!.latitude.toFloat(), currentLocation!!.longitude.toFloat(), locationView.text.toString(), 2, cityId, orderId)
            }
        }
    }

    override fun showLocationError(msg: String) {
    }

    override fun showEmergencyContacts(model: List<EmergencyModel>) {
        updateEmergencyState(model.isNotEmpty())
    }

    override fun showToast(msg: String) {
        ToastUtils.showShort(msg)
        sendMsgButton.text = getString(R.string.send_msm_before)
        // After a toast the button is relabeled and disabled, so it stays inert until contacts are
        // reported again.
        sendMsgButton.isEnabled = false
    }

    override fun showSendFailed(locationTxt: String) {
        // Later sends read this text back from locationView as their location description.
        locationView.text = locationTxt
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView.
        EventBusCompat.unregister(this)
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoEvent(event: AddEmergencyEvent) {
        updateEmergencyState(event.emergency)
    }

    fun updateEmergencyState(have: Boolean) {
        if (have) {
            sendMsgButton.isEnabled = true
            // The tag value is what the lookView click listener checks to pick the screen to open.
            lookView.tag = 1
            lookView.text = getString(R.string.find)
            titleContactView.text = getString(R.string.used_sms_notification)
        } else {
            lookView.text = getString(R.string.add_emergency_now)
            sendMsgButton.isEnabled = false
            lookView.tag = 2
        }
    }

}
