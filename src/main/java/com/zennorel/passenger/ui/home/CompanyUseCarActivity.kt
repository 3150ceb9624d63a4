/*
 * Drives the company booking screen. Address picks arrive as sticky CacheLocationEvents: the
 * departure goes through the presenter's reverseGeocoding and returns in onQueryDepartureSuccess,
 * while the destination is stored directly, and both ends go into OrderManager's shared order. The
 * car-type fragment is shown and reloaded only once both ends are set, and clearing either end
 * hides it again. Rules loaded by the presenter feed the fragment, the company name and the rental
 * entry. Coupon dialogs answer through useCouponListener, where a paid order resets the trip.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.IndexDataBean
import com.zennorel.passenger.ext.parseValidityRules
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.contract.CompanyUseCarContract
import com.zennorel.passenger.ui.home.fragment.CompanySelectLimousineFragment
import com.zennorel.passenger.ui.home.fragment.UseCouponDialogFragment
import com.zennorel.passenger.ui.home.impl.CompanyUseCarImpl
import com.zennorel.passenger.ui.home.model.BroadBean
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.MsgCountBean
import com.zennorel.passenger.ui.home.model.NearbyCarBean
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.UseCouponBean
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Company car booking for enterprise members (callers clear the held order before opening it).
 * The user picks a departure (source SOURE_COMPANY_USE_CAR_DEPARTURE, whose city is looked up by
 * the presenter) and a destination (SOURE_COMPANY_USE_CAR_DESTINATION); once both are set the car
 * types of CompanySelectLimousineFragment are loaded for them, under the company's use-car rules.
 * The chartered-car entry opens RentalReservationActivity with the rules' validity list.
 */
