/*
 * Runs the company rental booking screen on top of RentalReservationFragment. It reads validity
 * rules from the activity intent to build the trip-purpose label, and takes sticky address events
 * to set the destination or resolve the departure city. It loads rental cars and, on first load
 * only, picks company pay as the default. On confirm it asks the presenter to build the order with
 * the pay type and label. onViewCreated runs the init steps in a fixed order, and most methods
 * read and write the shared OrderManager.instance.order.
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zennorel.business.ext.toSafeDouble
import com.zennorel.core.commonext.gone
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.ext.parseValidityRules
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.model.CityIdBean
import com.zennorel.passenger.ui.home.model.RentalReservationDepartSuccessEvent
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.zennorel.passenger.ui.home.widget.dialog.CompanyHailingDescriptionDialog
import com.zennorel.passenger.ui.home.widget.dialog.CompanyHailingOthersDialog
import com.zennorel.passenger.ui.home.widget.dialog.PickUpTimePicker
import com.zennorel.passenger.ui.order.contract.RentalReservationContract
import com.zennorel.passenger.ui.order.impl.RentalReservationImpl
import com.jakewharton.rxbinding2.view.RxView
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 企业包车
 */
class CompanyRentalReservationFragment : RentalReservationFragment(),
    RentalReservationContract.View, PickUpTimePicker.OnDepartureTimeSelect {

    /**
     * The presenter is created here when the fragment is constructed; city lookups, car lists, pay
     * lists and order creation all go through it.
     */
    override var mPresenter: RentalReservationContract.Presenter =
        RentalReservationImpl()

    /**
     * Sent with every order in createOrderJson. It starts from the intent rules and is replaced
     * whenever the user picks from the rule dialogs.
     */
    private var ruleLabel = ""
    /**
     * Holds the last free text typed, so the others dialog reopens prefilled with it.
     */
    private var othersText = ""

    // 创建可变列表来存储 ValidityRule 数据
    private var validityRules: MutableList<UserRuleInfoBean.ValidityRule> = ArrayList()

    // 只在首次加载时选择默认支付方式
    private var isInit = true

    /**
     * Because the subscription is sticky, an address posted before this fragment registered is
     * still delivered.
     */
    @Subscribe(sticky = true, threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    override fun onAddressEvent(event: CacheLocationEvent) {
        val source = event.data.source
        // The destination is written straight into the order. The departure goes through an async
        // city lookup whose result arrives in showCity.
        if (source == 30) { //目的地
            OrderManager.instance.order.end_address_pic = event.data.pic_name
            saveCacheLocation(event.data)
            stopLayout.gone()
            setDestinationAddress(if (TextUtils.isEmpty(event.data.collect_name)) event.data.address else event.data.collect_name)
            updateConfirmButton()
        } else if (source == 31) {//出发地
            mPresenter.getCityByLocation(
                event.data.latitude,
                event.data.longitude,
                event.data.address,
                event.data.collect_name,
                event.data.collect_id,
                event.data.pic_name
            )
        }
        // Clears every sticky event, not only this type, so the same address is not delivered
        // again later.
        EventBus.getDefault().removeAllStickyEvents()
    }

    override fun showCity(data: CityIdBean) {
        OrderManager.instance.setDepartureCity(data)
        // Shows collect_address when it is non-empty, otherwise the plain address.
        departureAddress.text = if (TextUtils.isEmpty(
                data.collect_address
            )
        ) data.address else data.collect_address
        // Prices depend on the city just saved, so they are refreshed only after setDepartureCity.
        refreshPrices()
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_rental_reservation
    }


    /**
     * This subscription is not sticky, so it only reacts to events posted while the fragment is
     * registered; each one reloads the addresses and cars.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDepartureSuccess(event: RentalReservationDepartSuccessEvent) {
        initData()

    }


    private fun initValidityRules() {
        // With no extra, dataList stays null and ruleLabel stays empty.
        val jsonString: String? = activity?.intent?.getStringExtra("VALIDITY_RULES_LIST")
        val dataList: List<UserRuleInfoBean.ValidityRule>? =
            if (jsonString != null) {
                jsonString.parseValidityRules()
            } else {
                null
            }

        if (dataList != null) {
            validityRules.addAll(dataList)
            // The last matching rule wins. For example, if rule A has scene_limit 0 and a later
            // rule B has scene_type [30], the label becomes B's name and type text.
            for (item in validityRules) {
                if (item.scene_limit == 0) {
                    ruleLabel = "${item.rule_name}-${item.rule_type_txt}"
                } else if (item.scene_type.contains(30)) {
                    ruleLabel = "${item.rule_name}-${item.rule_type_txt}"
                }
            }

            // If no rule matched, the label falls back to the localized others string.
            if (TextUtils.isEmpty(ruleLabel)) {
                ruleLabel = getString(R.string.others)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rules are read before initData and initEvent, so ruleLabel is ready before the confirm
        // button can send it.
        initValidityRules()
        initView()
        initEvent()
        initData()
    }

    override fun onSupportPaysSuccess(supportPays: MutableList<SupportPayBean>) {
        // The reorder only runs while the pay dialog is open. It uses ServiceCityManager's cached
        // index data.
        if (mDlgPayType.isShowing) {
            var companyPay: SupportPayBean? = null
            ServiceCityManager.instanceLazy.indexData?.support_pays?.let {
                it.forEach { item ->
                    if (item.pay_type == "company_pay") {
                        companyPay = item
                    }
                }

                // Moves company_pay to the front of the shared list in place, e.g. [cash, card,
                // company_pay] becomes [company_pay, cash, card].
                if (companyPay != null) {
                    it.remove(companyPay!!)
                    it.add(0, companyPay!!)
                }
                // The coupon price comes from the selected car's discount_price, or 0.0 when there
                // is no car or no discount.
                mDlgPayType.updateData(
                  it,
                  selectedPayType,
                  0,
                  true,
                  couponPrice = selectedCar?.discount_price?.toSafeDouble() ?: 0.0
                )
            }
        }
    }

    fun loadDataOnce() {
        // The isInit guard makes the default pay type get picked only once, so later reloads keep
        // the user's choice.
        if (isInit) {
            isInit = false
            loadCompanyPay()
            updatePayTypeIcon(selectedPayType)
        }
    }

    /**
     * 加载企业支付
     */
    private fun loadCompanyPay() {
        ServiceCityManager.instanceLazy.indexData?.support_pays?.let { payItems ->
            selectedPayType = payItems[0]
            payItems.forEach { type ->
                if (type.pay_type == "company_pay") {
                    selectedPayType = type
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        if (OrderManager.instance.hasDeparture()) {
            departureAddress.text =
                if (!TextUtils.isEmpty(OrderManager.instance.order.start_collect_name)) {
                    OrderManager.instance.order.start_collect_name
                } else {
                    OrderManager.instance.order.start_address
                }
        }
        val tempOrderInfo = OrderManager.instance.order
        // 如果有优惠券不需要刷新车型数据
        if (discountCoupon == null) {
            // The start position is sent as one "latitude,longitude" string, e.g. "22.5,114.0".
            mPresenter.getRentalCars(
                cityId = tempOrderInfo.city_id, tempOrderInfo.start_latitude.toString() + "," + tempOrderInfo.start_longitude.toString(),
                credit = "", itineraryId = tempOrderInfo.stopPointString
            )
        }
        // Runs on every initData call, but loadDataOnce acts only the first time.
        loadDataOnce()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        showCouponSection(false)
    }

    private fun initEvent() {
        // throttleFirst drops taps within 500 ms of the last accepted one. With no selected car
        // nothing happens. With no pay type it only picks one, so the user must tap again to
        // order.
        RxView.clicks(confirmButton).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            selectedCar?.apply {
                if (selectedPayType == null) {
                    loadCompanyPay()
                } else {
                    OrderManager.instance.order.run {
                        // The chosen car is stored on the order before the order JSON is built
                        // from it.
                        rental_car = this@apply
                        mPresenter.createOrderJson(this, this@apply, selectedPayType!!.pay_type,ruleLabel)

                    }
                }
            }
        }
        RxView.clicks(mTvPayType).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribeWithDispose({
            // Fills the dialog from the cached list right away, then asks for a fresh list. The
            // result reaches onSupportPaysSuccess, which puts company pay first.
            ServiceCityManager.instanceLazy.indexData?.support_pays?.let { payItems ->
                mDlgPayType.updateData(payItems,
                    selectedPayType,
                    0,
                    couponPrice = selectedCar?.discount_price?.toSafeDouble() ?: 0.0)
                mPresenter.loadSupportPays()
            }
        }, {})

        RxView.clicks(ruleLayout).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribeWithDispose({
            activity?.let {
                // A null item means the user chose others, which opens a free-text dialog
                // prefilled with the previous text.
                CompanyHailingDescriptionDialog(it, validityRules) { item ->
                    if (item == null) {
                        CompanyHailingOthersDialog(context) { str ->
                            othersText = str
                            // Empty text leaves the label as the others string alone. Otherwise
                            // the label becomes the others string, a dash, and the text.
                            if (TextUtils.isEmpty(str)) {
                                ruleNameText.text = getString(R.string.others)
                                ruleLabel = getString(R.string.others)
                            } else {
                                ruleNameText.text = str
                                ruleLabel = getString(R.string.others) + "-${str}"

                            }
                        }.showWithRemarks(othersText)
                    } else {
                        // The label keeps both the rule name and the type text, but the screen
                        // shows only the type text.
                        ruleLabel = "${item.rule_name}-${item.rule_type_txt}"
                        ruleNameText.text = item.rule_type_txt
                    }

                }.show()
                //显示弹窗

            }
        }, {})
    }
}
