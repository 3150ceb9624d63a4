/*
 * Drives the car-type panel of the ride booking screen. It asks the presenter for the cars
 * available on the shared OrderManager order and lists them, and lets the user choose a car, a
 * coupon or member card, a pay type, a remark and, for enterprise orders, a use-car rule before
 * posting the order. Each round starts in refreshData: it shows the loading placeholders, requests
 * the list and runs initData, which picks the default pay type only once. The presenter answers
 * through showLimousines, which chooses the car to highlight and passes it to showLimousineList
 * and updateCarSelection. Coupon, member and pay choices live both in fragment fields and on the
 * OrderManager order, so the apply and clear methods keep the two in step, and most of them start
 * another refreshData. Presenter errors switch the panel to an error view through
 * settingOrderStatus, and on first use a three-step guide, remembered in SPUtils, walks over the
 * car header, coupon row and pay row.
 */
package com.zennorel.passenger.ui.home.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.ext.toSafeDouble
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.invisible
import com.zennorel.core.commonext.isVisible
import com.zennorel.core.commonext.fragmentAlertDialog
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.dp2px
import com.zennorel.core.ext.toPx
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.core.ext.setLeftDrawableRes
import com.zennorel.core.ext.setDrawableTop
import com.zennorel.core.ext.colorKeyword
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.util.GsonUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.manager.UserRuleInfoManager
import com.zennorel.passenger.ui.home.adapter.SelectCarRecyclerViewAdapter
import com.zennorel.passenger.ui.home.SelectDiscountCouponActivity
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.EDTChangeEvent
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.UserRuleInfoBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.widget.GuideViewNew
import com.zennorel.passenger.ui.home.widget.dialog.CompanyHailingDescriptionDialog
import com.zennorel.passenger.ui.home.widget.dialog.CompanyHailingOthersDialog
import com.zennorel.passenger.ui.home.widget.dialog.RemarksDialog
import com.zennorel.passenger.ui.home.widget.dialog.SelectPayTypeDialog
import com.zennorel.passenger.ui.life.LocalLifeActivity
import com.zennorel.passenger.ui.life.ShopBranchActivity
import com.zennorel.passenger.ui.life.ShopDetailsActivity
import com.zennorel.passenger.ui.life.ShopMapActivity
import com.zennorel.passenger.ui.life.ShopNowCallActivity
import com.zennorel.passenger.ui.order.CarFareActivity
import com.zennorel.passenger.ui.order.WaitDispatchActivity
import com.zennorel.passenger.ui.order.contract.SelectLimousineContract
import com.zennorel.passenger.ui.order.impl.SelectLimousineImpl
import com.zennorel.passenger.ui.order.model.CarFareBean
import com.zennorel.passenger.ui.order.model.LimousineBean
import com.zennorel.passenger.ui.setting.widget.CheckUnpaidOrderDialog
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.ccj.poptabview.R as PopTabR
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

