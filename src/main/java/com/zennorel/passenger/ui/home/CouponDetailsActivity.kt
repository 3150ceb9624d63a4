package com.zennorel.passenger.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.WebViewActivity
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.removeLastChar
import com.zennorel.core.ext.setClickableKeyword
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.home.adapter.CouponDetailsListAdapter
import com.zennorel.passenger.ui.home.contract.CouponPackageDetailsContract
import com.zennorel.passenger.ui.home.impl.CouponPackageDetailsImpl
import com.zennorel.passenger.ui.home.model.CouponPackageBean
import com.zennorel.passenger.ui.home.model.CouponStatusEvent
import com.zennorel.passenger.ui.home.model.PayCouponPackageSuccessEvent
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import com.lihang.ShadowLayout

import java.text.DecimalFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CouponDetailsActivity : BaseMvpActivity<CouponPackageDetailsContract.View, CouponPackageDetailsContract.Presenter>(), CouponPackageDetailsContract.View {
    private var timeDownText: TextView? = null
    private var upperLimitText: TextView? = null
    private var ruleText: TextView? = null
    private var payLayout: ShadowLayout? = null
    private var bubbleText: TextView? = null
    private var statusText: TextView? = null
    private var priceHintText: TextView? = null
    private var couponList: RecyclerView? = null
    private lateinit var couponDetailsListAdapter: CouponDetailsListAdapter
    private var packageBean: CouponPackageBean? = null
    private var countDownTimer: CountDownTimer? = null
    private var startTime: Long = 0
    private var pauseTime: Long = 0
    private var agreementUrl: String = ""
    private var packageId: String? = ""

    override fun getLayoutResource(): Int = R.layout.activity_coupon_details

    override var mPresenter: CouponPackageDetailsContract.Presenter = CouponPackageDetailsImpl()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        initView()
        initData()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The viewing time runs from the first onResume to the last onPause, in whole seconds.
            // For example, 65400 ms gives "65".
            SensorsManager.trackVoucherPackDetailView(packageBean?.id.toString(),
                packageBean?.name,
                if ((packageBean?.current_inventory ?: 0) > 0) 1 else 0,
                packageBean?.coupons?.let {
                    // Coupon ids are joined with commas and the trailing comma is then dropped, so
                    // ids 3 and 7 give "3,7". No coupons, or a null list, gives "".
                    var couponId = ""
                    it.forEach {
                        couponId += "${it.id},"
                    }
                    if (!TextUtils.isEmpty(couponId)) couponId.removeLastChar() else ""
                } ?: "",
                ((pauseTime - startTime) / 1000).toString())
        } catch (e: Exception) {
        }
        // Any exception from the tracking call is discarded, so the unregister and timer cancel
        // below still run.
        EventBus.getDefault().unregister(this@CouponDetailsActivity)
        countDownTimer?.cancel()
    }

    override fun onPause() {
        super.onPause()
        pauseTime = SystemClock.elapsedRealtime()
    }

    override fun onResume() {
        super.onResume()
        // startTime is only set on the first resume, so coming back from the background does not
        // restart the measured time.
        if (startTime == 0L) {
            startTime = SystemClock.elapsedRealtime()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onPaySuccessEvent(event: PayCouponPackageSuccessEvent) {
        // The status event is posted with its defaults before this screen closes.
        postStatusEvent()
        finish()
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun showPackageError(error: String) {
        // On a load error, the screen posts the default status event and closes.
        postStatusEvent()
        finish()
    }

    /**
     * A null bean opens nothing.
     */
    override fun onQueryPackageSuccess(bean: CouponPackageBean?) {
        bean?.let {
            // The price passed on is the sell amount prefixed with "USD ".
            PayDetailActivity.startBuyPackage(this@CouponDetailsActivity,
                it.id,
                it.name,
                "USD ${it.sell_amount}",
                it.original_amount_txt)
        }
    }

    override fun onBuyPackageSuccess(bean: CouponPackageBean?) {
        // Every successful load replaces the package and redraws all views from it.
        packageBean = bean
        refreshViews()
    }

    /**
     * Every run of digits is coloured, including the padded day, hour and minute parts of the
     * countdown text.
     */
    private fun highlightNumbers(spannable: Spannable) {
        val pattern = Pattern.compile("\\d+")
        val matcher = pattern.matcher(spannable.toString())
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            // 设置数字的颜色为 colorFF6123
            spannable.setSpan(ForegroundColorSpan(getColorCompat(R.color.color_ff6123)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun updateCountDown(millisUntilFinished: Long, type: Int) {
        // 转化为天、时、分
        val seconds = millisUntilFinished / 1000
        val day = seconds / (24 * 60 * 60)
        val hour = (seconds / (60 * 60)) % 24
        val minute = (seconds / 60) % 60
        val second = seconds % 60

        // 格式化显示
        val decimalFormat = DecimalFormat("00")
        val text: String
        // Type 1 is the not-yet-started state and counts down to the start. Every other type uses
        // the ending text.
        text = if (type == 1) {
            String.format(getString(R.string.coupon_start_time_down),
                decimalFormat.format(day), decimalFormat.format(hour), decimalFormat.format(minute))
        } else {
            String.format(getString(R.string.coupon_end_time_down),
                decimalFormat.format(day), decimalFormat.format(hour), decimalFormat.format(minute))
        }
        val spannable = SpannableString(text)
        highlightNumbers(spannable)
        timeDownText?.text = spannable
    }

    fun startCountDown(endTime: Long, status: Int) {
        if (timeDownText?.visibility == View.GONE) {
            timeDownText?.visible()
        }
        // endTime is in epoch seconds and Date().time in milliseconds, so endTime 1000 with a
        // clock of 400000 ms gives 600000 ms, a ten-minute countdown. An end time already past
        // gives a zero or negative span, which makes the timer finish almost at once.
        val millisInFuture = endTime * 1000 - Date().time
        val countDownInterval = 1000L

        // 创建并启动倒计时
        countDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                updateCountDown(millisUntilFinished, status)
            }

            // Status 1 moves to 2, and the refresh that follows starts a new countdown toward
            // end_time. Status 2 and status 3 move to 4, ended, so the refresh starts no new
            // countdown.
            override fun onFinish() {
                if (status == 1) {
                    packageBean?.status = 2
                } else if (status == 2 || status == 3) {
                    // 已结束
                    packageBean?.status = 4
                }
                // When no package is loaded, the event carries the text "null" and status 4.
                postStatusEvent(packageBean?.id.toString(), packageBean?.status ?: 4)
                refreshViews()
            }
        }.start()
    }

    /**
     * With no arguments, the event carries id "-1" and status 0.
     */
    fun postStatusEvent(id: String = "-1", status: Int = 0) {
        CouponStatusEvent.post(id, status)
    }

    fun initData() {
        packageId = intent.getStringExtra("package_id")
        // A missing or empty package id closes the screen before any request is made.
        if (TextUtils.isEmpty(packageId)) {
            ToastUtils.showShort(getString(R.string.common_load_data_error))
            finish()
            return
        }
        if (!TextUtils.isEmpty(packageId)) {
            mPresenter.buyPackage(packageId!!)
        } else {
            ToastUtils.showShort(getString(R.string.common_load_data_error))
        }
    }

    fun initListener() {
        payLayout?.let {
            RxView.clicks(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Taps do nothing until the package has been loaded into packageBean.
                    packageBean?.let {
                        if (it.status == 2) {
                            if (TextUtils.isEmpty(packageId)) {
                                ToastUtils.showShort(getString(R.string.common_load_data_error))
                                return@subscribe
                            }
                        } else {
                            if (TextUtils.isEmpty(packageId)) {
                                ToastUtils.showShort(getString(R.string.common_load_data_error))
                                return@subscribe
                            }
                        }
                        // The query result arrives in onQueryPackageSuccess, which opens the
                        // payment page.
                        mPresenter.queryPackageDetail(packageId!!)
                    }
                }
        }
    }

    fun initView() {
        EventBus.getDefault().register(this@CouponDetailsActivity)
        setTransparentBar(true)
        toolbar.setBackgroundColor(ContextCompat.getColor(this@CouponDetailsActivity, R.color.transparent))
        timeDownText = findViewById(R.id.tv_time_down)
        upperLimitText = findViewById(R.id.tv_upper_limit)
        ruleText = findViewById(R.id.tv_rule)
        val ruleLayout = findViewById<LinearLayout>(R.id.ll_rule)
        payLayout = findViewById(R.id.sl_pay)
        bubbleText = findViewById(R.id.tv_bubble)
        statusText = findViewById(R.id.tv_status)
        priceHintText = findViewById(R.id.tv_price_hint)
        couponList = findViewById(R.id.rv_coupon_list)

        priceHintText?.paint?.apply {
            // Assigning flags replaces every flag already set on the paint with strike-through
            // alone.
            this.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }

        ruleText?.let {
            // Only the rules keyword is clickable. A tap opens the agreement page, and only once a
            // non-empty URL has been built in refreshViews.
            it.setClickableKeyword(getString(R.string.lm_car_coupon_rules_regulations), getString(R.string.lm_car_coupon_rules), getColorCompat(R.color.color_ff6123)) {
                if (!TextUtils.isEmpty(agreementUrl)) {
                    WebViewActivity.start(this, this.agreementUrl)
                }
            }
        }
        couponList?.layoutManager = LinearLayoutManager(this)
        couponDetailsListAdapter = CouponDetailsListAdapter()
        couponList?.adapter = couponDetailsListAdapter
        couponDetailsListAdapter.setOnItemChildClickListener { _, _, i ->
            // 展开或收起点击的优惠券
            val couponItem = couponDetailsListAdapter.getItem(i)
            // Taps on a position with no item are ignored. Otherwise only that row is redrawn with
            // its expanded state flipped.
            if (couponItem != null) {
                couponItem.isExpanded = !couponItem.isExpanded
                couponDetailsListAdapter.notifyItemChanged(i)
            }
        }
    }

    fun refreshViews() {
        packageBean?.let {
            // Every "/" is removed from the path before it is joined to the host, so "/a/b.html"
            // becomes "ab.html".
            agreementUrl = if (TextUtils.isEmpty(it.agreement_url)) ""
            else "${ApiManager.host}${it.agreement_url.replace("/", "")}"
            // Status 1 is not started, 2 is on sale, 3 is sold out, 4 is ended and 5 means the
            // purchase limit has been reached. Any other value is drawn as ended.
            when (it.status) {
                1 -> {
                    // 未开抢
                    payLayout?.setGradientColor(ContextCompat.getColor(this, R.color.color_05D592),
                        ContextCompat.getColor(this, R.color.color_05D592))
                    payLayout?.setShadowColor(ContextCompat.getColor(this, R.color.color_15_05D592))
                    bubbleText?.visible()
                    upperLimitText?.gone()
                    bubbleText?.background = ContextCompat.getDrawable(this, R.drawable.bg_coupon_orange_bubble)
                    // The leading "$" is a literal dollar sign placed before the price. The "${"
                    // that follows starts the interpolation.
                    statusText?.text = "$${it.sell_amount}${getString(R.string.coupon_upcoming_deals)}" //即将开抢
                    priceHintText?.text = it.original_amount_txt
                    priceHintText?.visible()
                    bubbleText?.setTextColor(ContextCompat.getColor(this, R.color.white))
                    bubbleText?.text = it.max_discount_txt
                    startCountDown(it.begin_time, it.status)
                }
                2 -> {
                    // 已开抢
                    payLayout?.setGradientColor(ContextCompat.getColor(this, R.color.color_FF883B),
                        ContextCompat.getColor(this, R.color.color_FF464D))
                    payLayout?.setShadowColor(ContextCompat.getColor(this, R.color.color_15_FF1F08))

                    bubbleText?.visible()
                    upperLimitText?.gone()
                    bubbleText?.background = ContextCompat.getDrawable(this, R.drawable.bg_coupon_bubble)
                    statusText?.text = "$${it.sell_amount}${getString(R.string.coupon_flash_deals)}"
                    priceHintText?.text = it.original_amount_txt
                    priceHintText?.visible()
                    bubbleText?.setTextColor(ContextCompat.getColor(this, R.color.color_580403))
                    bubbleText?.text = it.max_discount_txt
                    startCountDown(it.end_time, it.status)
                }
                3 -> {
                    // 已卖光
                    payLayout?.setGradientColor(ContextCompat.getColor(this, R.color.color_d8d8d8),
                        ContextCompat.getColor(this, R.color.color_d8d8d8))
                    payLayout?.setShadowColor(ContextCompat.getColor(this, R.color.white))
                    statusText?.text = getString(R.string.coupon_sold_out)
                    bubbleText?.gone()
                    priceHintText?.gone()
                    timeDownText?.visible()
                    upperLimitText?.gone()
                    startCountDown(it.end_time, it.status)
                }
                4 -> {
                    // 已结束
                    payLayout?.setGradientColor(ContextCompat.getColor(this, R.color.color_d8d8d8),
                        ContextCompat.getColor(this, R.color.color_d8d8d8))
                    payLayout?.setShadowColor(ContextCompat.getColor(this, R.color.white))
                    statusText?.text = getString(R.string.coupon_end_of_deal)
                    bubbleText?.gone()
                    priceHintText?.gone()
                    timeDownText?.gone()
                    upperLimitText?.gone()
                }
                5 -> {
                    // 达到购买上限
                    payLayout?.setGradientColor(ContextCompat.getColor(this, R.color.color_d8d8d8),
                        ContextCompat.getColor(this, R.color.color_d8d8d8))
                    payLayout?.setShadowColor(ContextCompat.getColor(this, R.color.white))
                    statusText?.text = getString(R.string.coupon_buy_upper_limit)
                    bubbleText?.gone()
                    priceHintText?.gone()
                    timeDownText?.gone()
                    upperLimitText?.visible()
                    // The limit text is filled with the limit days first, then the limit count.
                    upperLimitText?.text = String.format(R.string.coupon_upper_limit.getStringRes(this), it.limit_days, it.limit_num)
                }
                else -> {
                    payLayout?.setGradientColor(ContextCompat.getColor(this, R.color.color_d8d8d8),
                        ContextCompat.getColor(this, R.color.color_d8d8d8))
                    payLayout?.setShadowColor(ContextCompat.getColor(this, R.color.white))
                    statusText?.text = getString(R.string.coupon_end_of_deal)
                    bubbleText?.gone()
                    priceHintText?.gone()
                    timeDownText?.gone()
                    upperLimitText?.gone()
                }
            }
            // The coupon list is replaced on every refresh, including refreshes triggered by a
            // countdown finishing.
            couponDetailsListAdapter.setNewData(it.coupons)
        }

    }

    companion object {
        /**
         * The id is passed under "package_id", the key that initData reads.
         */
        fun start(context: Context, packageId: String) {
            val intent = Intent(context, CouponDetailsActivity::class.java)
            intent.putExtra("package_id", packageId)
            context.startActivity(intent)
        }
    }
}
