/*
 * Shows a passenger safety screen with two fixed lists of safety items, an emergency-contact row,
 * a location-permission row, a trip-share button and an emergency button. onCreate sets up the
 * views, fills both adapters from resources and attaches the click handlers. It then sets each
 * row's first state from the current permission grant and from a contact load request on the
 * presenter. Each row keeps its state as a view tag (1 when done, 2 when not), which the click
 * handlers read. The contact row's tag is updated from showEmergencyContacts, an AddEmergencyEvent
 * on the event bus, or an activity result. Sharing and the emergency button act only while
 * OrderManager reports an order.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.base.AbstractStatusBarActivity
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.AddEmergencyActivity
import com.zennorel.business.ui.ListEmergencyContactActivity
import com.zennorel.business.ui.event.AddEmergencyEvent
import com.zennorel.business.ui.model.EmergencyModel
import com.zennorel.business.view.CommonDialog
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.core.ext.setRightDrawableRes
import com.zennorel.core.ext.tintDrawables
import com.zennorel.core.util.EventBusCompat
import com.zennorel.core.util.PermissionPageUtils
import com.zennorel.core.util.SceenHelper
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.adapter.SecurityCenterOneAdapter
import com.zennorel.passenger.ui.home.adapter.SecurityCenterTwoAdapter
import com.zennorel.passenger.ui.home.contract.SecurityCenterContract
import com.zennorel.passenger.ui.home.fragment.ShareDialogFragment
import com.zennorel.passenger.ui.home.impl.SecurityCenterImpl
import com.zennorel.passenger.ui.home.model.SecurityCenterOneBean
import com.zennorel.passenger.ui.home.model.SecurityCenterTwoBean
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the View side of SecurityCenterContract and owns a SecurityCenterImpl presenter, which
 * it asks to load the emergency contacts once on creation.
 */
