/*
 * Drives the company-account version of the car selection screen: it picks a default payment,
 * collects a trip-reason remark, and places the order through the inherited presenter. initData
 * chooses the payment once per load, and firstLoad guards it until resetAndReload clears it again.
 * Click listeners bound in onViewCreated read and write the shared fields selectedPay, remark and
 * othersInput, and the start button passes them to getCarFares. Presenter callbacks return through
 * showOrderResult and onSupportPaysSuccess, which show the result dialog or refill the payment
 * dialog.
 */
package com.zennorel.passenger.ui.home.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zennorel.business.ext.toSafeDouble
import com.zennorel.business.manager.LocationHelper
import com.zennorel.core.commonext.fragmentAlertDialog
import com.zennorel.core.ext.inflateLayout
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.CompanyUseCarActivity
import com.zennorel.passenger.ui.home.DepartureInputActivity
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.widget.dialog.CompanyHailingDescriptionDialog
import com.zennorel.passenger.ui.home.widget.dialog.CompanyHailingOthersDialog
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class CompanySelectLimousineFragment :
    SelectLimousineFragment(), View.OnClickListener {

    /**
     * Text sent with the fare request: either the chosen rule as name-type, or text from the
     * others dialog.
     */
    private var remark: String = ""

    /**
     * The last free text typed in the others dialog, fed back into it so the previous entry shows
     * when it reopens.
     */
    private var othersInput : String = ""

    companion object {

        fun newInstance() = CompanySelectLimousineFragment()

    }

    /**
     * The fragment's own copy of the rules given to setValidityRules; the rule dialog reads this
     * copy.
     */
    private val validityRules2 = ArrayList<UserRuleInfoBean.ValidityRule>()
    /**
     * Makes sure the default payment is picked only once per load; resetAndReload sets it back to
     * true.
     */
    private var firstLoad = true

    override fun initData() {
        if (firstLoad) {
            firstLoad = false
            //默认选择公司支付  优先企业支付
            ServiceCityManager.instanceLazy.indexData?.support_pays?.let {
                // Starts from the first entry, then any company_pay entry overrides it; [cash,
                // company_pay] yields company_pay, and if several match, the last one wins.
                selectedPay = it[0]
                for (payBean in it) {
                    if (payBean.pay_type == "company_pay") {
                        selectedPay = payBean
                    }
                }
            }
            // Runs even when indexData has no pays, so the view then shows whatever selectedPay
            // already held.
            updatePayTypeView(selectedPay)
        }
    }

    private fun initView() {
        setRuleViewVisible(false)
    }

    fun setValidityRules(validityRules: List<UserRuleInfoBean.ValidityRule>?){
        // Clearing first means a null argument leaves no rules rather than keeping the old ones.
        this.validityRules2.clear()
        validityRules?.let {
            this.validityRules2.addAll(it)
        }
    }

    fun resetAndReload() {
        firstLoad = true
        setRuleViewVisible(false)
    }

    private fun initListener() {
        // After one tap passes, throttleFirst drops further taps for 500 ms, so the dialog isn't
        // opened twice by a double tap.
        RxView.clicks(tvPayType).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose({
            ServiceCityManager.instanceLazy.indexData?.support_pays?.let {
                // The selected car's discount_price becomes couponPrice; it stays 0.0 when there
                // is no car or no price.
                var totalPrice = 0.0
                selectedCar?.let {
                    it.discount_price?.let { price ->
                        totalPrice = price.toSafeDouble()
                    }
                }

                payTypeDialog.updateData(it,
                    selectedPay,
                    0,
                    couponPrice = totalPrice)

                // The dialog is first filled from cached pays; this reload later reaches
                // onSupportPaysSuccess, which refills it if still open.
                mPresenter.loadSupportPays()
            }
        }, {})
        RxView.clicks(btnStart).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose({
            selectedCar?.let { car ->
                if (selectedPay == null){
                    // With no payment chosen yet, this tap only picks the default by the same rule
                    // as initData and requests no fare; a later tap places the order.
                    ServiceCityManager.instanceLazy.indexData?.support_pays?.let {
                        selectedPay = it[0]
                        for (payBean in it) {
                            if (payBean.pay_type == "company_pay") {
                                selectedPay = payBean
                            }
                        }
                    }
                }else{
                    // Only use_type 0 checks the current location against the order's start point;
                    // other types go straight to the fare request.
                    if (OrderManager.instance.order.use_type == 0) {
                        LocationHelper.instance.getLastKnownLocation()?.let { location ->
                            val distance =
                                LocationHelper.instance.calculateDistance(location.latitude,
                                    location.longitude,
                                    OrderManager.instance.order.start_latitude,
                                    OrderManager.instance.order.start_longitude)
                            // Past 100, the user can reset to edit the departure or place the
                            // order anyway; when no last known location exists, the elvis branch
                            // orders directly.
                            if (distance > 100) {
                                fragmentAlertDialog {
                                    setTitleRes(R.string.collection_remove_title)
                                    setMessageRes(R.string.want_to_continue_order)
                                    positiveButtonRes(R.string.reset_order) {
                                        DepartureInputActivity.start(activity!!,
                                            OrderManager.instance.order.start_address)
                                    }
                                    negativeButtonRes(R.string.placing_an_order) {
                                        mPresenter.getCarFares(OrderManager.instance.order,
                                            car,
                                            selectedPay?.pay_type!!, remark)
                                    }
                                    show()
                                }
                            } else {
                                mPresenter.getCarFares(OrderManager.instance.order,
                                    car,
                                    selectedPay?.pay_type!!, remark)
                            }
                        } ?: mPresenter.getCarFares(OrderManager.instance.order,
                            car,
                            selectedPay?.pay_type!!, remark)
                    } else {
                        mPresenter.getCarFares(OrderManager.instance.order,
                            car,
                            selectedPay?.pay_type!!, remark)
                    }
                }
            }
        }, {})
        //公司支付状态下 不能使用优惠卷
        RxView.clicks(clDiscountCoupon).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(CouponClickConsumer(clDiscountCoupon, this))
        // The rule dialog hands back a rule, or null for the others choice, which opens a
        // free-text dialog instead.
        RxView.clicks(clRuleName).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose({
            activity?.let { activity ->
                CompanyHailingDescriptionDialog(activity, rules = validityRules2) {
                       ruleItem ->
                    ruleItem?.let {
                        // For example, rule_name Travel and rule_type_txt Meeting give the remark
                        // Travel-Meeting, while the row shows only Meeting.
                        remark = it.rule_name + "-" + it.rule_type_txt
                        tvRuleName.text = it.rule_type_txt
                    }?: CompanyHailingOthersDialog(context){
                        othersInput = it
                        // Empty text falls back to the others label for both the row and the
                        // remark; otherwise the remark is that label, a dash, then the text.
                        if (TextUtils.isEmpty(it)){
                            tvRuleName.text = getString(R.string.others)
                            remark = getString(R.string.others)
                        }else{
                            tvRuleName.text = it
                            remark = getString(R.string.others) + "-" + it
                        }
                    }.showWithRemarks(othersInput)
                }.show()
            }
        }, {})
    }


    /**
     * Shown after an order is created; it can't be cancelled, so the user must confirm, which
     * opens the order detail and resets the host screen only when hosted by CompanyUseCarActivity.
     */
    override fun showOrderResult(order: OrderInfoBean, msg: String) {
        val context = activity!!
        val customTitleView = R.layout.view_dialog_title.inflateLayout(context).apply {
            findViewById<TextView>(R.id.tv_title).text =
                getString(R.string.booking_order_has_submitted)
        }
        fragmentAlertDialog {
            setCustomTitle(customTitleView)
            setMessage(msg)
            setCancelable(false)
            positiveButtonRes(R.string.common_comfirn) {
                activity?.let { activity ->
                    if (activity is CompanyUseCarActivity) {
                        //订单创建成功 刷新当前页面
                        OrderStrokeDetailActivity.startWithOrderId(requireActivity(),
                            order.order_id)
                        activity.resetUseCarView()
                    }
                }
            }
            show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only request code 13 with RESULT_OK triggers refreshData; any other code or
                // result does nothing here.
                13 -> {
                    refreshData()
                }
            }
        }
    }


    /**
     * resultList is not read; the dialog is refilled from indexData's pays, and only while it is
     * still showing.
     */
    override fun onSupportPaysSuccess(resultList: MutableList<SupportPayBean>) {
        if (payTypeDialog.isShowing) {
            ServiceCityManager.instanceLazy.indexData?.support_pays?.let { supportPays ->
                var companyPayBean: SupportPayBean? = null
                for (payBean in supportPays) {
                    if (payBean.pay_type == "company_pay") {
                        companyPayBean = payBean
                    }
                }
                //总设置中有公司支付，则优先公司支付
                companyPayBean?.let {
                    // Moves the company_pay entry to index 0 of that same list object, so company
                    // pay is listed first; with several, the last one found is moved.
                    supportPays.remove(it)
                    supportPays.add(0, it)
                }
                payTypeDialog.updateData(supportPays,
                    selectedPay,
                    0,
                    couponPrice = selectedCar?.discount_price?.toSafeDouble() ?: 0.0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are bound after the base view setup so the inherited views they use already
        // exist.
        initView()
        initListener()
    }
}
