/*
 * Shows one welfare coupon's details and lets the user call the merchant, open the shop page or
 * map, or void the coupon. The companion starters put "coupon_id" or "send_id" and "show_btn" into
 * the intent. onCreate reads these and asks the presenter to exchange the send id or load the
 * coupon by id. The presenter answers through showWelfareCouponDetail, which stores the bean and
 * fills the views. The click handlers set up in initEvent read that stored bean, so they do
 * nothing until a detail has arrived.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.dialPhone
import com.zennorel.core.ext.formatAmountAfterDollar
import com.zennorel.core.ext.formatPercentText
import com.zennorel.core.ext.formatAmountAfterDollar
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.contract.WelfareCouponDetailsContract
import com.zennorel.passenger.ui.home.impl.WelfareCouponDetailsImpl
import com.zennorel.passenger.ui.home.manager.VoidCouponManager
import com.zennorel.passenger.ui.home.model.WelfareCouponDetailsBean
import com.zennorel.passenger.ui.life.ShopDetailsActivity
import com.zennorel.passenger.ui.life.ShopMapActivity
import com.zennorel.passenger.ui.life.model.ShopInfoBean
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class WelfareCouponDetailsActivity : BaseMvpActivity<WelfareCouponDetailsContract.View,
        WelfareCouponDetailsContract.Presenter>(), WelfareCouponDetailsContract.View {

    /**
     * The presenter is created when the activity is constructed, so it exists before onCreate
     * issues the first request.
     */
    override var mPresenter: WelfareCouponDetailsContract.Presenter = WelfareCouponDetailsImpl()

    override fun getLayoutResource(): Int = R.layout.activity_welfare_coupon_details

    /**
     * Stays null until showWelfareCouponDetail runs, and every click handler reads it through safe
     * calls.
     */
    private var bean: WelfareCouponDetailsBean? = null

    /**
     * Fills the views from one coupon bean, choosing the amount format by cate. For cate 1 with
     * amount "20", both amount views show "20%off". For cate 2 or 3 with amount "5", both show
     * "$5". Any other cate leaves the amount views as they were.
     */
    override fun showWelfareCouponDetail(bean: WelfareCouponDetailsBean) {
        this.bean = bean
        mTypeTv.text = bean.type_txt
        when (bean.cate) {
            1 -> {
                //折扣券
                mAmountTitle.text = (bean.amount + "%off").formatPercentText(24)
                mDollarTv.text = (bean.amount + "%off")
            }
            2, 3 -> {
                //优惠券
                mAmountTitle.text = ("$" + bean.amount).formatAmountAfterDollar(24)
                mDollarTv.text = ("$" + bean.amount)
            }
            // Here type_txt replaces the amount as the title and the type label is hidden, while
            // the raw amount goes to the redeem view.
            4 -> {
                mTypeTv.gone()
                mAmountTitle.text = bean.type_txt?.formatAmountAfterDollar(22, false)
                mDollarTv.text = bean.amount
            }
        }
        mCouponNameTv.text = bean.name
        mCouponDeadlineTv.text = bean.expire_time_txt
        // The same expiry text appears both under the name and in the valid-period row.
        mValidPeriodTv.text = bean.expire_time_txt
        mUnAvailableOnTv.text = bean.not_use_day
        mAvailableOfTimeTv.text = bean.between_time_txt
        // On API 24 and above the flag-taking overload with compact mode is used, and older
        // releases fall back to the single-argument form.
        val descriptionText: Spanned = if (Build.VERSION.SDK_INT >= 24) {
            Html.fromHtml(bean.description, Html.FROM_HTML_MODE_COMPACT)
        }else{
            Html.fromHtml(bean.description)
        }
        mTermsAndConditionsRuleTv.text = descriptionText
        // When merchant is null the merchant views keep whatever the layout gave them.
        bean.merchant?.let {
            mMerchantNameTv.text = it.name
            // Status and hours are joined with two spaces, so "Open" and "9:00-18:00" become "Open
            // 9:00-18:00".
            mShopStatusTv.text = it.status_txt + "  " + it.job_time_txt
            mAddressTv.text = it.address
        }
    }

    /**
     * Each view is looked up on first access, so none may be touched before the layout is
     * inflated.
     */
    private val mTypeTv by lazy {
        findViewById<TextView>(R.id.tv_title_type)
    }

    private val mCouponNameTv by lazy {
        findViewById<TextView>(R.id.tv_coupon_name)
    }

    private val mCouponDeadlineTv by lazy {
        findViewById<TextView>(R.id.tv_coupon_date)
    }

    private val mAmountTitle by lazy {
        findViewById<TextView>(R.id.tv_title_amount)
    }

    private val mValidPeriodTv by lazy {
        findViewById<TextView>(R.id.tv_valid_period)
    }

    private val mUnAvailableOnTv by lazy {
        findViewById<TextView>(R.id.tv_unavailable_on)
    }

    private val mDollarTv by lazy {
        findViewById<TextView>(R.id.tv_redeem)
    }

    private val mAvailableOfTimeTv by lazy {
        findViewById<TextView>(R.id.tv_available_of_time)
    }

    private val mTermsTitleTv by lazy {
        findViewById<TextView>(R.id.tv_terms_conditions_title)
    }

    private val mTermsAndConditionsRuleTv by lazy {
        findViewById<TextView>(R.id.tv_terms_conditions_rule)
    }

    private val mMerchantNameTv by lazy {
        findViewById<TextView>(R.id.tv_merchant_name)
    }

    private val mShopStatusTv by lazy {
        findViewById<TextView>(R.id.tv_shop_status)
    }

    private val mPhoneIv by lazy {
        findViewById<ImageView>(R.id.iv_phone)
    }

    private val mAddressTv by lazy {
        findViewById<TextView>(R.id.tv_coupon_address)
    }

    private val mAddressRl by lazy {
        findViewById<RelativeLayout>(R.id.rl_address)
    }

    private val mMerchantInfoCl by lazy {
        findViewById<ConstraintLayout>(R.id.cl_shop)
    }

    private val mVoid by lazy { findViewById<TextView>(R.id.tv_void) }

    private val mFlVoid by lazy { findViewById<View>(R.id.fl_confirm) }

    /**
     * Each throttled stream passes only the first click in any 500 ms window, so a double tap does
     * not dial twice or open two screens.
     */
    fun initEvent() {
        RxView.clicks(mPhoneIv).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    this@WelfareCouponDetailsActivity.bean?.merchant?.merchant_phone?.dialPhone(this@WelfareCouponDetailsActivity)
                }
        RxView.clicks(mMerchantInfoCl).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    bean?.merchant?.let {
                        val nowLocation = OrderManager.instance.location
                        ShopDetailsActivity.start(this@WelfareCouponDetailsActivity, it.merchant_id, nowLocation.latitude, nowLocation.longitude)
                    }
                }
        RxView.clicks(mAddressRl).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    bean?.merchant?.let {
                        // Copies the merchant into the shape the map screen takes, with lat and
                        // lng turned into strings.
                        val bean = ShopInfoBean().apply {
                            lat = it.lat.toString()
                            lng = it.lng.toString()
                            address = it.address
                            name = it.name
                            merchant_id = it.merchant_id
                            merchant_phone = it.merchant_phone
                        }
                        ShopMapActivity.start(this@WelfareCouponDetailsActivity, bean)
                    }
                }
        // Uses a plain listener without throttling. The trailing lambda hides the void button when
        // VoidCouponManager invokes it.
        mVoid.setOnClickListener {
            bean?.let {
                VoidCouponManager.show(it.void_code, it.id.toString(), this@WelfareCouponDetailsActivity,
                        it.name) {
                    mVoid.gone()
                }
            }
        }
    }

    /**
     * A missing "show_btn" extra counts as true, so the void area shows unless a caller passes
     * false.
     */
    fun initView() {
        if (intent.getBooleanExtra("show_btn", true)) {
            mFlVoid.visible()
        } else {
            mFlVoid.gone()
        }
        // The terms title is drawn bold through its paint rather than through a typeface.
        mTermsTitleTv.paint.isFakeBoldText = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        initView()
        // A non-empty send_id wins over coupon_id. A coupon_id is used only when it is above zero,
        // and the default of -1 fails that test. With neither present, nothing is requested and
        // the screen stays unfilled.
        intent.getIntExtra("coupon_id", -1).let { couponId ->
            val sendId = intent.getStringExtra("send_id")
            if (!TextUtils.isEmpty(sendId)) {
                mPresenter.exchangeWelfareCoupon(sendId!!)
            } else if (couponId > 0) {
                mPresenter.loadWelfareCouponDetail(couponId)
            }
        }
        // Runs after the request is issued, and the handlers still see a null bean until the
        // presenter replies.
        initEvent()
    }

    companion object {
        /**
         * @param couponId 优惠劵id
         */
        fun startWithCouponId(context: Activity, couponId: Int, showVoid: Boolean) {
            val intent = Intent(context, WelfareCouponDetailsActivity::class.java)
            intent.putExtra("coupon_id", couponId)
            intent.putExtra("show_btn", showVoid)
            context.startActivityForResult(intent, 17)
        }

        /**
         * Opens the detail from a send id, which onCreate exchanges through the presenter. The
         * void area is always shown, and the request code is the same as in startWithCouponId.
         */
        fun startWithSendId(context: Activity, sendId: String) {
            val intent = Intent(context, WelfareCouponDetailsActivity::class.java)
            intent.putExtra("send_id", sendId)
            intent.putExtra("show_btn", true)
            context.startActivityForResult(intent, 17)
        }
    }
}