class SecurityCenterActivity : BaseMvpActivity<SecurityCenterContract.View, SecurityCenterContract.Presenter>(), SecurityCenterContract.View {
    companion object {
        /**
         * Starts the screen with no extras; everything shown is read later from managers,
         * resources and the permission state.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(context, SecurityCenterActivity::class.java)
            )
        }
    }

    /**
     * Kept between clicks so one dialog instance is reused, and so onActivityResult can pass
     * results on to it; it stays null until the first successful share click.
     */
    private var shareDialogFragment: ShareDialogFragment? = null
    override var mPresenter: SecurityCenterContract.Presenter = SecurityCenterImpl()

    /**
     * Each view is found lazily on first access, so that first access must come after the layout
     * is inflated.
     */
    private val mFltToolbar: FrameLayout by lazy { findViewById<FrameLayout>(R.id.flt_toolbar) }
    private val mTvAdded: TextView by lazy { findViewById<TextView>(R.id.tv_added) }
    private val mLlContact: View by lazy { findViewById<View>(R.id.ll_contact) }
    private val mLlLocation: View by lazy { findViewById<View>(R.id.ll_location) }
    private val mTvAuthorized: TextView by lazy { findViewById<TextView>(R.id.tv_authorized) }
    private val mRvSecurityCenterOne: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_security_center_one) }
    private val mRvSecurityCenterTwo: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_security_center_two) }
    private val mTvShareMyTrip: TextView by lazy { findViewById<TextView>(R.id.tv_share_my_trip) }
    private val mTvReport: RoundedButton by lazy { findViewById<RoundedButton>(R.id.tv_emergency) }
    private val mIvBack: ImageView by lazy { findViewById<ImageView>(R.id.iv_back) }
    private val mToolbarTitle: TextView by lazy { findViewById<TextView>(R.id.toolbar_title) }

    /**
     * Created on first access; initView attaches them to their RecyclerViews and initData fills
     * them.
     */
    private val securityCenterOneAdapter: SecurityCenterOneAdapter by lazy { SecurityCenterOneAdapter() }
    private val securityCenterTwoAdapter: SecurityCenterTwoAdapter by lazy { SecurityCenterTwoAdapter() }

    /**
     * Any non-empty list puts the contact row in its added state, and an empty list puts it in its
     * add-now state.
     */
    override fun showEmergencyContacts(model: List<EmergencyModel>) {
        setAddedState(model.isNotEmpty())
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_security_center
    }

    /**
     * Builds fixed content from drawables and string resources: five feature rows and three
     * journey-stage rows. The order of the add calls sets the order on screen, and setNewData
     * replaces whatever each adapter held before.
     */
    fun initData() {
        val type1List = ArrayList<SecurityCenterOneBean>()
        val one = SecurityCenterOneBean(
            R.drawable.icon_security_center_one,
            getString(R.string.real_time_monitoring),
            getString(R.string.monitoring_all_the_riding)
        )
        val two = SecurityCenterOneBean(
            R.drawable.icon_security_center_two,
            getString(R.string.insurance_cover),
            getString(R.string.Coverage_of_vehicles_and_customers_insurance)
        )
        val three = SecurityCenterOneBean(
            R.drawable.icon_security_center_three,
            getString(R.string.emergency_button),
            getString(R.string.connected_to_the_safety_centre)
        )
        val four = SecurityCenterOneBean(
            R.drawable.icon_security_center_four,
            getString(R.string.timely_response),
            getString(R.string.within_15_minutes)
        )
        val five = SecurityCenterOneBean(
            R.drawable.icon_security_center_five,
            getString(R.string.advance_payment),
            getString(R.string.advance_medical_expenses)
        )
        type1List.add(one)
        type1List.add(two)
        type1List.add(three)
        type1List.add(four)
        type1List.add(five)
        securityCenterOneAdapter.setNewData(type1List)
        // Each stage bean holds an icon, a heading and three tip lines.
        val type2List = ArrayList<SecurityCenterTwoBean>()
        val two1 = SecurityCenterTwoBean(
            R.drawable.icon_trip_before,
            getString(R.string.before_the_journey),
            getString(R.string.please_verify_your_riding_information),
            getString(R.string.minor_and_disabled_person_needs_to_be_accompanied),
            getString(R.string.please_obey_the_traffic_law_and_regulations)
        )
        val two2 = SecurityCenterTwoBean(
            R.drawable.icon_trip_center,
            getString(R.string.during_the_journey),
            getString(R.string.please_sit_in_the_back_row),
            getString(R.string.pay_attention_to_travel_safety),
            getString(R.string.contact_the_safety_centre)
        )
        val two3 = SecurityCenterTwoBean(
            R.drawable.icon_trip_after,
            getString(R.string.after_the_journey),
            getString(R.string.take_care_of_your_belongings),
            getString(R.string.aware_of_surrounding),
            getString(R.string.refuse_to_pay_extra)
        )
        type2List.add(two1)
        type2List.add(two2)
        type2List.add(two3)
        securityCenterTwoAdapter.setNewData(type2List)
    }

    /**
     * Every RxView stream uses throttleFirst(500 ms), so further clicks within half a second of an
     * accepted click are dropped. This keeps a double tap from opening two screens.
     */
    fun initEvent() {
        // Tag 2 marks "nothing added yet", anything else opens the contact list
        RxView.clicks(mLlContact)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                if (mTvAdded.tag == 2) {
                    AddEmergencyActivity.start(this)
                } else {
                    ListEmergencyContactActivity.start(this)
                }
            }
        RxView.clicks(mLlLocation)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Only the not-yet-authorized state (tag 2) reacts; once authorized, clicks on
                // this row do nothing.
                if (mTvAuthorized.tag == 2) {
                    requestLocationPermissions()
                }
            }
        RxView.clicks(mTvShareMyTrip)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // A share needs a current order, share settings from ServiceCityManager, and a
                // non-empty share_url and order_id. Only a missing order shows a toast; if any
                // other part is missing, the click does nothing.
                if (OrderManager.instance.hasOrder()) {
                    val shareApp =
                        ServiceCityManager.instanceLazy.shareApp
                    if (shareApp != null) {
                        // Null fields become "", so the single isEmpty check below covers both
                        // null and empty values.
                        val shareUrl = OrderManager.instance.order.share_url ?: ""
                        val orderId = OrderManager.instance.order.order_id ?: ""
                        if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(orderId)) {
                            launchShareDialog(shareApp.share_route_name, shareApp.share_route_title, shareUrl, orderId)
                        }
                    }
                } else {
                    ToastUtils.showShort(R.string.only_can_share_during_the_trip)
                }
            }


        RxView.clicks(mIvBack)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                finish()
            }

        // Uses a plain listener with no throttle; it opens the alarm screen only while an order
        // exists.
        mTvReport.setOnClickListener {
            if (OrderManager.instance.hasOrder()) {
                OneTouchAlarmPassengerActivity.start(this)
            } else {
                ToastUtils.showShort(R.string.safety_centre_is_not_available_if_not_during_the_trip)
            }
        }
    }

    fun initView() {
        // Stores the height in a static field on AbstractStatusBarActivity, so other code reading
        // that field sees this value. The toolbar is padded down by that height so it is not
        // hidden under the transparent status bar; a height of 0 leaves the padding unchanged.
        AbstractStatusBarActivity.statusBarHeight = SceenHelper.getStatusHeight(this)
        if (AbstractStatusBarActivity.statusBarHeight != 0) {
            mFltToolbar.setPadding(0, AbstractStatusBarActivity.statusBarHeight, 0, 0)
        }
        setTransparentBar(true)
        // Paired with the unregister in onDestroy; onUserInfoEvent needs this to receive events.
        EventBusCompat.register(this)
        // The two lists differ only in their divider side margins (20 dp here, 15 dp below). The
        // 0.5 dp divider is converted to pixels for the device.
        mRvSecurityCenterOne.setLinearLayoutWithDivider(
            this, withDivider = true, dividerWidth = SizeUtils.dp2px(0.5F),
            leftMargin = SizeUtils.dp2px(20F), rightMargin = SizeUtils.dp2px(20F)
        )
        mRvSecurityCenterOne.adapter = securityCenterOneAdapter
        mRvSecurityCenterTwo.setLinearLayoutWithDivider(
            this, withDivider = true, dividerWidth = SizeUtils.dp2px(0.5F),
            leftMargin = SizeUtils.dp2px(15F), rightMargin = SizeUtils.dp2px(15F)
        )
        mRvSecurityCenterTwo.adapter = securityCenterTwoAdapter
    }

    /**
     * Any result first goes to the share dialog if one was ever created, whatever the request
     * code. After that, only RESULT_OK with request code 17 is handled: a non-empty
     * "update_emergency" extra marks contacts as added, while a missing or empty extra marks them
     * as not added. Null data leaves the row unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (shareDialogFragment != null) {
            shareDialogFragment!!.onActivityResult(requestCode, resultCode, data)
        }
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                17 -> if (data != null) {
                    val emergency = data.getStringExtra("update_emergency") ?: ""
                    setAddedState(emergency.isNotEmpty())
                }
            }
        }
    }

    /**
     * initView runs first because it attaches the adapters and registers with the event bus before
     * anything fills or posts to them. Both row states are set before the presenter load, whose
     * result can change the contact row again.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        initView()
        initData()
        initEvent()
        setToolbarTitle()
        updateAuthorizationState()
        // Until setAddedState first runs, this code has not set the contact row's tag, so a click
        // at that point takes the contact-list branch.
        mPresenter.loadEmergencyContacts()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusCompat.unregister(this)
    }

    /**
     * Delivered on the main thread because it changes views; the event's boolean is applied as it
     * is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoEvent(event: AddEmergencyEvent) {
        setAddedState(event.emergency)
    }

    /**
     * Tag 1 means added and tag 2 means not added; initEvent reads these values. The text colour
     * is resolved through ContextCompat, but tintDrawables receives the colour resource id. The
     * drawable is set before tinting so the tint applies to the new icon.
     */
    fun setAddedState(added: Boolean) {
        val color: Int
        var rid = 0
        if (added) {
            mTvAdded.setTag(1)
            mTvAdded.setText(getString(R.string.added))
            mTvAdded.setTextColor(ContextCompat.getColor(this@SecurityCenterActivity, R.color.color_646a84))
            rid = R.drawable.ic_address_modify
            color = R.color.color_646a84
        } else {
            mTvAdded.setText(getString(R.string.add_now))
            mTvAdded.setTag(2)
            mTvAdded.setTextColor(ContextCompat.getColor(this@SecurityCenterActivity, R.color.color_f98546))
            rid = R.drawable.icon_security_center_arrow_right
            color = R.color.color_f98546
        }
        mTvAdded.setRightDrawableRes(rid)
        mTvAdded.tintDrawables(color)
    }

    /**
     * The row shows authorized only when all three permissions are granted.
     */
    private fun updateAuthorizationState() {
        setAuthorizedState(XXPermissions.isGranted(
            this@SecurityCenterActivity,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ))
    }

    /**
     * Requests the same three permissions that updateAuthorizationState checks, so a grant here
     * matches the state shown on the next check.
     */
    private fun requestLocationPermissions() {
        XXPermissions
            .with(this@SecurityCenterActivity)
            .permission(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).request(object : OnPermissionCallback {
                // Marks the row authorized and starts location tracking whether or not every
                // permission was granted, then checks that location services are turned on.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    setAuthorizedState(true)
                    LocationHelper.instance.startLocationTracking(this@SecurityCenterActivity, false)
                    LocationHelper.instance.checkLocationEnabled(this@SecurityCenterActivity)
                }

                // For a permanent denial, a dialog offers a jump to the app's permission settings.
                // It is shown only when the activity is not finishing, so it never opens on a
                // closing window. A denial that is not permanent only shows a toast.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    setAuthorizedState(false)
                    if (XXPermissions.isPermanentDenied(
                            this@SecurityCenterActivity,
                            permissions
                        )
                    ) {
                        if (!isFinishing) {
                            CommonDialog.showCustomDialog(
                                this@SecurityCenterActivity,
                                getString(R.string.common_warm_prompt),
                                getString(R.string.need_location_permission),
                                "",
                                "",
                                false
                            ) {
                                PermissionPageUtils(this@SecurityCenterActivity).jumpPermissionPage()
                            }
                        }
                    } else {
                        ToastUtils.showShort(R.string.need_permission)
                    }
                }
            })
    }

    /**
     * Uses the same tag convention as the contact row, but both states here share one tint colour.
     */
    fun setAuthorizedState(authorized: Boolean) {
        var rid = 0
        if (authorized) {
            mTvAuthorized.setText(getString(R.string.authorized))
            mTvAuthorized.setTag(1)
            rid = R.drawable.icon_duihao
        } else {
            mTvAuthorized.setText(getString(R.string.authorize_now))
            mTvAuthorized.setTag(2)
            rid = R.drawable.ic_address_modify
        }
        mTvAuthorized.setRightDrawableRes(rid)
        mTvAuthorized.tintDrawables(R.color.color_646a84)
    }

    fun setToolbarTitle() {
        mToolbarTitle.text = getString(R.string.safety_centre)
    }

    /**
     * If the reused dialog is still added, it is first removed in its own transaction, then given
     * the new share data and shown again under the tag "share".
     */
    private fun launchShareDialog(
        title: String?,
        content: String?,
        url: String,
        order_id: String
    ) {
        if (shareDialogFragment == null) {
            shareDialogFragment = ShareDialogFragment.newInstance()
        } else if (shareDialogFragment!!.isAdded) {
            supportFragmentManager.beginTransaction().remove(shareDialogFragment!!).commit()
        }
        shareDialogFragment?.setShareData(title, content, url, 2, order_id)
        shareDialogFragment?.show(supportFragmentManager, "share")
    }
}
