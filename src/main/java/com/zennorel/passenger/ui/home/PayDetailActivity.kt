/*
 * Runs one payment screen in one of three modes picked by intent extras: paying a ride order,
 * topping up the wallet, or buying a coupon package. initData reads the extras and builds the list
 * of pay methods, either from the cached city config or through the presenter. The pay button
 * sends the selected SupportPayBean to one presenter call, and the presenter answers through the
 * View callbacks, which open another app, a web page or an SDK. Completion then goes through
 * waitCheckPayStatus, which shows the checking panel and starts a status check, and finishOrder,
 * which plays the success animation. The mode flags, mPayTypeBean, mPtyTypeList and isRepeat are
 * shared by nearly every method.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.airbnb.lottie.LottieAnimationView
import com.alipay.sdk.app.PayTask
import com.zennorel.business.annotation.LayoutRes
import com.zennorel.business.annotation.Presenter
import com.zennorel.business.model.AcledaPayBean
import com.zennorel.business.model.WxPayBean
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.util.MapUtility
import com.zennorel.business.util.WeChatHelper
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.commonext.isVisible
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.dialPhone
import com.zennorel.core.ext.getFormattedString
import com.zennorel.core.ext.getFormattedStringWithArg
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.setLeftDrawableRes
import com.zennorel.core.ext.setDrawLeftRightIconInter
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.SupportPayBean
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.contract.PayDialogContract
import com.zennorel.passenger.ui.home.fragment.UseCouponDialogFragment
import com.zennorel.passenger.ui.home.impl.PayDialogImpl
import com.zennorel.passenger.ui.home.model.DiscountCouponBean
import com.zennorel.passenger.ui.home.model.EnpMemberInfoBean
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.PayAbaBean
import com.zennorel.passenger.ui.home.model.PayBean
import com.zennorel.passenger.ui.home.model.PayCMCBBean
import com.zennorel.passenger.ui.home.model.PayCouponPackageSuccessEvent
import com.zennorel.passenger.ui.home.model.PayNorraRenBean
import com.zennorel.passenger.ui.home.model.PayStatusEvent
import com.zennorel.passenger.ui.home.model.PaySuccessEvent
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.model.order.UsableCouponCount
import com.zennorel.passenger.ui.home.model.order.UseCouponBean
import com.zennorel.passenger.ui.home.viewModel.PaySuccessLiveData
import com.zennorel.passenger.ui.home.widget.dialog.CouponBuyResultDialog
import com.zennorel.passenger.ui.home.widget.dialog.OpenMemberSuccessDialog
import com.zennorel.passenger.ui.home.widget.dialog.RechargeResultDialog
import com.zennorel.passenger.ui.home.widget.dialog.SelectPayTypeDialog
import com.zennorel.passenger.ui.life.model.DiscountDataBean
import com.zennorel.passenger.ui.order.EvaluateActivity
import com.zennorel.passenger.ui.order.model.OrderPriceDetailBean
import com.zennorel.passenger.ui.order.widget.PriceDetailDialog
import com.zennorel.passenger.util.LemaHelper
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.jakewharton.rxbinding2.view.RxView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * 支付页
 */
