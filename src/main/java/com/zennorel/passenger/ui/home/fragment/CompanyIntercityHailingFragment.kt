/*
 * Extends the intercity hailing screen for company-paid carpooling. When the view is created, it
 * reads validity rules passed in the host activity's intent and derives an initial ruleName. It
 * then wires throttled click streams. Confirm posts the order with the selected car, pay type and
 * ruleName. The pay-type view opens a dialog that is refreshed again when onSupportPaysSuccess
 * arrives. The rule row opens dialogs that overwrite ruleName and remarks. These handlers share
 * ruleName, validityRules and remarks.
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zennorel.business.ext.toSafeDouble
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.ext.parseValidityRules
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean
import com.zennorel.passenger.ui.home.widget.dialog.CompanyHailingDescriptionDialog
import com.zennorel.passenger.ui.home.widget.dialog.CompanyHailingOthersDialog
import com.zennorel.passenger.ui.home.widget.dialog.PickUpTimePicker
import com.zennorel.passenger.ui.order.contract.IntercityHailingContract
import com.zennorel.passenger.ui.order.impl.IntercityHailingImpl
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 企业端拼车
 */
class CompanyIntercityHailingFragment : IntercityHailingFragment(), IntercityHailingContract.View,
    PickUpTimePicker.OnDepartureTimeSelect {

    override var mPresenter: IntercityHailingContract.Presenter = IntercityHailingImpl()
    private var ruleName = ""
    private var validityRules = mutableListOf<UserRuleInfoBean.ValidityRule>()
    private var remarks = ""

    override fun getLayoutResource() = R.layout.fragment_intercity_hailing

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the click listeners are set up, so the rule list and default ruleName exist
        // before any dialog or confirm tap reads them.
        loadValidityRules()
        initView()
        initClickListeners()
        initData()
    }

    private fun loadValidityRules() {
        activity?.intent?.getStringExtra("VALIDITY_RULES_LIST")
            ?.parseValidityRules()?.let { rules ->
                validityRules.addAll(rules)
                // Each matching rule overwrites ruleName, so the last match wins; e.g. rule A
                // (scene_limit 1, scene_type [10]) then rule B (scene_limit 0) gives "B's
                // rule_name-B's rule_type_txt".
                validityRules.forEach {
                    if (it.scene_limit == 0
                        || it.scene_type.contains(40)) {
                        ruleName = it.rule_name + "-" + it.rule_type_txt
                    }
                }
                // With no match this falls back to the others string; if the intent extra is
                // absent the whole block is skipped and ruleName stays empty.
                if (TextUtils.isEmpty(ruleName)) ruleName = getString(R.string.others)
            }
    }

    override fun onSupportPaysSuccess(list: List<SupportPayBean>) {
        // Acts only while the pay-type dialog is showing, and reorders the support_pays held by
        // the cached index data rather than the list passed in.
        if (mDlgPayType.isShowing) {
            val serviceCityBean = ServiceCityManager.instanceLazy.indexData

            serviceCityBean?.support_pays?.let {
                var defaultPay: SupportPayBean? = null
                it.forEach {
                    // If several entries are company_pay, the last one is moved.
                    if (it.pay_type == "company_pay") defaultPay = it
                }

                if (defaultPay != null) {
                    // Removing and reinserting at index 0 mutates the list inside indexData, so
                    // later readers also see company_pay first.
                    it.remove(defaultPay!!)
                    it.add(0, defaultPay!!)
                }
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

    private fun initView() {
        toggleCouponAndRule(false)
    }

    /**
     * 加载默认支付方式
     */
    private fun selectCompanyPay() {
        ServiceCityManager.instanceLazy.indexData?.support_pays?.let {
            // Leaves selectedPayType null if support_pays is present but empty; otherwise the
            // first element is the default before any search.
            selectedPayType = it.firstOrNull()
            // Without a company_pay entry the first entry stays selected; with one, it replaces
            // the first.
            it.forEach {
                if (it.pay_type == "company_pay") selectedPayType = it
            }
        }
    }

    private fun initClickListeners() {
        (RxView.clicks(btnConfirm) as Observable<Any>)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(Consumer {
                // Taps with no selected car do nothing, and a tap with no pay type only fills
                // selectedPayType without posting, so a second tap is needed to send the order.
                selectedCar?.let { car ->
                    if (selectedPayType == null) {
                        selectCompanyPay()
                    } else {
                        OrderManager.instance.order.rental_car = car
                        mPresenter.postOrderWithPayment(
                            OrderManager.instance.order,
                            car,
                            selectedPayType!!.pay_type,
                            oneWay,
                            destinationId,
                            destinationName,
                            ruleName
                        )
                    }
                }
            })

        (RxView.clicks(mTvPayType) as Observable<Any>).throttleFirst(
                500,
                TimeUnit.MILLISECONDS
            ).subscribeWithDispose({
                // Fills the dialog from the cached list first; loadSupportPays then reports
                // through onSupportPaysSuccess, which moves company_pay to the front. Nothing
                // happens if indexData or support_pays is null.
                ServiceCityManager.instanceLazy.indexData?.support_pays?.let {
                    mDlgPayType.updateData(
                        it,
                        selectedPayType,
                        0,
                        couponPrice = selectedCar?.discount_price?.toSafeDouble() ?: 0.0
                    )
                    mPresenter.loadSupportPays()
                }
            }, { }
        )

        (RxView.clicks(clRuleName) as Observable<Any>)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose({
            activity?.let {
                CompanyHailingDescriptionDialog(it, validityRules, { rule ->
                    if (rule == null) {
                        CompanyHailingOthersDialog(context) { remark ->
                            this.remarks = remark
                            if (TextUtils.isEmpty(remark)) {
                                tvRuleName.text = getString(R.string.others)
                                ruleName = getString(R.string.others)
                            } else {
                                tvRuleName.text = remark
                                ruleName = getString(R.string.others) + "-" + remark
                            }
                        }.showWithRemarks(this@CompanyIntercityHailingFragment.remarks)
                    } else {
                        // The label shows only rule_type_txt, while ruleName, which is sent with
                        // the order, keeps the "rule_name-rule_type_txt" form.
                        ruleName = rule.rule_name + "-" + rule.rule_type_txt
                        tvRuleName.text = rule.rule_type_txt
                    }
                }).show()
            }
        }, { })
    }

    companion object
}