class CompanyUseCarActivity : BaseMvpActivity<CompanyUseCarContract.View, CompanyUseCarContract.Presenter>(),
    CompanyUseCarContract.View {

    companion object {
        /**
         * @param validityRules the company's rule validity list when the caller already has it; it
         * travels as JSON under the key the company pages read. The rules are loaded on open
         * either way.
         */
        fun startActivity(context: Context, validityRules: ArrayList<UserRuleInfoBean.ValidityRule>? = null) {
            val intent = Intent(context, CompanyUseCarActivity::class.java)
            // This key must match the one onCreate parses. A null list adds no extra, and onCreate
            // then skips the early rule hand-off.
            if (validityRules != null) intent.putExtra("VALIDITY_RULES_LIST", Gson().toJson(validityRules))
            context.startActivity(intent)
        }
    }

    override var mPresenter: CompanyUseCarContract.Presenter = CompanyUseCarImpl()

    private val companyNameView: TextView by lazy { findViewById<TextView>(R.id.tv_company_name) }
    private val departureView: TextView by lazy { findViewById<TextView>(R.id.tv_departure_address) }
    private val destinationView: TextView by lazy { findViewById<TextView>(R.id.tv_destination_address) }
    private val limousineContainer: View by lazy { findViewById<View>(R.id.flt_company_limousine) }

    /**
     * Created once, so the instance committed in onCreate is the same one that is later given
     * rules, refreshed and reset.
     */
    private val limousineFragment: CompanySelectLimousineFragment by lazy { CompanySelectLimousineFragment.newInstance() }

    /**
     * Null until onQueryUserRuleSuccess. Until then, the rental entry opens with no rule list.
     */
    private var userRule: UserRuleInfoBean? = null

    override fun getLayoutResource(): Int = R.layout.activity_company_use_car

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        // Registering also delivers any sticky CacheLocationEvent posted earlier, because
        // onAddressEvent subscribes sticky.
        EventBusCompat.register(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.flt_company_limousine, limousineFragment)
            .commit()
        // The fragment sits in its container but stays hidden until both trip ends are known.
        limousineContainer.gone()
        departureView.setOnClickListener {
            // The source constant is how onAddressEvent recognises the result as the departure.
            DepartureInputActivity.start(this, "", CacheLocationBean.SOURE_COMPANY_USE_CAR_DEPARTURE)
        }
        destinationView.setOnClickListener {
            // The destination search gets the current departure address, or "" when none is set
            // yet.
            DestinationInputActivity.start(this, "", source = CacheLocationBean.SOURE_COMPANY_USE_CAR_DESTINATION,
                startAddress = OrderManager.instance.order.start_address ?: "")
        }
        findViewById<View>(R.id.tv_company_rental).setOnClickListener {
            // The rules are copied into an ArrayList; this is null while the rules have not
            // loaded.
            RentalReservationActivity.start(this, null, userRule?.validity_rules?.let { ArrayList(it) })
        }
        // Rules from the intent reach the fragment at once. onQueryUserRuleSuccess calls
        // setValidityRules again with the loaded rules.
        intent.getStringExtra("VALIDITY_RULES_LIST")?.parseValidityRules()?.let {
            limousineFragment.setValidityRules(it)
        }
        mPresenter.loadUserRule()
        mPresenter.loadIndexData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusCompat.unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAddressEvent(event: CacheLocationEvent) {
        // An event without data returns before removal, so it stays sticky.
        val data = event.data ?: return
        when (data.source) {
            // The departure is not stored here. The presenter resolves its city and answers
            // through onQueryDepartureSuccess or clearDestinationInfo.
            CacheLocationBean.SOURE_COMPANY_USE_CAR_DEPARTURE -> mPresenter.reverseGeocoding(
                data.latitude, data.longitude, data.address ?: "", data.collect_name, data.collect_id, data.pic_name
            )
            CacheLocationBean.SOURE_COMPANY_USE_CAR_DESTINATION -> {
                OrderManager.instance.setDestination(data)
                // A saved place shows its collected name instead of the address.
                destinationView.text = placeName(data.collect_name, data.address)
                refreshCarTypes()
            }
            else -> return
        }
        // Only events this screen handled are removed. Other sources returned above, which leaves
        // their sticky event for other subscribers.
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * A non-empty saved name such as "Office" wins. An empty or null name gives the address, and a
     * null address gives "".
     */
    private fun placeName(collectName: String?, address: String?): String =
        if (!TextUtils.isEmpty(collectName)) collectName!! else address ?: ""

    /** Car types are asked for only once both ends of the trip are known. */
    private fun refreshCarTypes() {
        // After only one end is picked, the list stays hidden and nothing is requested.
        if (OrderManager.instance.hasDeparture() && OrderManager.instance.hasDestination()) {
            limousineContainer.visible()
            limousineFragment.refreshData()
        }
    }

    /**
     * Called after an order was placed from the car list: the trip is cleared so the next booking
     * starts empty.
     */
    fun resetUseCarView() {
        // Order state, address texts and the fragment are all reset, so no part keeps the old
        // trip.
        OrderManager.instance.clearDeparture()
        OrderManager.instance.clearDestination()
        departureView.text = ""
        destinationView.text = ""
        limousineFragment.resetAndReload()
        limousineContainer.gone()
    }

    override fun onQueryDepartureSuccess(lat: Double, lng: Double, city: CityIdBean, isFromCache: Boolean, needRefresh: Boolean) {
        // The picked point is written onto the city before it becomes the departure.
        city.latitude = lat
        city.longitude = lng
        OrderManager.instance.setDepartureCity(city)
        departureView.text = placeName(city.collect_address, city.address)
        // When needRefresh is false, the car list is left as it is.
        if (needRefresh) refreshCarTypes()
    }

    override fun showLoading() {
        loading()
    }

    override fun dismissLoading() {
        unloading()
    }

    override fun showToast(message: String) {
        ToastUtils.showShort(message)
    }

    override fun clearDestinationInfo(clearPickup: Boolean, clearArrival: Boolean) {
        if (clearPickup) {
            OrderManager.instance.clearDeparture()
            departureView.text = ""
        }
        if (clearArrival) {
            OrderManager.instance.clearDestination()
            destinationView.text = ""
        }
        // With both flags false, nothing changes; clearing either end hides the car list.
        if (clearPickup || clearArrival) limousineContainer.gone()
    }

    /**
     * This and the other empty callbacks of the shared contract are left empty on this screen.
     */
    override fun onQueryIndexDataSuccess(bean: IndexDataBean) {
    }

    override fun onQueryMsgCountSuccess(bean: MsgCountBean) {
    }

    override fun onQueryBroadListSuccess(list: List<BroadBean>, page: Int, totalPages: Int) {
    }

    override fun onQueryUserRuleSuccess(bean: UserRuleInfoBean) {
        userRule = bean
        companyNameView.text = bean.enterprise_info?.name ?: ""
        // Replaces any rules taken from the intent in onCreate.
        limousineFragment.setValidityRules(bean.validity_rules)
    }

    override fun onQueryNearbyCarsSuccess(list: List<NearbyCarBean>) {
    }

    override fun onCarCallTimeout() {
        ToastUtils.showShort(R.string.company_car_call_timeout)
    }

    override fun onCreateOrderFail(msg: String) {
        ToastUtils.showShort(msg)
    }

    override fun onOrderUnPay(orderInfo: OrderInfoBean, msg: String) {
        // A paid order gets no toast here.
        if (!orderInfo.isPay()) {
            ToastUtils.showShort(msg)
        }
    }

    override fun onOrderPaid(orderInfo: OrderInfoBean) {
        resetUseCarView()
    }

    /**
     * Shared by the member and coupon dialogs below.
     */
    private val useCouponListener = object : UseCouponDialogFragment.UseCouponSuccessListener {
        override fun onCouponSelected(orderBean: OrderInfoBean) {
        }

        override fun onCouponConfirmed(orderBean: OrderInfoBean) {
            // Only a paid confirmation resets the trip; an unpaid one keeps it.
            if (orderBean.isPay()) onOrderPaid(orderBean)
        }
    }

    override fun getUseMemberSuccess(tag: String, useCouponBean: UseCouponBean, member: MemberBean?) {
        // Without member data, no dialog opens.
        member ?: return
        UseCouponDialogFragment.newMemberInstance(tag, useCouponBean, member, useCouponListener)
            .show(supportFragmentManager, "use_coupon")
    }

    /**
     * Uses the same tag as the member dialog.
     */
    override fun getUsedCouponPriceSuccess(tag: String, useCouponBean: UseCouponBean) {
        UseCouponDialogFragment.newCouponInstance(tag, useCouponBean, useCouponListener)
            .show(supportFragmentManager, "use_coupon")
    }
}