@LayoutRes(layout = R.layout.activity_pay_detail)
@Presenter(className = PayDialogImpl::class)
class PayDetailActivity
    : BaseMvpActivity<PayDialogContract.View, PayDialogContract.Presenter>(),
    PayDialogContract.View,
    View.OnClickListener {
    // Each view is looked up on first access, so none of them may be touched before the layout has
    // been inflated.
    private val mTvService by lazy { findViewById<TextView>(R.id.tv_service) }
    private val mTvAmount by lazy { findViewById<TextView>(R.id.tv_amount) }
    private val mTvDetail by lazy { findViewById<TextView>(R.id.tv_detail) }
    private val mTvReference by lazy { findViewById<TextView>(R.id.tv_reference_amount) }
    private val mTvCheckingHint by lazy { findViewById<TextView>(R.id.tv_checking_hint) }
    internal val mTvCoupon by lazy { findViewById<TextView>(R.id.tv_coupon) }
    internal val mTvCouponNum by lazy { findViewById<TextView>(R.id.tv_coupon_num) }
    private val mTvPayType by lazy { findViewById<TextView>(R.id.tv_pay_type) }
    private val mTvDiscount by lazy { findViewById<TextView>(R.id.tv_discount) }
    private val mBtnPay by lazy { findViewById<RoundedButton>(R.id.btn_pay) }
    private val mRltCheckStatus by lazy { findViewById<View>(R.id.rlt_check_pay_status) }
    private val mLltAnimation by lazy { findViewById<View>(R.id.llt_success_animation) }
    private val mLav by lazy { findViewById<LottieAnimationView>(R.id.lav_success_anim) }
    private val mIvBack by lazy { findViewById<ImageView>(R.id.iv_back) }


    private lateinit var mWeChatHelper: WeChatHelper
    // Display amount taken from the intent. isCanSelectWalletPay expects a currency code and a
    // number separated by a space, such as "USD 5.00", and reads the second token.
    private var mPrice: String = ""
    private var mReferencePrice: String = ""
    // Stays empty in top-up and package mode, because those starters never put ORDER_ID.
    internal var mOrderId = ""
    // When this is non-empty, the pay click shows this text in a confirmation dialog instead of
    // calling payByAba directly.
    private var mConfirmMsg = ""
    // Set in onResume and cleared in onPause. The delayed status check in onResume runs only if
    // the screen is still visible when it fires.
    private var mIsVisible = false
    // Created once by showMoneyDetail and reused after that. finishOrder dismisses it if it is
    // showing.
    private var mDialogCost: PriceDetailDialog? = null
    // Latest price breakdown from onCostDetailSuccess. It is null until that callback runs, and
    // while it is null the wallet and credit checks fall back to mPrice or skip the check.
    private var mPriceDetail: OrderPriceDetailBean? = null
    private var memberId: Int = 0
    private var mMemberBean: MemberBean? = null
    private var mUseCouponBean: UseCouponBean? = null
    private var mEnpMemberInfoBean: EnpMemberInfoBean.Info? = null
    // Mode flags read from the intent. Where both are checked, package mode is tested first.
    internal var isTopUpWallet = false
    internal var isBuyPackage = false
    // The pay click reaches loadMemberCard only when this is non-empty and isTopUpWallet is set.
    private var walletStrategyId = ""
    // 0 means no package. The pay click goes down the package branch only when this is non-zero
    // and isBuyPackage is set.
    internal var packageStrategyId = 0
    private var packageStrategyName = ""
    // Null for top-up and package starts, since only start() puts ORDER. Every use is null-safe
    // except where noted.
    private val mOrder by lazy {
        intent.getParcelableExtra<OrderInfoBean>(ORDER)
    }
    // The methods offered in the selection dialog. The setSupportPay* methods and
    // onSupportPaysSuccess replace it, while initData appends to it.
    private var mPtyTypeList = mutableListOf<SupportPayBean>()
    // The current selection. Null means no method is chosen, and the pay click then opens the
    // selection dialog.
    internal var mPayTypeBean: SupportPayBean? = null
    private var mUsableCouponCount: UsableCouponCount? = null
    private var mDiscountCouponBean: DiscountCouponBean? = null
    // Set by finishOrder so the success sequence runs only once. While it is set,
    // waitCheckPayStatus also does nothing. It is cleared only in the delayed block of the order
    // path.
    private var isRepeat = false
    private var couponId: Int = 0
    // True when OrderManager's current order carries a cancel fee above 0.0. In that case coupons
    // are hidden and cash gets a different toast.
    private var isCancelFee = false
    private var rechargeResultDialog: RechargeResultDialog? = null
    private var couponBuyResultDialog: CouponBuyResultDialog? = null
    // Requested pay_type_int to preselect. 0 means nothing is requested.
    private var payType: Int = -1//传入的支付方式

    // The selection callback ignores its second argument and never treats the choice as adding a
    // card.
    private val mDlgPayType by lazy {
        SelectPayTypeDialog(this) { bean, _ -> showPayType(bean, false) }
    }

    // Registered in initListener and removed in onDestroy. Both callbacks lead to finishOrder,
    // which guards itself against running twice.
    private val mOrderHolder = object : OrderManager.OrderHolder {
        override fun onOrderFinish() {
            if (!isFinishing) {
                finishOrder()
            }
        }

        override fun onOrderPayChanged(order: OrderInfoBean) {
            if (order.isPay() && !isFinishing) {
                finishOrder()
            }
        }
    }

    // Shows the success state once, then acts by mode. Package mode tracks the purchase and posts
    // an event, and top-up mode stops after the animation. Order mode marks the order paid, posts
    // PaySuccessEvent, updates OrderManager, and after a delay opens the evaluation screen and
    // finishes with RESULT_OK.
    private fun finishOrder() {
        if (isFinishing) {
            return
        }
        if (isRepeat) {
            return
        }
        // The pay button is hidden before isRepeat is set, and both happen before any event is
        // posted, so a re-entrant call from those events returns at the isRepeat check.
        mBtnPay.gone()
        isRepeat = true
        mRltCheckStatus.gone()
        mLltAnimation.visible()
        if (!mLav.isAnimating()) {
            mLav.playAnimation()
        }
        // A local copy lets the nullable field be smart-cast for dismiss().
        val dialogCost = mDialogCost
        if (dialogCost?.isShowing == true) {
            dialogCost.dismiss()
        }

        // The 1 passed here marks a completed purchase, while couponPackBuyClickPoint sends 0. The
        // screen is not finished on this path.
        if (isBuyPackage) {
            SensorsManager.trackCouponPackBuyClick(
                packageStrategyId.toString(),
                packageStrategyName,
                1,
                mPayTypeBean?.pay_type ?: "",
                mPrice
            )
            PayCouponPackageSuccessEvent.post()
            return
        }
        // Top-up stops after the animation, and nothing here closes the screen.
        if (isTopUpWallet) {
            return
        }
        mTvDetail.isClickable = false
        // Marking the order paid makes later waitCheckPayStatus and checkPayStatus calls skip this
        // order.
        mOrder?.pay_status = 1
        PaySuccessEvent.post(mOrder)
        mOrder?.let {
            OrderManager.instance.updateOrder(it)
        }
        // The delay gives the animation time to play before the evaluation screen opens and this
        // one finishes.
        delayFunc(1600) {
            isRepeat = false
            mOrder?.let {
                EvaluateActivity.start(this, it)
            }
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    // type_id of the first driver entry when the order has an id, and 0 otherwise. It is sent with
    // payByNorraRen.
    private val cardType: Int
        get() {
            var typeId = 0
            if (mOrder?.order_id != null) {
                typeId = mOrder?.driver_data?.get(0)?.type_id ?: 0
            }
            return typeId
        }

    // This is true only when the chosen method needs a wallet app (WeChat or NorraRen) that is not
    // installed, so the pay click shows a toast instead of starting payment.
    internal fun checkPayUninstall(): Boolean {
        if (mPayTypeBean?.pay_type == "kess_wxpay") {
            if (!mWeChatHelper.isWeChatInstalled()) {
                return true
            }
        }
        if (mPayTypeBean?.pay_type == "norraren_pay") {
            if (!MapUtility.isNorrarenInstalled(this)) {
                return true
            }
        }
        return false
    }

    // Opens the store page for appPkg only when Google Play services report SUCCESS. Otherwise it
    // shows the "app not found" toast.
    private fun goGooglePlay(appPkg: String) {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        if (result == ConnectionResult.SUCCESS) {
            MapUtility.openInMarket(this, appPkg)
        } else {
            ToastUtils.showShort(R.string.not_find_app.getStringRes(this))
        }
    }

    // Reads all extras, then branches by mode. Package and top-up mode only set up the method list
    // and return. Order mode also fills the list, preselects payType, asks for cost detail, and
    // picks a coupon step from couponId, memberId or the city config.
    private fun initData() {
        mIsVisible = false
        mPrice = intent?.getStringExtra(ORDER_AMOUNT) ?: ""
        mReferencePrice = intent?.getStringExtra(ORDER_REFERENCE_AMOUNT) ?: ""
        mOrderId = intent?.getStringExtra(ORDER_ID) ?: ""
        mConfirmMsg = intent?.getStringExtra(SHOW_PAY_CONFIRM_MSG) ?: ""
        couponId = intent?.getIntExtra(COUPON_ID, 0) ?: 0
        memberId = intent?.getIntExtra(MEMBER_ID, 0) ?: 0
        isTopUpWallet = intent?.getBooleanExtra(IS_TOP_UP_WALLET, false) ?: false
        isBuyPackage = intent?.getBooleanExtra(IS_BUY_PACKAGE, false) ?: false
        walletStrategyId = intent?.getStringExtra(WALLET_STRATEGY_ID) ?: ""
        packageStrategyId = intent?.getIntExtra(PACKAGE_ID, 0) ?: 0
        packageStrategyName = intent?.getStringExtra(PACKAGE_NAME) ?: ""
        // A missing extra gives 0, which means no preselection.
        payType = intent?.getIntExtra(PAY_TYPE, 0) ?: 0

        mTvAmount.text = mPrice
        mTvReference.text = R.string.pay_brackets.getFormattedStringWithArg(mReferencePrice, this)
        // Cached city config. When it has no methods, loadSupportPays is called and
        // onSupportPaysSuccess does the selection instead.
        val configResult = ServiceCityManager.instanceLazy.indexData
        val supportPayList = configResult?.support_pays
        // When a coupon id came with the start, a requested type 9 is replaced by 1 before any
        // matching.
        if (couponId != 0 && payType==9){
            payType = 1
        }
        // Package mode hides the order-only views and the reference amount when it is empty. It
        // returns before any cost, coupon or member requests.
        if (isBuyPackage) {
            mIvBack.visible()
            mTvDetail.gone()
            mTvCoupon.gone()
            mTvCouponNum.gone()
            mTvDiscount.gone()
            if (TextUtils.isEmpty(mReferencePrice)){
                mTvReference.gone()
            }else{
                mTvReference.visible()
            }
            if (supportPayList != null && supportPayList.isNotEmpty()) {
                setSupportPayPackage(supportPayList,payType)
            } else {
                mPresenter.loadSupportPays()
            }
            return
        }
        // Top-up mode does the same as package mode, except that it uses the sorted wallet list.
        if (isTopUpWallet) {
            mIvBack.visible()
            mTvDetail.gone()
            mTvCoupon.gone()
            mTvCouponNum.gone()
            mTvDiscount.gone()
            if (TextUtils.isEmpty(mReferencePrice)){
                mTvReference.gone()
            }else{
                mTvReference.visible()
            }
            if (supportPayList != null && supportPayList.isNotEmpty()) {
                setSupportPayWallet(supportPayList,payType)
            } else {
                mPresenter.loadSupportPays()
            }
            return
        }
        // The fee is taken from OrderManager's current order, not from mOrder.
        isCancelFee = OrderManager.instance.order.cancel_fee > 0.0
        if (supportPayList != null && supportPayList.isNotEmpty()) {
            // The sorted list is appended, not swapped in, so mPtyTypeList is expected to be empty
            // here.
            val updatePayList = updatePayList(supportPayList)
            mPtyTypeList.addAll(updatePayList)
            // This does nothing until getEnpMemberInfoSuccess has stored the member info.
            setCompanyDes()
            if (payType!=0){
                for (s in mPtyTypeList) {
                    // mPriceDetail is still null at this point, so the wallet is checked against
                    // mPrice.
                    isCanSelectWalletPay(s)
                    //卡支付每张卡都是一条数据，所以得针对处理
                    if (payType==13&&s.pay_type_int == payType){
                        if (mOrder?.card_id==0 && mOrder?.first_card!=null){
                            showPayType(SupportPayBean(mOrder?.first_card!!.pay_type,mOrder?.first_card!!.label,"","",false,mOrder?.first_card!!.pay_type_int,"",0.0,mOrder?.first_card!!.card_id,mOrder?.first_card!!.cate),mOrder?.first_card!!.card_id==0)
                            continue
                        }
                    }
                    // For card type 13 only rows with a real card id match, so the add-card row is
                    // never preselected.
                    val matched = if (payType!=13){
                        s.pay_type_int == payType
                    }else{
                        s.pay_type_int == payType&&s.card_id!=0
                    }
                    // Every matching entry calls showPayType, so the last match in list order is
                    // the one that stays selected.
                    if (matched){
                        var bean = s
                        //钱包不可用时使用第一个支付方式
                        if (bean.pay_type == "wallet_pay" && bean.isCanSelect == false) {
                            bean = mPtyTypeList[0]
                        }
                        showPayType(bean, false)
                    }

                }
            }
        } else {
            mPresenter.loadSupportPays()
        }
        // When nothing is selected, the Int is null and its toString() passes the text "null".
        mPresenter.getCostDetail(mOrderId, mPayTypeBean?.pay_type_int.toString())
        val account = UserManeger.instanceLazy.account
        // Coupon detail is loaded only for accounts whose is_enp_member is 1.
        if (account != null && account.is_enp_member == 1) {
            mPresenter.loadCouponDetail()
        }
        // Without a cancel fee, exactly one step runs. A coupon id goes to payOrder with that
        // coupon, and otherwise a member id goes to loadCostDetail. Otherwise, if the config
        // allows coupons after finishing, payByNorraRen runs with cardType, and if not, the count
        // is hidden.
        if (!isCancelFee) {
            if (couponId != 0) {
                if (!isCancelFee) {
                    mOrder?.let {
                        mPresenter.payOrder(it, couponId.toString())
                    }
                }
            } else if (memberId != 0) {
                mOrder?.let {
                    mPresenter.loadCostDetail(it)
                }
            } else {
                ServiceCityManager.instanceLazy.indexData?.let { indexData ->
                    if (indexData.configs.finished_is_can_use_coupon == 1) {
                        mOrder?.let {
                            mPresenter.payByNorraRen(it, cardType)
                        }
                    } else {
                        mTvCouponNum.gone()
                    }
                }
            }
        } else {
            mTvCouponNum.gone()
        }
        // Shop coupons that come with the ride are asked for once at start, for the order this screen pays.
        mPresenter.loadEnpMemberInfo(mOrderId, 2)
    }

    private fun initListener() {
        mTvService.setOnClickListener(this)
        mTvDetail.setOnClickListener(this)
        mTvCouponNum.setOnClickListener(this)
        mTvPayType.setOnClickListener(this)
        // throttleFirst lets through only the first click in each 500 ms window, so a double tap
        // starts one payment.
        RxView.clicks(mBtnPay)
                .throttleFirst(500, TimeUnit.MILLISECONDS).subscribeWithDispose({
                if (mPayTypeBean == null) {
                    mDlgPayType.apply { updateData(mPtyTypeList, mPayTypeBean, 2); show() }
                } else {
                    // Cash is never paid from here. It only shows a toast, whose text depends on
                    // isCancelFee.
                    if (mPayTypeBean!!.pay_type == "cash_pay") {
                        ToastUtils.showShort(
                            (if (isCancelFee) R.string.only_online_payment else R.string.can_pay_cash).getStringRes(this)
                        )
                    } else {
                        if (checkPayUninstall()) {
                            ToastUtils.showShort(R.string.not_find_app.getStringRes(this))
                        } else {
                            // The first matching branch wins, and mode is checked before method.
                            // For example, a top-up with "abapay" goes to loadMemberCard, not
                            // loadPayStatus.
                            mPayTypeBean?.let { bean ->
                                if (packageStrategyId != 0 && isBuyPackage) {
                                    mPresenter.payByCmcb(packageStrategyId, bean.pay_type, bean.pay_type_int, bean.card_id)
                                } else if (walletStrategyId.isNotEmpty() && isTopUpWallet) {
                                    mPresenter.loadMemberCard(this.walletStrategyId, bean.pay_type)
                                } else if (bean.pay_type == "abapay") {
                                    mPresenter.loadPayStatus(mOrderId, bean.pay_type)
                                } else if (bean.pay_type == "visa") {
                                    mPresenter.payByWing(mOrderId, bean.pay_type, bean.card_id)
                                } else if (TextUtils.isEmpty(mConfirmMsg)) {
                                    mPresenter.payByAba(mOrderId, bean.pay_type)
                                } else {
                                    onOrderPayUnFinish(mOrderId, bean.pay_type, mConfirmMsg)
                                }
                            }
                        }
                    }
                }
            }, { }
        )
        OrderManager.instance.addOrderHolder(this.mOrderHolder)

        // The back icon is made visible only in package and top-up mode.
        RxView.clicks(mIvBack).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { finish() }

    }

    // The observers follow this activity's lifecycle. Each result dialog is created at most once,
    // because a non-null field makes later emissions return early.
    private fun initLiveData() {
        PaySuccessLiveData.messageLiveData.observe(this, {
            if (couponBuyResultDialog != null) return@observe
            if (!it.isNullOrEmpty()) {
                // The result code comes from a second LiveData and defaults to 0 when it is unset.
                val code = PaySuccessLiveData.codeLiveData.value ?: 0
                // Closing the package result dialog sets RESULT_OK and finishes the screen.
                couponBuyResultDialog = CouponBuyResultDialog(this,it,code) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                if (couponBuyResultDialog!!.isShowing) {
                    return@observe
                }
                couponBuyResultDialog?.show()
            }
        })

        PaySuccessLiveData.orderIdLiveData.observe(this, {
            if (rechargeResultDialog != null) return@observe
            if (!it.isNullOrEmpty()) {
                // Closing the recharge dialog finishes the screen without setting a result.
                rechargeResultDialog = RechargeResultDialog(this,it){
                    finish()
                }
                if (rechargeResultDialog!!.isShowing) {
                    return@observe
                }
                rechargeResultDialog?.show()
            }
        })
    }

    private fun initView() {
        // Registered here and unregistered in onDestroy. The two @Subscribe methods receive events
        // only while registered.
        EventBus.getDefault().register(this)
        setSwipeBackEnable(false)
        mWeChatHelper =
            WeChatHelper(this, "YOUR_WECHAT_APP_ID")
        mBtnPay.visible()
        mTvDetail.isClickable = true
    }

    // Only touches "wallet_pay" rows, and can only set isCanSelect to false, never back to true.
    // The amount comes from the cost detail, or from mPrice when there is none. For example, "USD
    // 12.50" against a balance of 10.0 marks the wallet unusable. Fewer than two tokens, or a
    // parse failure, leaves the row unchanged.
    private fun isCanSelectWalletPay(s: SupportPayBean) {
        if (s.pay_type != "wallet_pay") {
            return
        }
        try {
            val needStr = mPriceDetail?.display_online_pay_total?.split(" ")
            if (needStr != null) {
                if (needStr.size >= 2) {
                    val need = needStr[1].toDouble()
                    if (need > (s.balance ?: 0.0)) {
                        s.isCanSelect = false
                        return
                    }
                }
            } else {
                val priceStr = mPrice.split(" ")
                if (priceStr.size >= 2) {
                    val price = priceStr[1].toDouble()
                    if (price > (s.balance ?: 0.0)) {
                        s.isCanSelect = false
                        return
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    // Starts waiting for the payment result unless the order is already paid (order mode), the
    // screen is finishing, a check is already showing, or success already ran. It requires
    // mPayTypeBean to be set.
    internal fun waitCheckPayStatus() {
        if (!isTopUpWallet) {
            if (mOrder != null) {
                if (mOrder!!.pay_status == 1) {
                    return
                }
            }
        }
        if (isFinishing) {
            return
        }
        // The visible checking panel serves as the in-progress marker, so a second trigger does
        // not start a second check.
        if (mRltCheckStatus.isVisible()) {
            return
        }
        if (isRepeat) {
            return
        }
        // The view changes are posted to the UI thread, so callers on other threads stay
        // supported.
        runOnUiThread {
            mRltCheckStatus.visible()
            mBtnPay.gone()
        }
        // Package mode checks through payByVisa with an empty id and status 0. Other modes go
        // through payByWallet, which also receives the top-up flag.
        if (isBuyPackage){
            mPresenter.payByVisa("",0,mPayTypeBean?.pay_type!!)
        }else{
            mPresenter.payByWallet(mOrderId, mPayTypeBean?.pay_type!!,isTopUpWallet)
        }
    }

    // Opens the bank app through a deep link carrying the QR string. In top-up mode it starts
    // waiting right away, while order mode relies on the onResume check. If the app is missing or
    // fails to launch, the fixed package's store page opens.
    private fun openAbaPay(qrString: String) {
        val isOpen = MapUtility.isPaygoInstalled(this);
        if (isOpen) {
            try {
                val url = "${ABA_SCHEME}://$ABA_DOMAIN?type=payway&qrcode=$qrString"
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                if (isTopUpWallet) {
                    waitCheckPayStatus()
                }
                return
            } catch (e: Exception) {

            }
            goGooglePlay("com.paygo24.ibank")
        } else {
            goGooglePlay("com.paygo24.ibank")
        }
    }

    // Same flow as openAbaPay, but the link comes from the server and the installed app is checked
    // by the given package name.
    private fun openAcledaPay(url: String, packageName: String) {
        val isOpen = MapUtility.isAppInstalled(this, packageName);
        if (isOpen) {
            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                if (isTopUpWallet){
                    waitCheckPayStatus()
                }
                return
            } catch (e: Exception) {

            }
            goGooglePlay(packageName)
        } else {
            goGooglePlay(packageName)
        }
    }

    // An empty link only shows a toast. Any other link opens in the in-app web view.
    private fun openWingPay(url: String) {
        if (url.isEmpty()) {
            ToastUtils.showShort("链接无效")
            return
        }

        BaseWebViewActivity.start(this, url)
    }

    // initView must run before initListener, because the pay click reads mWeChatHelper through
    // checkPayUninstall. initData runs last, so its presenter results arrive with the views and
    // listeners already in place.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //白色状态栏
        setWhiteStatus()

        initLiveData()
        initView()
        initListener()
        initData()
    }

    // Opens the card-adding page from visa_data in the web view. Empty data only shows a toast.
    override fun addVISASuccess(pay: PayBean) {
        if (pay.visa_data.isNullOrEmpty()) {
            ToastUtils.showShort("未获取到添加新信用卡数据")
            return
        }
        BaseWebViewActivity.start(this, pay.visa_data)
    }

    // payV2 blocks until the SDK returns, so it runs on a new thread. A "9000" status starts the
    // status check on the UI thread. Every other status shows the same failure text from either
    // branch.
    override fun alipaySuccess(param: String) {
        Thread {
            val payResult = PayTask(this).payV2(param, true)
            val resultStatus = payResult["resultStatus"] ?: ""
            if (TextUtils.equals(resultStatus, "9000")) {
                runOnUiThread { waitCheckPayStatus() }
            } else {
                // 判断resultStatus 为9000则代表支付成功
                val isCancel = TextUtils.equals(resultStatus, "6001")
                val text = R.string.pay_payment_failed.getStringRes(getContext())
                if (isCancel) {
                    ToastUtils.showShort(text)
                } else {
                    ToastUtils.showShort(text)
                }
            }
        }.start()
    }

    override fun norraRenSuccess(bean: PayNorraRenBean) {
        PayNorraRenActivity.start(this, bean)
    }

    override fun paySuccess(lemapay_str: String) {
        LemaHelper.sendPayRequest(lemapay_str)
    }

    // Both this and payFail go into the checking state, where the actual result is decided.
    override fun paySuccess() {
        waitCheckPayStatus()
    }

    override fun payFail(order: OrderInfoBean) {
        waitCheckPayStatus()
    }

    // An empty link is ignored. Package mode shows the checking panel without starting a check,
    // and then the link opens in the web view.
    override fun visaPaySuccess(bean: String) {
        if (bean.isEmpty()) {
            return
        }
        if (isBuyPackage){
            runOnUiThread {
                mRltCheckStatus.visible()
                mBtnPay.gone()
            }
        }
        BaseWebViewActivity.start(this, bean)
    }

    override fun abaPaySuccess(bean: PayAbaBean) {
        openAbaPay(bean.qr_string)
    }

    override fun acledaPaySuccess(bean: AcledaPayBean) {
        openAcledaPay(bean.deeplink, "com.domain.acledabankqr")
    }

    override fun wingPaySuccess(bean: AcledaPayBean) {
        openWingPay(bean.deeplink)
    }

    // Builds a form-style body from pay_data in a fixed key order. For example, amount 5 and
    // currency USD give "amount=5&currency=USD&hash=…". The body is handed to the web screen
    // together with the gateway URL and referer.
    override fun cmcbPaySuccess(bean: PayCMCBBean) {
        val post =
            "amount=${bean.pay_data.amount}&currency=${bean.pay_data.currency}&hash=${bean.pay_data.hash}&trxId=${bean.pay_data.trxId}&merchantId=${bean.pay_data.merchantId}"
        PayCMCBWebActivity.start(this, post, bean.gateway_url, bean.referer)
    }

    // A null bean shows nothing. The dialog's action opens the coupon list at position 1.
    override fun returnShopCoupon(bean: DiscountDataBean?) {
        bean?.let {
            OpenMemberSuccessDialog(this.getContext(), it) {
                DiscountCouponActivity.startWithPosition(this,1)
            }.show()
        }
    }

    // Company and wallet payments go straight to the success sequence, without the checking panel.
    override fun companyPaySuccess() {
        finishOrder()
    }

    override fun paySuccessWallet() {
        finishOrder()
    }

    // Installation is checked again here, because the result can arrive after the click-time
    // check.
    override fun wxPaySuccess(bean: WxPayBean) {
        if (mWeChatHelper.isWeChatInstalled()) {
            mWeChatHelper.pay(bean)
        } else {
            ToastUtils.showShort(R.string.no_install_wechat)
        }
    }

    // Drops the company, cash and wallet methods, then selects the entry matching integer. A null
    // or 0 falls back to the first entry, in config order. At least one entry must remain, since
    // the fallback reads index 0.
    private fun setSupportPayPackage(list: List<SupportPayBean>,integer: Int?) {
        val temp=list.filter {
            it.pay_type != "company_pay"
                    &&it.pay_type != "cash_pay"
                    &&it.pay_type != "wallet_pay"
        }
        mPtyTypeList.clear()
        mPtyTypeList.addAll(temp)
        if (integer==null||integer!=0){
            for (s in mPtyTypeList) {
                if(integer==null){
                    break
                }
                if (s.pay_type_int == integer) {
                    showPayType(s, false)
                    return
                }
            }
        }
        showPayType(mPtyTypeList[0], false)
    }

    // Same as setSupportPayPackage, but the list is sorted by pay_type_int first, so the fallback
    // is the lowest type number.
    private fun setSupportPayWallet(list: List<SupportPayBean>,integer: Int?) {
        val temp=list.filter {
            it.pay_type != "company_pay"
                    &&it.pay_type != "cash_pay"
                    &&it.pay_type != "wallet_pay"
        }
        mPtyTypeList.clear()
        mPtyTypeList.addAll(temp)
        // Sorting by subtraction gives ascending pay_type_int. For example, types 3, 1, 9 become
        // 1, 3, 9.
        mPtyTypeList.sortWith(Comparator { o1, o2 -> o1.pay_type_int - o2.pay_type_int })
        if (integer==null||integer!=0) {
            for (s in mPtyTypeList) {
                if(integer==null) break
                if (s.pay_type_int == integer) {
                    showPayType(s, false)
                    return
                }
            }
        }
            showPayType(mPtyTypeList[0], false)

    }

    // Type 3 shows only type_text. Other types show text, amount and unit, with "%" for type 1.
    // For example, "Off", 20 and type 1 with an empty unit give "Off 20%". Type 2 with unit "USD"
    // gives "Off 5USD", with no space before the unit.
    override fun getCouponDetailSuccess(coupon: DiscountCouponBean) {
        mDiscountCouponBean = coupon
        if (coupon.type == 3) {
            mTvCoupon.text = coupon.type_text
        } else {
            val type = coupon.type_text + " " + coupon.amount + (if (coupon.type == 1) {
                "%"
            } else {
                ""
            }) + coupon.unit
            mTvCoupon.text = type
        }
        mTvCoupon.show()
        mTvCouponNum.gone()

    }

    // The count stays cached for onOrderUnPay to show again. It is shown only when the config
    // allows coupons after finishing, there is no cancel fee and the method is not company pay.
    override fun getUsableCouponCountSuccess(count: UsableCouponCount) {
        mUsableCouponCount = count
        mTvCouponNum.text =
            R.string.discount_coupon_count.getFormattedString(count.count)
        ServiceCityManager.instanceLazy.indexData?.let {
            mTvCouponNum.setVisible(
                it.configs.finished_is_can_use_coupon == 1 && !isCancelFee && mPayTypeBean?.pay_type != "company_pay"
            )
        }
        mTvCoupon.show()
    }

    // Rebuilds the list for the current mode. In order mode it selects again the entry of the same
    // pay_type. Card rows must also match the selected card id, which must be positive. An
    // unaffordable wallet falls back to the first entry. If nothing was selected before, nothing
    // gets selected here.
    override fun onSupportPaysSuccess(list: List<SupportPayBean>) {
      if (isBuyPackage){
          setSupportPayPackage(list,mPayTypeBean?.pay_type_int)
      }else if (isTopUpWallet){
          setSupportPayWallet(list,mPayTypeBean?.pay_type_int)
      }else{
          mPtyTypeList.clear()
          mPtyTypeList.addAll(updatePayList(list))
          setCompanyDes()
          for (s in mPtyTypeList) {
              isCanSelectWalletPay(s)
              if (s.pay_type == mPayTypeBean?.pay_type) {
                  var bean = s
                  //先判断是钱包支付，并且不是可用钱包，隐式支付使用第一个
                  if (s.pay_type == "wallet_pay"&&s.isCanSelect!=null&&s.isCanSelect==false) {
                      bean = mPtyTypeList[0]
                  }else if (mPayTypeBean?.pay_type=="visa"){
                     if (mPayTypeBean?.card_id!! != s.card_id || s.card_id <= 0){
                         continue
                     }
                  }
                  showPayType(bean, false)
              }
          }
      }
        // An open selection dialog is refreshed so it shows the new list.
        if (mDlgPayType.isShowing) {
            mDlgPayType.updateData(mPtyTypeList, mPayTypeBean, 2)
        }
    }

    override fun getMemberCardSuccess(memberBean: MemberBean?) {
        this.mMemberBean = memberBean
        if (memberBean != null) {
            mTvCoupon.text = memberBean.name
        }
        mTvCoupon.show()
        mTvCouponNum.gone()

    }

    // mMemberBean must not be null, because the member dialog is built with it.
    fun getUseMemberSuccess(
        order_id: String, data: UseCouponBean, mMemberBean: MemberBean?
    ) {
        this.mMemberBean = mMemberBean
        mUseCouponBean = data
        UseCouponDialogFragment.newMemberInstance(order_id, data, mMemberBean!!, useCouponListener).show(supportFragmentManager, "use_coupon")
    }

    fun getUsedCouponPriceSuccess(order_id: String, bean: UseCouponBean) {
        mUseCouponBean = bean
        UseCouponDialogFragment.newCouponInstance(order_id, bean, useCouponListener).show(supportFragmentManager, "use_coupon")
    }

    // Both callbacks show the discounted amount and coupon label. If the order returned by the
    // dialog is already paid, a status check with code 1 starts.
    private val useCouponListener = object : UseCouponDialogFragment.UseCouponSuccessListener {
        override fun onCouponSelected(bean: OrderInfoBean) {
            mMemberBean?.let {
                mTvCoupon.text = it.name
            }
            mUseCouponBean?.let {
                mTvAmount.text = it.currency_code + " " + it.discount_price_str
            }
            mTvCoupon.show()
            mTvCouponNum.gone()
            if (bean.isPay()) {
                mPayTypeBean?.pay_type?.let {
                    checkPayStatus(1, it)
                }
            }
        }

        override fun onCouponConfirmed(bean: OrderInfoBean) {
            mUseCouponBean?.let {
                mTvAmount.text = it.currency_code + " " + it.discount_price_str
                mTvCoupon.text = it.coupon_text
            }
            mTvCoupon.show()
            mTvCouponNum.gone()
            if (bean.isPay()) {
                mPayTypeBean?.pay_type?.let {
                    checkPayStatus(1, it)
                }
            }
        }
    }

    // Fills company_des on company-pay rows only after the member info has arrived. Credit lower
    // than the online total gives the insufficient-credit text. Otherwise, including when there is
    // no cost detail or parsing fails, it shows the available credit in parentheses.
    private fun setCompanyDes() {
        if (mEnpMemberInfoBean != null) {
            for (s in mPtyTypeList) {
                if (s.pay_type == "company_pay") {
                    try {
                        val needStr = mPriceDetail?.display_online_pay_total?.split(" ")
                        if (needStr != null) {
                            if (needStr.size >= 2) {
                                val need = needStr[1].toDouble()
                                 if (need > (mEnpMemberInfoBean?.last_amount ?: 0.0)) {
                                     s.company_des = getString(R.string.insufficient_credit)
                                    continue
                                }
                            }
                        }


                    } catch (e: Exception) {
                    }
                    s.company_des = "(${
                        String.format(
                            getString(R.string.available_credit_usd),
                            mEnpMemberInfoBean?.last_amount_txt
                        )
                    })"
                }
            }
        }
    }

    override fun getEnpMemberInfoSuccess(bean: EnpMemberInfoBean) {
        this.mEnpMemberInfoBean = bean.info
        setCompanyDes()
    }

    // When isShowDetail is true, which is the detail-tap path, the breakdown dialog opens right
    // away.
    override fun onCostDetailSuccess(bean: OrderPriceDetailBean, isShowDetail: Boolean) {
        mPriceDetail = bean
        showData(bean)
        if (isShowDetail) {
            showMoneyDetail()
        }
    }

    // The server amounts replace the ones that came with the intent.
    private fun showData(data: OrderPriceDetailBean) {
        mTvAmount.text = data.display_online_pay_total
        mTvReference.text = data.display_secondary_online_pay_total
        if (data.has_enp_discount == 1) {
            mTvDiscount.text = data.tip
        }
        mTvDiscount.gone()
    }

    // Requires mPriceDetail to be set. Both callers reach it only after cost detail has arrived.
    private fun showMoneyDetail() {
        if (mDialogCost == null) {
            mDialogCost = PriceDetailDialog(this)
        }
        mDialogCost?.showPriceDetail(mPriceDetail!!)
    }

    override fun onOrderPaid(order: OrderInfoBean) {
        finishOrder()
    }

    // Ignored in top-up and package mode. When the order has a coupon, a cached coupon detail is
    // shown again; otherwise the coupon is applied through payOrder unless there is a cancel fee.
    // Without a coupon, a count that was never loaded triggers payByNorraRen, and a known count is
    // shown again.
    override fun onOrderUnPay(order: OrderInfoBean, msg: String) {
        if (isTopUpWallet || isBuyPackage) return
        if (order.coupon_id != 0) {
            mDiscountCouponBean?.let {
                getCouponDetailSuccess(it)
                return
            }
            if (!isCancelFee) {
                mOrder?.let {
                    mPresenter.payOrder(it, order.coupon_id.toString())
                }
            }
        } else {
            LogUtils.e("企业支付 mUsableCouponCount $mUsableCouponCount")
            if (mUsableCouponCount == null) {
                mOrder?.let {
                    mPresenter.payByNorraRen(it, cardType)
                }
            } else {
                getUsableCouponCountSuccess(mUsableCouponCount!!)
            }
        }
    }

    // The payment retries only if the user confirms the dialog.
    override fun onOrderPayUnFinish(order_id: String, pay_type: String, msg: String) {
        alertDialog {
            setMessage(msg)
            positiveButtonRes { mPresenter.payByAba(order_id, pay_type) }
            show()
        }
    }

    override fun onOrderVisaPayUnFinish(
        order_id: String,
        pay_type: String,
        msg: String,
        cardId: Int
    ) {
        alertDialog {
            setMessage(msg)
            positiveButtonRes { mPresenter.payByWing(order_id, pay_type, cardId) }
            show()
        }
    }

    // The order holder is removed here, so OrderManager stops calling back into a destroyed
    // screen.
    override fun onDestroy() {
        super.onDestroy()
        unloading()
        EventBus.getDefault().unregister(this)
        OrderManager.instance.removeOrderHolder(this.mOrderHolder)
    }

    // When the user comes back from a payment app or page, a status check with code 1 runs after a
    // delay. It runs only if the screen is still visible and a method is selected.
    override fun onResume() {
        super.onResume()
        mIsVisible = true
        delayFunc {
            if (mIsVisible) {
                mPayTypeBean?.pay_type?.let {
                    checkPayStatus(1, it)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mIsVisible = false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_service -> {
                // The service number is read from SPUtils under "sp_service_phone".
                val mobile = SPUtils.getInstance().getString("sp_service_phone").toString()
                //弹出提示拨打电话对话框
                AlertDialog.Builder(this).setTitle(R.string.dialog_call_phone_title)
                    .setMessage(getString(R.string.dialog_call_phone_content, mobile))
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton(R.string.contact_call_text) { di, i ->
                        mobile.dialPhone(UIUtil.getContext())
                    }.show().apply {
                        window?.run {
                            val lp = attributes
                            lp.dimAmount = 0.3F
                        }
                        window?.addFlags(2)
                    }
            }
            // Without cached cost detail, this requests it with isShowDetail set, so
            // onCostDetailSuccess opens the dialog. An empty order id, as in top-up and package
            // mode, does nothing.
            R.id.tv_detail -> {
                if (mPriceDetail == null) {
                    if (TextUtils.isEmpty(mOrderId)) {
                        return
                    }
                    mPresenter.getCostDetail(mOrderId, mPayTypeBean?.pay_type_int.toString(), true,mPayTypeBean?.card_id?:0)
                    return
                }
                showMoneyDetail()
            }
            R.id.tv_coupon_num -> {
            }
            R.id.tv_pay_type -> {
                // The dialog opens with the current list, and onSupportPaysSuccess refreshes it
                // when the new list arrives.
                mDlgPayType.apply { updateData(mPtyTypeList, mPayTypeBean, 2); show() }
                mPresenter.loadSupportPays()
            }
        }
    }

    // Stores the selection, or clears it when isAddCard is set, while the label still shows
    // payBean. A null bean restores the default label and icon. Unknown pay types, and card rows
    // with a cate other than 0 to 2, keep the new label but the previous icon.
    internal fun showPayType(payBean: SupportPayBean?, isAddCard: Boolean) {
        mPayTypeBean = if (isAddCard) null else payBean
        if (payBean == null) {
            mTvPayType.setLeftDrawableRes(R.drawable.ic_pay_type)
            mTvPayType.text = R.string.pay_mode.getStringRes(this)
            return
        }
        mTvPayType.text = payBean.label
        LogUtils.e("企业支付 ${payBean.label}")
        when (payBean.pay_type) {
            "abapay" -> {
                mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_aba_pay_selected, R.drawable.arrow_right)
            }
            "norraren_pay" -> {
                mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_norraren_pay_selected, R.drawable.arrow_right)
            }
            "acleda" -> {
                mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_acleda, R.drawable.arrow_right)
            }
            "wing" -> {
                mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_wing, R.drawable.arrow_right)
            }
            "visa" -> {
                if (payBean.card_id != 0) {
                    when (payBean.cate) {
                        0 -> {
                            mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_add_visa, R.drawable.arrow_right)
                        }
                        1 -> {
                            mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_visa, R.drawable.arrow_right)
                        }
                        2 -> {
                            mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_master, R.drawable.arrow_right)
                        }
                        else -> return
                    }
                } else {
                    mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_add_visa, R.drawable.arrow_right)
                }
            }
            "kess_wxpay" -> {
                mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_wx_pay_selected, R.drawable.arrow_right)
            }
            "wallet_pay" -> {
                mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_wallet_pay_selected, R.drawable.arrow_right)
            }
            "cash_pay" -> {
                mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_cash_pay_selected, R.drawable.arrow_right)
            }
            "kess_alipay" -> {
                mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_ali_pay_selected, R.drawable.arrow_right)
            }
            "company_pay" -> {
                mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_enterprise_avatar, R.drawable.arrow_right)
            }
            "cmcbpay" -> {
                mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_cmcb_selected, R.drawable.arrow_right)
            }
            "lema_pay" -> {
                mTvPayType.setDrawLeftRightIconInter(R.drawable.ic_lema_pay_selected, R.drawable.arrow_right)
            }
            else -> return
        }
    }

    // Routes the status check by mode. Order mode skips it once the order is marked paid. Callers
    // pass 1 after returning to the screen and 3 after a NorraRen result.
    private fun checkPayStatus(payStatus: Int, payType: String) {
        if (isBuyPackage){
            mPresenter.payByVisa("",payStatus,payType)
        }else{
            if (isTopUpWallet) {
                mPresenter.checkPayFinishStatus("", payStatus, payType, isTopUpWallet)
            } else if (mOrder?.pay_status != 1) {
                mOrder?.order_id?.let {
                    mPresenter.checkPayFinishStatus(it, payStatus, payType)
                }
            }
        }
    }

    // Returns a sorted copy and leaves the input untouched. For enterprise orders the type-9 entry
    // is also moved to the front. For example, 3, 9, 1 becomes 9, 1, 3.
    private fun updatePayList(data: List<SupportPayBean>): MutableList<SupportPayBean> {
        val list = data.toMutableList()
        if (OrderManager.instance.isEnterpriseOrder()) {
            list.sortWith(Comparator { o1, o2 -> o1.pay_type_int - o2.pay_type_int })
            LogUtils.e("企业支付size ${list.size}")
            var wallet: SupportPayBean? = null
            for (s in list) {
                if (s.pay_type_int == 9) {
                    wallet=s
                }
            }
            if (wallet != null) {
                list.remove(wallet)
                list.add(0, wallet)
            }
        } else {
            list.sortWith(Comparator { o1, o2 -> o1.pay_type_int - o2.pay_type_int })
        }
        return list
    }

    // Runs the success sequence, then removes the event if it was posted as sticky, so it is not
    // delivered again.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        finishOrder()
        EventBus.getDefault().removeStickyEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayStatusEvent(event: PayStatusEvent) {
        waitCheckPayStatus()
    }

    // second is the start time in milliseconds. The remaining time uses whole elapsed seconds: a
    // check started 3.4 s ago shows "(7S)". Values outside 1 to 10 show only the base text.
    override fun onPayStatusCountDown(second: Long) {
        val remainTime = (10 - (System.currentTimeMillis() - second) / 1000)
        var timeStr = getString(R.string.checking_pay_status)
        remainTime.let {
            if (it in 1..10) {
                timeStr += " ($it" + "S)"
            }
        }
        mTvCheckingHint.text = timeStr
    }

    // Restores the pay button so the user can try again.
    override fun circulationCheckOrderPayStatusFail() {
        mRltCheckStatus.gone()
        mBtnPay.visible()
    }
    // Tracks the purchase click with status 0, while finishOrder sends 1 for a completed purchase.
    override fun couponPackBuyClickPoint() {
        if (isBuyPackage) {
            SensorsManager.trackCouponPackBuyClick(
                packageStrategyId.toString(),
                packageStrategyName,
                0,
                mPayTypeBean?.pay_type ?: "",
                mPrice
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    // In order mode the back key is swallowed for both press and release. The other modes keep
    // normal back behaviour.
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (isTopUpWallet||isBuyPackage) {
            return super.dispatchKeyEvent(event)
        }
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1312 is the NorraRen result. A reported success starts a status check, and any other
        // result shows the returned message if there is one.
        if (Activity.RESULT_OK == resultCode && requestCode == 1312) {
            val message = data?.getStringExtra("result_message") ?: ""
            // A missing pay_status reads as 0 and is treated as not paid.
            val payStatus = data?.getIntExtra("pay_status", 0) ?: 0
            if (payStatus == 1) {
                if (isTopUpWallet) {
                    waitCheckPayStatus()
                } else {
                    checkPayStatus(3, "norraren_pay")
                }
            } else if (!TextUtils.isEmpty(message)) {
                ToastUtils.showShort(message)
            }
        }
    }

    // Intent extra keys shared by the three starters and initData.
    companion object {
        const val ORDER = "order"
        const val ORDER_ID = "order_id"
        const val ORDER_AMOUNT = "order_amount"
        const val ORDER_REFERENCE_AMOUNT = "order_reference_amount"
        const val SHOW_PAY_CONFIRM_MSG = "show_pay_confirm_msg"
        const val IS_TOP_UP_WALLET = "is_top_up_wallet"
        const val WALLET_STRATEGY_ID = "wallet_strategy_id"
        const val PACKAGE_NAME = "package_name"
        const val IS_BUY_PACKAGE = "is_buy_package"
        const val PACKAGE_ID = "package_id"
        const val PAY_TYPE = "pay_type"
        const val MEMBER_ID = "member_id"
        const val COUPON_ID = "coupon_id"
        const val ABA_SCHEME = "abamobilebank"
        const val ABA_DOMAIN = "ababank.com"
        /**
         * Order and top-up starts use REQUEST_CODE, and package purchases use
         * PACKAGE_REQUEST_CODE, so the caller can tell the results apart.
         */
        const val REQUEST_CODE = 1012
        const val PACKAGE_REQUEST_CODE = 1013

        /**
         * No ORDER or ORDER_ID is put here, so mOrder is null and mOrderId is empty in package
         * mode.
         */
        fun startBuyPackage(
            context: Activity,
            packageId: Int,
            packageName: String,
            amount: String?,
            referenceAmount: String?
        ) {
            val intent = Intent(context, PayDetailActivity::class.java)
            intent.putExtra(ORDER_AMOUNT, amount)
            intent.putExtra(ORDER_REFERENCE_AMOUNT, referenceAmount)
            intent.putExtra(IS_BUY_PACKAGE, true)
            intent.putExtra(PACKAGE_NAME, packageName)
            intent.putExtra(PACKAGE_ID, packageId)
            context.startActivityForResult(intent, PACKAGE_REQUEST_CODE)
        }

        /**
         * The only starter that passes the order. The pay type, coupon, member and confirm-message
         * extras all default to "no value".
         */
        fun start(
            context: Activity,
            order: OrderInfoBean,
            amount: String? = "",
            referenceAmount: String? = "",
            payType: Int? = 0,
            couponId: Int? = 0,
            memberId: Int? = 0,
            showPayConfirmMsg: String? = "",
            isTopUpWallet: Boolean? = false,
            walletStrategyId: String? = ""
        ) {
            val intent = Intent(context, PayDetailActivity::class.java)
            intent.putExtra(ORDER, order)
            intent.putExtra(ORDER_ID, order.order_id)
            intent.putExtra(ORDER_AMOUNT, amount)
            intent.putExtra(ORDER_REFERENCE_AMOUNT, referenceAmount)
            intent.putExtra(PAY_TYPE, payType)
            intent.putExtra(COUPON_ID, couponId)
            intent.putExtra(MEMBER_ID, memberId)
            intent.putExtra(SHOW_PAY_CONFIRM_MSG, showPayConfirmMsg)
            intent.putExtra(IS_TOP_UP_WALLET, isTopUpWallet)
            intent.putExtra(WALLET_STRATEGY_ID, walletStrategyId)
            context.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * Puts only amounts, the top-up flag and the strategy id. The pay type is absent, so
         * initData reads it as 0.
         */
        fun startTopUpWallet(
            context: Activity,
            amount: String?,
            referenceAmount: String?,
            isTopUpWallet: Boolean?,
            walletStrategyId: String?
        ) {
            val intent = Intent(context, PayDetailActivity::class.java)
            intent.putExtra(ORDER_AMOUNT, amount)
            intent.putExtra(ORDER_REFERENCE_AMOUNT, referenceAmount)
            intent.putExtra(IS_TOP_UP_WALLET, isTopUpWallet)
            intent.putExtra(WALLET_STRATEGY_ID, walletStrategyId)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