open class SelectLimousineFragment : BaseMvpFragment<SelectLimousineContract.View, SelectLimousineContract.Presenter>(),
    SelectLimousineContract.View, View.OnClickListener {

    /**
     * Presenter created along with the fragment. Every list, pay, fare and order request below
     * goes through it, and its answers come back through the View overrides in this class.
     */
    public override var mPresenter: SelectLimousineContract.Presenter = SelectLimousineImpl()

    override fun getLayoutResource(): Int = R.layout.fragment_select_limousine

    /**
     * Views are looked up lazily through requireView(), so reading any of them before
     * onViewCreated or after the view is destroyed throws.
     */
    val llSelectCarTop: LinearLayout by lazy { requireView().findViewById(R.id.ll_select_car_top) }
    val lltMain: View by lazy { requireView().findViewById(R.id.llt_main) }
    val lltRemark: View by lazy { requireView().findViewById(R.id.llt_remark) }
    val tvRemarks: TextView by lazy { requireView().findViewById(R.id.tv_remarks) }
    val ivClearRemark: ImageView by lazy { requireView().findViewById(R.id.iv_clear_remark) }
    val tvPayType: TextView by lazy { requireView().findViewById(R.id.tv_pay_type) }
    val mRecyclerView: RecyclerView by lazy { requireView().findViewById(R.id.rv_limousine_select) }
    val flyNotService: View by lazy { requireView().findViewById(R.id.fly_not_service) }
    val tvErrorTxt: TextView by lazy { requireView().findViewById(R.id.tv_error_txt) }
    val btnStart: Button by lazy { requireView().findViewById(R.id.btn_start) }
    val tvRefresh: TextView by lazy { requireView().findViewById(R.id.tv_refresh) }
    val btnRenew: View by lazy { requireView().findViewById(R.id.btn_renew) }
    val tvFare: View by lazy { requireView().findViewById(R.id.tv_fare) }
    val tvDiscountCoupon: TextView by lazy { requireView().findViewById(R.id.tv_discount_coupon) }
    val ivClearDiscountCoupon: ImageView by lazy { requireView().findViewById(R.id.iv_clear_discount_coupon) }
    val fltPayType: FrameLayout by lazy { requireView().findViewById(R.id.flt_pay_type) }

    val clDiscountCoupon: View by lazy { requireView().findViewById(R.id.cl_discount_coupon) }
    val clRuleName: ConstraintLayout by lazy { requireView().findViewById(R.id.cl_rule_name) }

    val tvRuleName: TextView by lazy { requireView().findViewById(R.id.tv_rule_name) }
    val viewDiscountCoupon: View by lazy { requireView().findViewById(R.id.view_discount_coupon) }
    val lottieDiscountCoupon: LottieAnimationView by lazy { requireView().findViewById(R.id.lottie_discount_coupon) }
    val lottieRemark: LottieAnimationView by lazy { requireView().findViewById(R.id.lottie_remark) }
    val lottiePayType: LottieAnimationView by lazy { requireView().findViewById(R.id.lottie_pay_type) }

    // 规则相关属性
    private var validCarTypeIds = mutableListOf<Int>()
    /**
     * Use-car rule label, the rule name and rule type text joined by a dash. It is filled by
     * filterLimousinesByRule or the rules dialog and sent with every enterprise postOrder.
     */
    internal var ruleLabel = ""
    /**
     * Starting text passed to CompanyHailingOthersDialog when the rules dialog returns no rule.
     */
    internal var otherRuleText = ""
    /**
     * Rule list last loaded by showUseCarRules for the description dialog.
     */
    private var validityRules: List<UserRuleInfoBean.ValidityRule> = mutableListOf()

    // 初始化状态标记
    var initPending = true
    /**
     * Sent to getRealtimeCars as pageFlag and read on car taps. While it is non-zero, a
     * non-enterprise tap reloads the list with the car's auto coupon. Clearing the coupon sets it
     * to 0, after which taps reselect locally.
     */
    var couponUseType = 1

    // 选车引导
    var guideStepOne: GuideViewNew? = null
    var guideStepTwo: GuideViewNew? = null
    var guideStepThree: GuideViewNew? = null

    // 状态标记
    private var guideShowing = false

    val carAdapter: SelectCarRecyclerViewAdapter by lazy {
        SelectCarRecyclerViewAdapter()
    }

    /**
     * 已选择车的信息，用于重新拉取车型列表的时候重新选择车型
     */
    var selectedCar: LimousineBean? = null

    /**
     * 已选择优惠券
     */
    var coupon: DiscountCouponBean? = null
    /**
     * Member card chosen for the order; updateCarSelection applies it without a reload when the
     * selected car reports isMember().
     */
    var member: MemberBean? = null

    //默认选择的上车支付方式
    var selectedPay: SupportPayBean? = null

    /**
     * Created on first use; the PayTypeSelectedHandler holds this fragment so the dialog can
     * report the chosen pay type back.
     */
    val payTypeDialog: SelectPayTypeDialog by lazy {
        SelectPayTypeDialog(mContext, PayTypeSelectedHandler(this))
    }

    /**
     * False until showLimousines has chosen a default car. While it is false, each list load picks
     * a car again from the coupon, the is_default flag or the first item; resetSelection sets it
     * back to false.
     */
    var defaultSelected = false

    /**
     * Created on first use with a RemarksHandler bound to this fragment.
     */
    private val remarksDialog by lazy { RemarksDialog(context, RemarksHandler(this)) }

    /**
     * Only RESULT_OK results are handled. For the request code used by the coupon row click, the
     * coupon screen returns the chosen coupon under "discount_coupon". Request code 13 only
     * reloads the car list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 优惠券
                354 -> {
                    data?.let {
                        it.getParcelableExtra<DiscountCouponBean>("discount_coupon")?.let { it ->
                            coupon = it
                            // applyDiscountCoupon writes the coupon into the order and reloads the
                            // car list.
                            applyDiscountCoupon(coupon!!)
                        }
                    }
                }

                13 -> {
                    refreshData()
                }
            }
        }
    }

    /**
     * Routes the message and code to settingOrderStatus: 4208 shows the positioning error without
     * retry, and other non-zero codes show the load-failure panel with retry.
     */
    override fun showFailure(msg: String, code: Int) {
        settingOrderStatus(msg, code)
    }

    /**
     * Same path as a coupon returned in onActivityResult, but callable directly with a bean.
     */
    fun onDiscountCouponSelected(couponBean: DiscountCouponBean) {
        coupon = couponBean
        applyDiscountCoupon(couponBean)
    }

    companion object {
        fun newInstance(): SelectLimousineFragment {
            return SelectLimousineFragment()
        }
    }

    /**
     * initView sets up the list and loading state before initListener attaches the click handlers;
     * for non-enterprise orders the presenter's pending requests are then cancelled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        if (!OrderManager.instance.isEnterpriseOrder()) {
            mPresenter.cancelRequests()
        }
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        // Starts in the loading state: the start button is disabled and the coupon, pay and remark
        // rows are replaced by animations until showLimousines ends it.
        setLoadingState(true)
        setupRecyclerView()
        if (OrderManager.instance.isEnterpriseOrder()) {
            // 企业用车隐藏优惠券，显示用车规则
            setRuleViewVisible(false)
        }
    }

    /**
     * 设置规则视图显示状态
     */
    fun setRuleViewVisible(isVisible: Boolean) {
        // true shows the coupon row and hides the rule row; false does the opposite.
        if (isVisible) {
            clDiscountCoupon.visible()
            clRuleName.gone()
        } else {
            clDiscountCoupon.gone()
            clRuleName.visible()
        }
    }

    /**
     * 初始化监听器
     */
    private fun initListener() {

        // lltMain, tvRemarks and the two clear icons share onClick. A click on lltMain matches no
        // branch there, so it is consumed without effect.
        lltMain.setOnClickListener(this)

        tvRemarks.setOnClickListener(this)

        ivClearDiscountCoupon.setOnClickListener(this)

        ivClearRemark.setOnClickListener(this)

        // removeAll edits a copy of the cached list, so later readers of the index data still
        // see every pay type.
        RxView.clicks(tvPayType).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribeWithDispose({
            ServiceCityManager.instance.indexData?.support_pays?.toMutableList()?.let { payList ->
                if (!OrderManager.instance.isEnterpriseOrder()) {
                    payList.removeAll { payType ->
                        payType.pay_type == "company_pay"
                    }
                }
                // couponPrice is the selected car's discount_price as a double, or 0.0 when there
                // is no car or no price.
                payTypeDialog.updateData(payList, selectedPay, payScene = 0,
                    couponPrice = selectedCar?.discount_price?.toSafeDouble() ?: 0.0)

                // The dialog gets the filtered list and current pay at once; loadSupportPays then
                // fetches fresh data, which onSupportPaysSuccess pushes into the dialog if it is
                // showing.
                mPresenter.loadSupportPays()
            }
        }, { })

        // Throttled to one click per 500 ms so a double tap cannot post two orders. Nothing
        // happens until a car is selected, and with no pay type the tap only prepares the pay
        // dialog instead of ordering.
        RxView.clicks(btnStart).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribeWithDispose({
            selectedCar?.let { car ->
                // 优先检查上车支付方式
                if (selectedPay == null) {
                    // Cash and company pay are both left out here, while the pay row click drops
                    // only company pay and only for non-enterprise orders.
                    ServiceCityManager.instance.indexData?.support_pays?.toMutableList()?.let { payList ->
                        // 过滤掉现金支付和企业支付
                        payList.removeAll { payBean ->
                            payBean.pay_type == "cash_pay" || payBean.pay_type == "company_pay"
                        }

                        payTypeDialog.updateData(payList, selectedPay, payScene = 0,
                            couponPrice = selectedCar?.discount_price?.toSafeDouble() ?: 0.0)

                        mPresenter.loadSupportPays()
                    }
                } else if (OrderManager.instance.isEnterpriseOrder()) {
                    // 已选用车规则或无需选择规则时直接下单，否则先选择用车规则
                    if ((!tvRuleName.text.isNullOrEmpty() && !tvRuleName.text.equals(getString(R.string.hailing_description)))
                        || !UserRuleInfoManager.instance.isRuleRequired()
                    ) {
                        // Only orders with use_type 0 check the distance. If more than 100 m
                        // separates the current location from the pickup (calculateDistance
                        // returns metres), the user confirms first. With no known location the
                        // order is posted directly.
                        if (OrderManager.instance.order.use_type == 0) {
                            LocationHelper.instance.getLastKnownLocation()?.run {
                                // 当前位置离上车点超过100时提示
                                if (LocationHelper.instance.calculateDistance(
                                        latitude,
                                        longitude,
                                        OrderManager.instance.order.start_latitude,
                                        OrderManager.instance.order.start_longitude
                                    ) > 100
                                ) {
                                    // The order is posted from this dialog's positive button only.
                                    fragmentAlertDialog {
                                        setTitleRes(R.string.notice_title)
                                        setMessageRes(R.string.location_too_far)
                                        positiveButtonRes(R.string.confirm_change_start) {
                                            mPresenter.postOrder(OrderManager.instance.order, car, selectedPay?.pay_type!!, ruleLabel)
                                        }
                                        show()
                                    }
                                } else {
                                    mPresenter.postOrder(OrderManager.instance.order, car, selectedPay?.pay_type!!, ruleLabel)
                                }
                            } ?: mPresenter.postOrder(OrderManager.instance.order, car, selectedPay?.pay_type!!, ruleLabel)
                        } else {
                            mPresenter.postOrder(OrderManager.instance.order, car, selectedPay?.pay_type!!, ruleLabel)
                        }
                    } else {
                        // tvRuleName is set by the rules dialog callback, so once a rule is picked
                        // there, the next tap posts the order.
                        showUseCarRules()
                    }
                } else {
                    // Same 100 m location check as the enterprise branch, but postOrder is called
                    // without a rule label.
                    if (OrderManager.instance.order.use_type == 0) {
                        LocationHelper.instance.getLastKnownLocation()?.run {
                            // 当前位置离上车点超过100时提示
                            if (LocationHelper.instance.calculateDistance(
                                    latitude,
                                    longitude,
                                    OrderManager.instance.order.start_latitude,
                                    OrderManager.instance.order.start_longitude
                                ) > 100
                            ) {
                                fragmentAlertDialog {
                                    setTitleRes(R.string.notice_title)
                                    setMessageRes(R.string.location_too_far)
                                    positiveButtonRes(R.string.confirm_change_start) {
                                        mPresenter.postOrder(OrderManager.instance.order, car, selectedPay?.pay_type!!)
                                    }
                                    show()
                                }
                            } else {
                                mPresenter.postOrder(OrderManager.instance.order, car, selectedPay?.pay_type!!)
                            }
                        } ?: mPresenter.postOrder(OrderManager.instance.order, car, selectedPay?.pay_type!!)
                    } else {
                        mPresenter.postOrder(OrderManager.instance.order, car, selectedPay?.pay_type!!)
                    }
                }
            }
        }, { })

        // The refresh text and the retry button on the error panel run the same full reload, and
        // neither is throttled.
        RxView.clicks(tvRefresh).subscribeWithDispose({
            refreshData()
        }, { })

        RxView.clicks(btnRenew).subscribeWithDispose({
            refreshData()
        }, { })

        // The presenter answers with showCarFares, which opens the fare screen.
        RxView.clicks(tvFare).subscribeWithDispose({
            mPresenter.loadCarFares()
        }, { })

        // Without a selected car the click does nothing. Otherwise the coupon screen opens for
        // that car's id, and 354 is the request code onActivityResult expects back.
        RxView.clicks(clDiscountCoupon).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            if (selectedCar == null) {
                return@subscribe
            }
            SensorsManager.trackVoucherClick(selectedCar?.coupon_count ?: 0)
            startActivityForResult(Intent(mContext, SelectDiscountCouponActivity::class.java).putExtra("type_id", selectedCar!!.id), 354)
        }

        // The tapped car is stored in selectedCar first, so a reload keeps it highlighted once
        // defaultSelected is true.
        carAdapter.setOnItemClickListener { adapter, _, position ->
            selectedCar = adapter.data[position] as LimousineBean
            // For non-enterprise orders with couponUseType not 0, the server recomputes the list
            // with the car's auto-select coupon id. Otherwise selection happens locally: the
            // order's coupon and member ids are cleared, but the coupon and member fields stay, so
            // updateCarSelection can reapply them if the new car accepts them.
            if (!OrderManager.instance.isEnterpriseOrder() && couponUseType != 0) {
                refreshData(true, selectedCar?.auto_select_coupon_id ?: 0)
            } else {
                // EDTChangeEvent carries the new car's expect_times_only to its listeners.
                EDTChangeEvent.post(selectedCar?.expect_times_only)
                clearCouponSelection()
                clearMemberCoupon()

                // Each bean whose id equals the tapped car's id is marked selected and every other
                // bean unselected, then the whole adapter is redrawn.
                adapter.data.forEach { bean ->
                    (bean as LimousineBean).isSelected = bean.id == selectedCar!!.id
                }

                carAdapter.notifyDataSetChanged()

                selectedCar?.let { bean ->
                    mRecyclerView.tag = bean.id
                    updateCarSelection(bean)
                }
            }
        }

        // Throttled like the other rows; opens the same rules dialog the start button falls back
        // to.
        RxView.clicks(clRuleName).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribeWithDispose({
            showUseCarRules()
        }, { })
    }

    /**
     * 显示引导第一步
     */
    private fun showGuideStepOne() {

        // The layout is inflated with a null parent, so the background image is sized by hand:
        // full screen width, and three quarters of that as height. For example, 1080 px wide gives
        // 810 px tall.
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.guide_select_car_step_one, null)

        contentView.findViewById<ImageView>(R.id.iv_bg).apply {
            val layoutParams = this.layoutParams
            layoutParams.width = ScreenUtils.getScreenWidth()
            layoutParams.height = (ScreenUtils.getScreenWidth() * 0.75f).toInt()
            this.layoutParams = layoutParams
        }

        if (contentView == null) {
            return
        }

        // Builds the first overlay around the car-list header. The layout's jump and next buttons
        // are wired after build.
        guideStepOne = GuideViewNew.Builder(mContext).apply {
            setTargetView(llSelectCarTop)
            setCustomGuideView(contentView)
            setRadius(30)
            setLayoutParams(RelativeLayout.LayoutParams(-1, -2))
            setDirection(2)
            setOnClickListener { ignoreGuideStepOneClick(it) }
        }.build()

        contentView.findViewById<TextView>(R.id.tv_jump).setOnClickListener { skipGuideStepOne(it) }
        contentView.findViewById<TextView>(R.id.tv_next).setOnClickListener { goToGuideStepTwo(it) }

        guideStepOne?.show()
        // Keeps guideShowing true, as showGuideStepOneIfFirst already set it before posting.
        setGuideShowing(true)
    }

    /**
     * 引导界面一：忽略空白区域点击
     */
    private fun ignoreGuideStepOneClick(view: View) {

    }

    /**
     * 引导界面一：点击跳过引导
     */
    private fun skipGuideStepOne(view: View) {
        // Skipping stores the seen flag in the default SPUtils preferences, so no guide step shows
        // again.
        setGuideShowing(false)
        guideStepOne?.hide()
        guideStepOne = null
        SPUtils.getInstance().put("is_first_show_select_car_guide", false)
    }

    /**
     * 引导界面一：点击进入引导界面二
     */
    private fun goToGuideStepTwo(view: View) {
        // Only hides step one. guideShowing stays true and the stored flag stays unset, so
        // showSecondGuide's check passes.
        guideStepOne?.hide()
        guideStepOne = null
        showSecondGuide()
    }

    /**
     * 引导界面二：展示二级引导
     */
    private fun showSecondGuide() {
        // Stops if the guide was dismissed meanwhile. Posting to the coupon row runs the step on a
        // later pass of the message queue, after pending layout, so the highlight uses its
        // measured bounds.
        if (!SPUtils.getInstance().getBoolean("is_first_show_select_car_guide", true)) {
            return
        }
        clDiscountCoupon.post {
            showGuideStepTwo()
        }
    }

    /**
     * 引导界面二：展示二级引导
     */
    private fun showGuideStepTwo() {

        // Same background sizing as step one: screen width by three quarters of it.
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.guide_select_car_step_two, null)

        contentView.findViewById<ImageView>(R.id.iv_bg).apply {
            val layoutParams = this.layoutParams
            layoutParams.width = ScreenUtils.getScreenWidth()
            layoutParams.height = (ScreenUtils.getScreenWidth() * 0.75f).toInt()
            this.layoutParams = layoutParams
        }

        if (contentView == null) {
            return
        }

        // Highlights the coupon row, with offsets of 60 and 15 dp and 10 dp of horizontal padding
        // converted through SizeUtils.
        guideStepTwo = GuideViewNew.Builder(mContext).apply {
            setTargetView(clDiscountCoupon)
            setCustomGuideView(contentView)
            setRadius(30)
            setOffsetX(SizeUtils.dp2px(60f))
            setOffsetY(SizeUtils.dp2px(15f))
            setPaddingHorizontal(SizeUtils.dp2px(10f))
            setLayoutParams(RelativeLayout.LayoutParams(-1, -2))
            setDirection(2)
            setOnClickListener { ignoreGuideStepTwoClick(it) }
        }.build()

        contentView.findViewById<TextView>(R.id.tv_jump)
            .setOnClickListener { skipGuideStepTwo(it) }
        contentView.findViewById<TextView>(R.id.tv_next)
            .setOnClickListener { goToGuideStepThree(it) }

        guideStepTwo?.show()
        setGuideShowing(true)
    }

    /**
     * 引导界面二：忽略空白区域点击
     */
    private fun ignoreGuideStepTwoClick(view: View) {

    }

    /**
     * 引导界面二：点击跳过引导
     */
    private fun skipGuideStepTwo(view: View) {
        setGuideShowing(false)
        guideStepTwo?.hide()
        guideStepTwo = null
        SPUtils.getInstance().put("is_first_show_select_car_guide", false)
    }

    /**
     * 引导界面二：点击进入引导界面三
     */
    private fun goToGuideStepThree(view: View) {
        // Hides step two without touching guideShowing or the stored flag, so showThirdGuide's
        // check passes.
        guideStepTwo?.hide()
        guideStepTwo = null
        showThirdGuide()
    }

    /**
     * 展示第三级引导
     */
    private fun showThirdGuide() {
        // Same flag check as showSecondGuide; posting to the pay row waits for its layout before
        // step three is built.
        if (!SPUtils.getInstance().getBoolean("is_first_show_select_car_guide", true)) {
            return
        }
        fltPayType.post {
            showGuideStepThree()
        }
    }


    /**
     * 引导界面三：展示三级引导
     */
    private fun showGuideStepThree() {

        val contentView = LayoutInflater.from(mContext).inflate(R.layout.guide_select_car_step_three, null)

        contentView.findViewById<ImageView>(R.id.iv_bg).apply {
            val layoutParams = this.layoutParams
            layoutParams.width = ScreenUtils.getScreenWidth()
            layoutParams.height = (ScreenUtils.getScreenWidth() * 0.75f).toInt()
            this.layoutParams = layoutParams
        }

        if (contentView == null) {
            return
        }

        // Highlights the pay row, with the same offsets as step two plus 10 dp of vertical
        // padding.
        guideStepThree = GuideViewNew.Builder(mContext).apply {
            setTargetView(fltPayType)
            setCustomGuideView(contentView)
            setRadius(30)
            setOffsetX(SizeUtils.dp2px(60f))
            setOffsetY(SizeUtils.dp2px(15f))
            setPaddingHorizontal(SizeUtils.dp2px(10f))
            setPaddingVertical(SizeUtils.dp2px(10f))
            setLayoutParams(RelativeLayout.LayoutParams(-1, -2))
            setDirection(2)
            setOnClickListener { ignoreGuideStepThreeClick(it) }
        }.build()

        // Step three has only an OK button; dismissGuideStepThree ends the guide and stores the
        // flag like the skip buttons.
        contentView.findViewById<TextView>(R.id.tv_ok)
            .setOnClickListener { dismissGuideStepThree(it) }

        guideStepThree?.show()
        setGuideShowing(true)
    }

    /**
     * 引导界面三：忽略空白区域点击
     */
    private fun ignoreGuideStepThreeClick(view: View) {

    }


    /**
     * 引导界面三：点击关闭引导
     */
    private fun dismissGuideStepThree(view: View) {
        setGuideShowing(false)
        guideStepThree?.hide()
        guideStepThree = null
        SPUtils.getInstance().put("is_first_show_select_car_guide", false)
    }


    /** Re-measures the panel after its content changed while it was hidden. */
    fun updateLayoutHeight() {
        view?.requestLayout()
    }

    /**
     * Tag 0 marks that no car has been chosen. showLimousines casts the tag to Int, so it must
     * always hold an Int.
     */
    fun setupRecyclerView() {
        mRecyclerView.run {
            this.setLinearLayoutWithDivider(this@SelectLimousineFragment.context)
            this.adapter = carAdapter
            this.tag = 0
        }
    }


    /**
     * 刷新数据，重新发起选车
     */
    fun refreshData(isCheckUnPayOrder: Boolean = false, chooseCouponId: Int = 0) {
        // Each reload first clears any error panel and enters the loading state.
        settingOrderStatus()
        setLoadingState(true)
        OrderManager.instance.order.let {
            // With stop points the list is always requested. Without them, identical start and end
            // addresses show the 4208 panel with the same-address message, and no request is sent.
            if (it.hasStopPoint()) {
                // Start and end go as "latitude,longitude" strings. couponUseType, the selected
                // pay type's number (0 without one), the check flag and the chosen coupon id fill
                // the other arguments under the presenter's parameter names.
                mPresenter.getRealtimeCars(
                    cityId = it.city_id,
                    pickupTime = it.start_latitude.toString() + "," + it.start_longitude.toString(),
                    credit = it.end_latitude.toString() + "," + it.end_longitude.toString(),
                    itineraryId = it.stopPointString,
                    pageFlag = couponUseType,
                    totalPage = selectedPay?.pay_type_int ?: 0,
                    reload = isCheckUnPayOrder,
                    orderTime = chooseCouponId
                )
            } else {
                if (it.checkStartEndAddress()) {
                    settingOrderStatus(R.string.address_not_be_same.getStringRes(activity!!), 4208)
                } else {
                    mPresenter.getRealtimeCars(
                        cityId = it.city_id, pickupTime = it.start_latitude.toString() + "," + it.start_longitude.toString(),
                        credit = it.end_latitude.toString() + "," + it.end_longitude.toString(),
                        itineraryId = it.stopPointString,
                        pageFlag = couponUseType,
                        totalPage = selectedPay?.pay_type_int ?: 0,
                        reload = isCheckUnPayOrder,
                        orderTime = chooseCouponId
                    )
                }
            }
        }
        // initData runs after every request but only does work on its first call, while
        // initPending is true.
        initData()
    }

    /**
     * 重置已选车型、优惠券和支付方式
     */
    open fun resetSelection() {
        // Clears the order's coupon and member ids and the fragment's choices.
        // updatePayTypeView(null) also drops selectedPay.
        clearCouponSelection()
        clearMemberCoupon()
        selectedCar = null
        coupon = null
        member = null
        mRecyclerView.tag = 0
        // Reset so the next list picks a default car again.
        defaultSelected = false
        updatePayTypeView(null)
    }

    /**
     * 选择折扣券
     */
    fun applyDiscountCoupon(bean: DiscountCouponBean, isRequest: Boolean = true) {
        // While company pay is selected, coupons are not allowed: the coupon is cleared instead,
        // and the list still reloads if asked.
        if (selectedPay != null && selectedPay!!.pay_type == "company_pay") {
            clearCoupon()
            // 刷新车型列表
            if (isRequest) {
                refreshData()
            }
            return
        }
        coupon?.run {
            // Every caller here has already put bean into the coupon field, so the tracked coupon
            // is the one being applied.
            SensorsManager.trackVoucherUseClick("出行券", this.id.toString(), this.name)
        }
        // A coupon and a member card exclude each other on the order: setting coupon_id zeroes
        // member_card_code_id, and applyMemberCoupon does the reverse.
        OrderManager.instance.order.coupon_id = bean.id
        OrderManager.instance.order.member_card_code_id = 0
        OrderManager.instance.couponUseType = bean.use_type

        tvDiscountCoupon.setTextColor(getColorCompat(R.color.color_41454c))
        tvDiscountCoupon.text = bean.name
        ivClearDiscountCoupon.setImageResource(R.drawable.ic_language_select)
        ivClearDiscountCoupon.isClickable = true

        // 刷新车型列表
        if (isRequest) {
            // updateCarSelection passes isRequest false. A reload there would run showLimousines,
            // which calls updateCarSelection again, and so would loop without end.
            refreshData()
        }
    }


    /**
     * 应用会员选择的优惠券
     */
    fun applyMemberCoupon(bean: MemberBean, isRequest: Boolean = true) {

        // Mirror of applyDiscountCoupon for member cards, without the company-pay check. The
        // order's couponUseType is set to 0.
        OrderManager.instance.order.member_card_code_id = bean.id
        OrderManager.instance.order.coupon_id = 0
        OrderManager.instance.couponUseType = 0

        tvDiscountCoupon.setTextColor(getColorCompat(R.color.color_41454c))
        tvDiscountCoupon.text = bean.name
        ivClearDiscountCoupon.setImageResource(R.drawable.ic_language_select)
        ivClearDiscountCoupon.isClickable = true

        // 刷新车型列表
        if (isRequest) {
            refreshData()
        }
    }

    /**
     * 选择备注
     */
    internal fun applyRemark(remark: String) {
        // Stores the remark on the shared order and switches the icon to the clear mark;
        // clearRemark undoes both.
        OrderManager.instance.order.remark = remark
        ivClearRemark.setImageResource(R.drawable.ic_language_select)
    }

    /**
     * 关闭本地生活界面
     */
    internal fun closeLocalLifeActivities() {
        // Finishes each local-life screen held by ActivityStack; called when the user confirms a
        // message from showToast.
        ActivityStack.getInstance().run {
            finishActivity(LocalLifeActivity::class.java)
            finishActivity(ShopBranchActivity::class.java)
            finishActivity(ShopDetailsActivity::class.java)
            finishActivity(ShopMapActivity::class.java)
            finishActivity(ShopNowCallActivity::class.java)
        }
    }

    /**
     * Here the presenter's hideProgress callback clears the coupon from the order and reloads the
     * list.
     */
    override fun hideProgress() {
        clearCouponSelection()
        refreshData()
    }

    /**
     * 初始化数据
     */
    open fun initData() {
        // Guarded by initPending, so the default pay type is chosen only once per fragment
        // instance. showSupportPay also clears the flag so that a pay type picked by the user is
        // not replaced.
        if (initPending) {
            initPending = false
            if (!OrderManager.instance.isEnterpriseOrder()) {
                val sp = SPUtils.getInstance()
                // The last pay type is saved per user as JSON under "pay_type" followed by the
                // uid.
                val payJson = sp.getString("pay_type" + UserManeger.instance.uid)
                if (TextUtils.isEmpty(payJson)) {
                    //如果sp中数据为空，就获取支持的支付方式的第一个选项
                    val indexData = ServiceCityManager.instance.indexData
                    if (indexData?.support_pays != null) {
                        // With nothing saved, the first supported pay type is used.
                        selectedPay = indexData.support_pays!![0]
                    }
                } else {
                    selectedPay = GsonUtil.fromJson(payJson, SupportPayBean::class.java)
                    // A saved company pay is kept only when ServiceCityManager allows company pay
                    // for a real order. Otherwise the first supported type replaces it and is
                    // saved.
                    if (TextUtils.equals("company_pay", selectedPay?.pay_type)) {
                        if (!ServiceCityManager.instance.isCompanyPayRealOrder()) {
                            val indexData = ServiceCityManager.instance.indexData
                            if (indexData?.support_pays != null) {
                                selectedPay = indexData.support_pays!![0]
                                val sp = SPUtils.getInstance()
                                sp.put("pay_type" + UserManeger.instance.uid, GsonUtil.toJson(selectedPay))
                            }
                        }
                    }
                }
                // A pay type with pay_type_int 13 is not shown as selected: the view is reset,
                // selectedPay is cleared, and the return skips the update below.
                if (selectedPay?.pay_type_int == 13) {
                    updatePayTypeView(null)
                    return
                }
            } else {
                // Enterprise orders start from the first supported pay type, and the last
                // company_pay entry in the list, if any, replaces it. The choice is then saved
                // like a user selection.
                val indexData = ServiceCityManager.instance.indexData
                if (indexData?.support_pays != null) {
                    //默认选择第一个，如果存在企业用车，则将企业用车选取出来
                    selectedPay = indexData.support_pays!![0]
                    indexData.support_pays!!.forEach {
                        if (it.pay_type == "company_pay") {
                            selectedPay = it
                        }
                    }
                }
                val sp = SPUtils.getInstance()
                sp.put("pay_type" + UserManeger.instance.uid, GsonUtil.toJson(selectedPay))
            }
            updatePayTypeView(selectedPay)
        }
    }

    /**
     * A null bean changes nothing. Cash pay is not kept as the selection, so with cash the row
     * falls back to the default pay label.
     */
    override fun showSupportPay(bean: SupportPayBean?) {
        bean?.let {
            bean.label = bean.pay_type_name
            selectedPay = bean
            if (selectedPay?.pay_type == "cash_pay") {
                selectedPay = null
            }
            // Clearing initPending stops initData from replacing this choice during the refresh
            // below.
            initPending = false
            updatePayTypeView(selectedPay)
            refreshData()
        }
    }

    /**
     * 设置列表加载状态
     */
    fun setLoadingState(isLoading: Boolean) {
        // While loading, the start button is disabled and shows the refresh text. When loading
        // ends it is enabled again, and updateCarSelection sets its order text.
        btnStart.isEnabled = !isLoading
        carAdapter.setWaiting(isLoading)
        carAdapter.notifyDataSetChanged()
        if (isLoading) {
            btnStart.text = R.string.car_refresh.getStringRes(mContext)
            showLoadingState()
        } else {
            hideLoadingState()
        }
    }

    /**
     * 显示加载中元素
     */
    private fun showLoadingState() {
        // The rows become invisible, not gone, so they keep their space in the layout while the
        // animations play.
        clDiscountCoupon.invisible()
        tvPayType.invisible()
        lltRemark.invisible()
        lottieDiscountCoupon.visible()
        lottieDiscountCoupon.playAnimation()
        lottiePayType.visible()
        lottiePayType.playAnimation()
        lottieRemark.visible()
        lottieRemark.playAnimation()
    }

    /**
     * 隐藏加载中元素
     */
    private fun hideLoadingState() {
        // Reverse of showLoadingState: rows return, and the animations are removed and cancelled.
        clDiscountCoupon.visible()
        tvPayType.visible()
        lltRemark.visible()
        lottieDiscountCoupon.gone()
        lottieDiscountCoupon.cancelAnimation()
        lottiePayType.gone()
        lottiePayType.cancelAnimation()
        lottieRemark.gone()
        lottieRemark.cancelAnimation()
    }

    /**
     * 设置界面状态
     * @param code=4208 定位异常
     */
    fun settingOrderStatus(tip: String? = "", code: Int? = 0) {
        // Code 0, the default, restores the normal panel. 4208 shows the positioning icon with the
        // given tip and hides retry. Any other code, including null, shows the fixed load-failure
        // text with retry and ignores tip. For example, refreshData with equal start and end gives
        // 4208 with the same-address text.
        when (code) {
            0 -> {
                flyNotService.gone()
                lltMain.visible()
            }

            4208 -> {
                tvErrorTxt.setDrawableTop(R.drawable.ic_positioning_error)
                tvErrorTxt.text = tip
                btnRenew.gone()
                flyNotService.visible()
                lltMain.invisible()
            }

            else -> {
                tvErrorTxt.setDrawableTop(R.drawable.ic_no_network_error)
                tvErrorTxt.text = getString(R.string.car_load_failure)
                btnRenew.visible()
                flyNotService.visible()
                lltMain.invisible()
            }
        }
        // Remarks cannot be opened while the error panel is showing.
        tvRemarks.isEnabled = !flyNotService.isVisible()
    }

    /**
     * 清除优惠券
     */
    internal fun clearCoupon() {
        // Unlike clearCouponSelection, this also drops the coupon field, so updateCarSelection no
        // longer reapplies it. It also shows the "don't use" text and hides viewDiscountCoupon.
        coupon = null
        ivClearDiscountCoupon.setImageResource(R.drawable.ic_add_coupon)
        ivClearDiscountCoupon.isClickable = false
        tvDiscountCoupon.text = mContext.getString(R.string.coupon_dont_use)
        viewDiscountCoupon.gone()
        OrderManager.instance.order.coupon_id = 0
        OrderManager.instance.couponUseType = 0
    }

    /**
     * 显示优惠券
     */
    private fun showCouponCount(count: Int) {
        // With company pay the coupon is cleared. Otherwise the row shows the formatted count with
        // the number highlighted (count 3 colours the "3"), or the plain coupon label when the
        // count is 0 or less.
        if (selectedPay != null && selectedPay!!.pay_type == "company_pay") {
            clearCoupon()
        } else {
            if (count > 0) {
                tvDiscountCoupon.compoundDrawablePadding = 14.toPx()
                val couponStr = resources.getString(R.string.discount_coupon_count, count)
                val coupon = couponStr.colorKeyword(count.toString(), getColorCompat(R.color.span_high_light_color))
                tvDiscountCoupon.text = coupon
            } else {
                tvDiscountCoupon.compoundDrawablePadding = 6.toPx()
                tvDiscountCoupon.text = getString(R.string.discount_coupon)
            }
        }
    }

    /**
     * 清除备注
     */
    open fun clearRemark() {
        tvRemarks.setTextColor(getColorCompat(R.color.color_646a84))
        OrderManager.instance.order.remark = ""
        ivClearRemark.setImageResource(R.drawable.ic_add_remarks)
    }

    /**
     * 支付方式界面更新
     */
    fun updatePayTypeView(payBean: SupportPayBean?) {
        // Null resets both the row and selectedPay, so callers pass null to drop the current pay
        // type.
        if (payBean == null) {
            selectedPay = null
            tvPayType.setLeftDrawableRes(R.drawable.ic_pay_type)
            tvPayType.text = R.string.pay_mode.getStringRes(mContext)
            return
        }
        tvPayType.text = payBean.label

        // Only the icon depends on pay_type. An unlisted type gets the new label but keeps
        // whatever icon was set before.
        when (payBean.pay_type) {
            "cash_pay" -> tvPayType.setLeftDrawableRes(R.drawable.ic_cash_pay)
            "visa" -> {
                // A visa entry with no card id shows the add-card icon. With a card, cate 1 and 2
                // pick card brand icons and cate 0 the add icon; other cate values leave the icon
                // unchanged.
                if (payBean.card_id != 0) {
                    when (payBean.cate) {
                        0 -> tvPayType.setLeftDrawableRes(R.drawable.ic_add_visa)
                        1 -> tvPayType.setLeftDrawableRes(R.drawable.ic_visa)
                        2 -> tvPayType.setLeftDrawableRes(R.drawable.ic_master)
                    }
                } else {
                    tvPayType.setLeftDrawableRes(R.drawable.ic_add_visa)
                }
            }

            "abapay" -> tvPayType.setLeftDrawableRes(R.drawable.ic_aba_pay)
            "kess_wxpay" -> tvPayType.setLeftDrawableRes(R.drawable.ic_wx_pay)
            "kess_alipay" -> tvPayType.setLeftDrawableRes(R.drawable.ic_ali_pay)
            "wing" -> tvPayType.setLeftDrawableRes(R.drawable.ic_wing)
            "norraren_pay" -> tvPayType.setLeftDrawableRes(R.drawable.ic_norraren_pay)
            "cmcbpay" -> tvPayType.setLeftDrawableRes(R.drawable.ic_cmcb_selected)
            "wallet_pay" -> tvPayType.setLeftDrawableRes(R.drawable.ic_wallet_pay_selected)
            "acleda" -> tvPayType.setLeftDrawableRes(R.drawable.ic_acleda)
            "company_pay" -> tvPayType.setLeftDrawableRes(R.drawable.ic_enterprise)
            "lema_pay" -> tvPayType.setLeftDrawableRes(R.drawable.ic_lema_pay)
        }
    }

    /**
     * Copies the car's auto-select coupon into the coupon field so updateCarSelection can apply
     * it. With no coupon, a positive id creates a new bean; with a coupon, id 0 or the same id
     * keeps it, and any other id overwrites id, name and use_type on the existing bean. Example:
     * coupon id 12 and car auto id 15 give coupon id 15 with the car's name and type.
     */
    private fun applyAutoSelectCoupon(limousine: LimousineBean) {
        // 企业用车不自动选择优惠券
        if (OrderManager.instance.isEnterpriseOrder()) {
            return
        }
        if (coupon == null) {
            if (limousine.auto_select_coupon_id <= 0) {
                return
            }
            coupon = DiscountCouponBean()
        } else {
            if (limousine.auto_select_coupon_id == 0) {
                return
            } else if (limousine.auto_select_coupon_id == coupon?.id) {
                return
            }
        }
        coupon!!.id = limousine.auto_select_coupon_id
        coupon!!.name = limousine.auto_select_coupon_name
        coupon!!.use_type = limousine.auto_select_coupon_type
    }

    /**
     * The member card wins over the coupon when the car accepts it and one is set. Both applies
     * pass isRequest false, so no reload starts. Otherwise only the coupon count is shown, and the
     * clear icon stops responding.
     */
    internal fun updateCarSelection(limousine: LimousineBean) {
        //选择车型时，如果选择了设置默认优惠券 需要进行应用

        if (limousine.isMember() && member != null) {
            applyMemberCoupon(member!!, false)
        } else if (limousine.isCoupon() && coupon != null) {
            applyDiscountCoupon(coupon!!, false)
        } else {
            ivClearDiscountCoupon.setImageResource(R.drawable.ic_add_coupon)
            ivClearDiscountCoupon.isClickable = false
            showCouponCount(limousine.coupon_count)
        }

        // For real-time orders, a car with car_count 0 or less and is_can_order other than 1
        // disables the start button with the no-car text. Bookings always get the subscribe text
        // and an enabled button.
        if (OrderManager.instance.order.isRealOrder()) {
            if (limousine.car_count <= 0 && limousine.is_can_order != 1) {
                btnStart.text = R.string.order_not_car.getStringRes(activity!!)
                btnStart.isEnabled = false
                return
            }
            btnStart.text = R.string.order_confirm_pick_up_now.getStringRes(activity!!)
        } else {
            btnStart.setText(R.string.order_confirm_pick_up_subscribe)
        }
        btnStart.isEnabled = true
    }

    override fun onClick(v: View?) {
        val id = v?.id

        when (id) {
            R.id.tv_remarks -> {
                remarksDialog.showWithRemarks(OrderManager.instance.order.remark)
            }

            R.id.iv_clear_remark -> clearRemark()

            // Clears the coupon and member card from both the fields and the order, and sets
            // couponUseType to 0 so later car taps reselect locally. Then it reloads.
            R.id.iv_clear_discount_coupon -> {
                coupon = null
                clearCouponSelection()
                member = null
                couponUseType = 0
                clearMemberCoupon()
                refreshData()
            }
        }
    }

    override fun showToast(message: String) {
        // Messages appear as an alert; confirming it also closes any open local-life screens.
        fragmentAlertDialog {
            setMessage(message)
            positiveButtonRes(R.string.confirm) {
                closeLocalLifeActivities()
            }
            show()
        }
    }

    override fun showOrderError(tip: String, iCode: Int) {
        settingOrderStatus(tip, iCode)
    }

    override fun onSupportPaysSuccess(list: MutableList<SupportPayBean>) {
        // Only refreshes a pay dialog that is open. The list is rebuilt from ServiceCityManager's
        // index data. For enterprise orders company pay moves to the top (the last such entry if
        // there are several); otherwise it is removed. isLite is passed true.
        if (payTypeDialog.isShowing) {
            // 重新设置
            ServiceCityManager.instance.indexData?.support_pays?.toMutableList()?.let {
                if (OrderManager.instance.isEnterpriseOrder()) {
                    var payType: SupportPayBean? = null
                    it.forEach { item ->
                        if (item.pay_type == "company_pay") {
                            payType = item
                        }
                    }
                    payType?.run {
                        it.remove(this)
                        it.add(0, this)
                    }
                } else {
                    it.removeAll { payBean ->
                        payBean.pay_type == "company_pay"
                    }
                }
                payTypeDialog.updateData(it, selectedPay, payScene = 0, isLite = true,
                    couponPrice = selectedCar?.discount_price?.toSafeDouble() ?: 0.0)
            }
        }
    }

    override fun showCarFares(list: List<CarFareBean>) {
        CarFareActivity.start(requireActivity(), list)
    }

    override fun showOrderResult(order: OrderInfoBean, msg: String) {

        // The title view comes from an app layout, but its TextView id is taken from the pop-tab
        // library's R class.
        val contentView = R.layout.view_dialog_title.inflateLayout(activity!!)

        contentView.findViewById<TextView>(PopTabR.id.tv_title).text = getString(R.string.booking_order_has_submitted)

        // The success dialog gets the inflated title, the message, this fragment and the created
        // order.
        fragmentAlertDialog(SubscribeOrderSuccessDialog(contentView, msg, this, order))
    }

    override fun showWarning(string: String, unPayId: String?) {
        activity?.let {
            // Needs an attached activity; the unpaid-order dialog gets the unpaid id and the text,
            // with an empty callback.
            CheckUnpaidOrderDialog(it, unPayId, string) { }.showDialog()
        }

    }

    override fun showEmpty() {
        settingOrderStatus()
    }

    /**
     * Clears the status panel and opens the waiting-for-dispatch screen from this fragment.
     */
    override fun showLoading() {
        settingOrderStatus()
        WaitDispatchActivity.startFromFragment(this)
    }

    /**
     * Chooses selCarId, the car to highlight. After a reset (defaultSelected false) the previous
     * car is ignored and the recycler tag is the start value. Then the coupon's first usable id
     * found in the list wins; failing that, the last item with is_default 1; failing that, the
     * first item. Example: usable_car_type_ids "3,5" with list ids [5,3] picks 3. Once
     * defaultSelected is true, selectedCar's id is used.
     */
    override fun showLimousines(list: List<LimousineBean>) {
        setLoadingState(false)
        var selCarId = 0
        selectedCar?.run { selCarId = this.id }

        if (!defaultSelected) {
            selCarId = mRecyclerView.tag as Int
            this.coupon?.run {
                if (!TextUtils.isEmpty(this.usable_car_type_ids)) {
                    // The labelled break stops both loops at the first match, so the coupon's own
                    // id order decides.
                    business@ for (car_type_id_str in this.usable_car_type_ids.split(",")) {
                        for (limousine in list) {
                            if (TextUtils.equals(car_type_id_str, limousine.id.toString())) {
                                defaultSelected = true
                                selCarId = limousine.id
                                mRecyclerView.tag = selCarId
                                break@business
                            }
                        }
                    }
                }
            }
            if (!defaultSelected) {
                // The forEach never stops early, so with several is_default items the last one
                // wins.
                list.forEach continuing@{ if (it.is_default != 1) return@continuing; defaultSelected = true; selCarId = it.id; mRecyclerView.tag = selCarId }
            }

            if (!defaultSelected && list.isNotEmpty()) {
                defaultSelected = true
                selCarId = list[0].id
                mRecyclerView.tag = selCarId
            }
        }

        // Enterprise lists are first narrowed by the use-car rules.
        if (OrderManager.instance.isEnterpriseOrder()) {
            filterLimousinesByRule(list, selCarId)
        } else {
            showLimousineList(list, selCarId)
        }
    }

    /**
     * 企业用车时按用车规则限制的车型过滤车型列表
     */
    fun filterLimousinesByRule(list: List<LimousineBean>, selCarId: Int) {
        // ruleLabel and the allowed ids are rebuilt from scratch for each list.
        ruleLabel = ""
        validCarTypeIds.clear()
        if (activity != null && OrderManager.instance.isEnterpriseOrder()) {
            // ruleLabel takes the first rule with a name or type text. A rule with car_type_limit
            // 0 clears the ids gathered so far and takes over the label, and other rules add their
            // car_type ids. Example: [A ids 2,4; B limit 0] leaves no ids and shows every car,
            // while [B limit 0; A ids 2,4] shows only 2 and 4.
            UserRuleInfoManager.instance.getValidityRules().forEach { rule ->
                if (TextUtils.isEmpty(ruleLabel) && (!TextUtils.isEmpty(rule.rule_name) || !TextUtils.isEmpty(rule.rule_type_txt))) {
                    ruleLabel = rule.rule_name + "-" + rule.rule_type_txt
                }
                // car_type_limit 为 0 表示不限制车型
                if (rule.car_type_limit == 0) {
                    if (!TextUtils.isEmpty(rule.rule_name) || !TextUtils.isEmpty(rule.rule_type_txt)) {
                        ruleLabel = rule.rule_name + "-" + rule.rule_type_txt
                    }
                    validCarTypeIds.clear()
                } else {
                    validCarTypeIds.addAll(rule.car_type)
                }
            }
        }
        // 有部分车型限制
        if (validCarTypeIds.isNotEmpty()) {
            // The filtered list keeps the server's order. If selCarId is filtered out,
            // showLimousineList falls back to the first car.
            var newLimous = mutableListOf<LimousineBean>()
            for (limousine in list) {
                if (validCarTypeIds.contains(limousine.id)) {
                    newLimous.add(limousine)
                }
            }
            showLimousineList(newLimous, selCarId)
            return
        }
        showLimousineList(list, selCarId)
    }

    fun showLimousineList(list: List<LimousineBean>, selCarId: Int) {
        // An empty list resets the panel to its normal state through settingOrderStatus with code
        // 0.
        if (list.isNotEmpty()) {
            carAdapter.setWaiting(false)
        } else {
            // 没有车型显示界面
            settingOrderStatus()
        }

        // 如果之前已经有选择了的车型，刷新列表后还要继续选中
        var selCarIndex = 0
        // Marks the matching car selected and all others not. If nothing matches, or the match is
        // at index 0, the first car is selected. For example, ids [5,7,9] with selCarId 7 select
        // index 1, and with selCarId 3 they select 5.
        list.forEachIndexed { i, limousine ->
            if (selCarId == limousine.id) {
                selCarIndex = i
                selectedCar = limousine
                limousine.isSelected = true
            } else {
                limousine.isSelected = false
            }
        }
        if (selCarIndex == 0 && list.isNotEmpty()) {
            list[0].isSelected = true
            selectedCar = list[0]
        }
        EDTChangeEvent.post(selectedCar?.expect_times_only)
        carAdapter.setNewData(list)
        // Scrolls so the selected car is in view after the new data is set.
        mRecyclerView.scrollToPosition(selCarIndex)

        // Reached on every list load; the guide check inside keeps it from showing more than once.
        showGuideStepOneIfFirst()

        // The id goes into the tag so the next load can start from it; the auto coupon and button
        // state follow for that car.
        selectedCar?.let {
            mRecyclerView.tag = it.id
            applyAutoSelectCoupon(it)
            updateCarSelection(it)
        }

    }

    /**
     * 如果是第一次使用显示第一步指导
     */
    private fun showGuideStepOneIfFirst() {
        // Shows nothing while a guide is up or once the stored flag is false.
        if (guideShowing || !SPUtils.getInstance().getBoolean("is_first_show_select_car_guide", true)) {
            return
        }
        // Marked at once: a second call before the post runs would stack another guide that Skip leaves behind.
        setGuideShowing(true)
        llSelectCarTop.post {
            showGuideStepOne()
        }
    }

    /**
     * 关闭所有引导并不再显示
     */
    fun dismissGuide() {
        // Stores the flag and hides every step, without clearing the step references.
        SPUtils.getInstance().put("is_first_show_select_car_guide", false)
        guideShowing = false
        guideStepOne?.hide()
        guideStepTwo?.hide()
        guideStepThree?.hide()
    }

    /**
     * 是否正在显示指导
     */
    fun isGuideShowing(): Boolean {
        return guideShowing
    }

    /**
     * 设置指导步骤显示状态
     */
    fun setGuideShowing(showing: Boolean) {
        guideShowing = showing
    }

    /**
     * 获取已选择车型的id，未选择时为0
     */
    fun getSelectedCarId(): Int {
        // Returns 0 when no car is selected, the same value the recycler tag uses for "none".
        return if (selectedCar != null) {
            selectedCar!!.id
        } else {
            0
        }
    }

    /**
     * 清除已选择的优惠券内容
     */
    fun clearCouponSelection() {
        // Resets the order's coupon and the clear icon, but keeps the coupon field and its text,
        // so updateCarSelection can reapply it.
        ivClearDiscountCoupon.setImageResource(R.drawable.ic_add_coupon)
        ivClearDiscountCoupon.isClickable = false
        OrderManager.instance.order.coupon_id = 0
        OrderManager.instance.couponUseType = 0
    }

    /**
     * 清除已选择的会员卡内容
     */
    fun clearMemberCoupon() {
        // Member card counterpart of clearCouponSelection; the member field itself is kept.
        ivClearDiscountCoupon.setImageResource(R.drawable.ic_add_coupon)
        ivClearDiscountCoupon.isClickable = false
        OrderManager.instance.order.member_card_code_id = 0
    }

    /**
     * 显示用车规则
     */
    fun showUseCarRules() {
        // Needs an attached activity. Choosing a rule sets ruleLabel and shows its type text on
        // the rule row, which the start button checks before posting. A null choice opens the
        // other-rule dialog with otherRuleText and a UseCarRuleCallback for this fragment.
        activity?.let {
            validityRules = UserRuleInfoManager.instance.getDescriptionRules()
            CompanyHailingDescriptionDialog(it, validityRules) { rule ->
                rule?.let { validityRule ->
                    ruleLabel = validityRule.rule_name + "-" + validityRule.rule_type_txt
                    tvRuleName.text = validityRule.rule_type_txt
                } ?: CompanyHailingOthersDialog(context, UseCarRuleCallback(this)).showWithRemarks(otherRuleText)
            }.show()
        }
    }

}
