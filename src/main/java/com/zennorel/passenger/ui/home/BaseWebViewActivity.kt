/*
 * Hosts a web page in a ShareWebView under a custom toolbar, with an optional bottom action button
 * driven by a MainBottomBannerV2Bean. onCreate runs initView, which restores url, title and banner
 * from the intent or saved state and sets up the button label, then initListener, which wires
 * progress, title, URL filtering and clicks, then initData, which loads mUrl with extra headers. A
 * tap on the bottom button picks one of four lambdas by the banner's btn value, and most of them
 * switch again on target_type to open screens, load a second URL, copy a code or request a coupon.
 * Subclasses can change closing, headers, title updates and setup through the open methods.
 */
package com.zennorel.passenger.ui.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.zennorel.business.ext.configure
import com.zennorel.business.ext.isValidUrl
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.AdvancedWebView
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.setBottomMargin
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.collection.CollectionLocationActivity
import com.zennorel.passenger.ui.contact.NoticeMainActivity
import com.zennorel.passenger.ui.home.contract.WebCouponContract
import com.zennorel.passenger.ui.home.impl.WebCouponImpl
import com.zennorel.passenger.ui.home.model.MainBottomBannerV2Bean
import com.zennorel.passenger.ui.home.widget.ShareWebView
import com.zennorel.passenger.ui.home.widget.dialog.OpenReceiveCouponSuccessDialog
import com.zennorel.passenger.ui.life.LocalLifeActivity
import com.zennorel.passenger.ui.life.ShopDetailsActivity
import com.zennorel.passenger.ui.life.model.DiscountDataBean
import com.zennorel.passenger.ui.order.AllOrderListActivity
import com.zennorel.passenger.ui.setting.PassengerSettingActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import java.util.LinkedHashMap
import java.util.TimeZone
import java.util.concurrent.TimeUnit

open class BaseWebViewActivity : BaseMvpActivity<WebCouponContract.View, WebCouponContract.Presenter>(),
    WebCouponContract.View {

    /**
     * Assigned only in initParams; initData and onSaveInstanceState read it, so touching it before
     * initView throws UninitializedPropertyAccessException.
     */
    lateinit var mUrl: String
    private lateinit var mTitle: String
    /**
     * Null when launched through start(), in which case initView skips all bottom button setup and
     * button taps do nothing.
     */
    private var bannerBean: MainBottomBannerV2Bean? = null
    override var mPresenter: WebCouponContract.Presenter = WebCouponImpl()
    /**
     * Each view is looked up on first access and cached afterwards.
     */
    val shareWebView: ShareWebView by lazy { findViewById<ShareWebView>(R.id.web_view) }
    val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar) }
    private val mIvClose by lazy { findViewById<View>(R.id.close_iv) }
    val clipBoardBgV: View by lazy { findViewById<View>(R.id.clip_board_bg_v) }
    private val mTitleTv by lazy { findViewById<TextView>(R.id.toolbar_title) }
    private val mRltTitle by lazy { findViewById<LinearLayout>(R.id.rlt_title) }

    /**
     * Returns whatever the toolbar shows now: the intent title or a later page title from
     * onReceivedTitle.
     */
    fun getTitleTextView(): String {
        return mTitleTv.text.toString()
    }

    override fun getLayoutResource(): Int = R.layout.activity_web_view

    open fun closeActivity() {
        finish()
    }

    /**
     * Built fresh on every call and sent as extra headers with each loadUrl here, in initData and
     * for target_type 24. The timezone value is the default zone's short, non-daylight display
     * name.
     */
    open fun getExtraParams(): Map<String, String> {
        val extraHeaders = LinkedHashMap<String, String>()
        extraHeaders["os"] = "Android"
        val mTimezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
        extraHeaders["timezone"] = mTimezone
        extraHeaders["language"] = AppLanguageUtils.cachedLanguages()
        return extraHeaders
    }

    /**
     * The dialog's callback opens MainActivity.
     */
    override fun showWebCoupon(bean: DiscountDataBean) {
        OpenReceiveCouponSuccessDialog(getContext(), bean) {
            MainActivity.start(this)
        }.show()
    }

    open fun initView(savedInstanceState: Bundle?) {
        setWhiteStatus()
        // Must run before the title check because mTitle is lateinit and only initParams assigns
        // it.
        initParams(savedInstanceState)
        // An empty title leaves the toolbar for onReceivedTitle to fill.
        if (mTitle.isNotEmpty()) {
            setTitle(mTitle)
        }
        shareWebView.configure()
        // Without a banner the method stops here, so the bar keeps its layout visibility and the
        // web view keeps its margin.
        val position = bannerBean?.btn ?: return
        // Only 0 hides the bar; any other value shows it, even values above 4 that get no label
        // below.
        if (position == 0) {
            findViewById<LinearLayout>(R.id.llt_bottom_btn).gone()
        } else {
            findViewById<LinearLayout>(R.id.llt_bottom_btn).visible()
        }
        // Waits 500 ms so the bar has a measured height, then raises the web view's bottom margin
        // by that height so the page is not covered.
        delayFunc(500) {
            findViewById<LinearLayout>(R.id.llt_bottom_btn).run {
                shareWebView.setBottomMargin(height)
            }
        }
        val firstBtn = findViewById<TextView>(R.id.tv_first_btn)
        // Values outside 1 to 4 leave the label text from the layout.
        when (position) {
            //跳首页/下单页
            1 -> {
                firstBtn.text = getString(R.string.title_call_car_text)
            }
            //跳转内部页
            2 -> {
                firstBtn.text = getString(R.string.title_go_now_text)
            }
            //复制粘贴板
            3 -> {
                firstBtn.text = getString(R.string.title_copy_code_text)
            }
            //跳领取优惠券
            4 -> {
                firstBtn.text = getString(R.string.title_get_now_text)
            }
        }
    }

    /**
     * The getter builds a new lambda on each access. Targets 10 to 14 open booking flows, and any
     * other target_type does nothing. For example, target 12 with no departure set shows a toast
     * and opens nothing.
     */
    private inline val btn1Clicker: () -> Unit
        get() = {
            bannerBean?.run {
                when (target_type) {
                    10 -> MainActivity.start(this@BaseWebViewActivity)
                    11 -> MainActivity.start(this@BaseWebViewActivity, isReservation = true)
                    12 -> {
                        val orderManager = OrderManager.instance
                        if (orderManager.hasDeparture()) {
                            RentalReservationActivity.start(this@BaseWebViewActivity)
                        } else {
                            ToastUtils.showShort(R.string.home_toast_no_select_departure.getStringRes(this@BaseWebViewActivity))
                        }
                    }
                    13 -> PickupAndDropOffAirportActivity.start(this@BaseWebViewActivity)
                    14 -> {
                        // Enterprise members get their current order cleared before the company
                        // booking screen opens; everyone else is sent to join a company.
                        if (UserManeger.instanceLazy.account?.is_enp_member == 1) {
                            val orderManager = OrderManager.instance
                            orderManager.clearOrder()
                            CompanyUseCarActivity.startActivity(this@BaseWebViewActivity)
                        } else {
                            JoinCompanyActivity.start(this@BaseWebViewActivity)
                        }
                    }
                }
            }
        }

    /**
     * Targets 15 to 25 open in-app pages. 22 passes jump_id with the current location from
     * OrderManager. 24 loads second_url in this same web view and is skipped when second_url is
     * null.
     */
    private inline val btn2Clicker: () -> Unit
        get() = {
            bannerBean?.run {
                when (target_type) {
                    //跳转内部页
                    15 -> AllOrderListActivity.start(this@BaseWebViewActivity)
                    16 -> NoticeMainActivity.start(this@BaseWebViewActivity)
                    17 -> MyWalletActivity.start(this@BaseWebViewActivity)
                    18 -> DiscountCouponActivity.startWithExchangeCode(this@BaseWebViewActivity)
                    19 -> CollectionLocationActivity.launch(this@BaseWebViewActivity)
                    20 -> CustomerServiceActivity.start(this@BaseWebViewActivity)
                    21 -> LocalLifeActivity.start(this@BaseWebViewActivity)
                    22 -> {
                        val location = OrderManager.instance
                            .location
                        ShopDetailsActivity.start(
                            this@BaseWebViewActivity,
                            jump_id,
                            location.latitude, location.longitude
                        )
                    }
                    23 -> PassengerSettingActivity.launch(this@BaseWebViewActivity)
                    //跳二级页
                    24 -> second_url?.let { shareWebView.loadUrl(it, getExtraParams()) }
                    25 -> CouponPackageActivity.start(this@BaseWebViewActivity)
                }
            }
        }

    /**
     * Runs only through the click dispatch, which calls it inside bannerBean?.run, so bannerBean
     * is non-null there. A null or empty exchange_code does nothing; otherwise the code is
     * tracked, copied to the clipboard, and the coupon screen opens at position 0.
     */
    private inline val btn3Clicker: () -> Unit
        get() = {
            if (!TextUtils.isEmpty(bannerBean!!.exchange_code)) {
                SensorsManager.trackVoucherCopy(bannerBean!!.exchange_code)
                val clipboard =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Label", bannerBean!!.exchange_code)
                clipboard.setPrimaryClip(clip)
                DiscountCouponActivity.startWithPosition(this, 0, true)
            }
        }

    /**
     * Requests the coupon for the banner's id; showWebCoupon is this activity's handler for
     * displaying a received coupon.
     */
    private inline val btn4Clicker: () -> Unit
        get() = {
            mPresenter.loadWebCoupon(bannerBean!!.id)
        }

    open fun initListener() {
        // The progress bar appears when a page starts and hides when it finishes; errors,
        // downloads and external page requests are ignored.
        shareWebView.setListener(this, object : AdvancedWebView.Listener {
            override fun onPageFinished(url: String?) {
                progressBar.visibility = View.GONE
            }

            override fun onExternalPageRequest(url: String?) {}

            override fun onDownloadRequested(
                url: String?,
                suggestedFilename: String?,
                mimeType: String?,
                contentLength: Long,
                contentDisposition: String?,
                userAgent: String?
            ) {
            }

            override fun onPageStarted(url: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {}
        })
        shareWebView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
            }

            // Each non-empty page title replaces the toolbar text, including a title passed in the
            // intent, unless checkTitle returns false.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (!TextUtils.isEmpty(title) && checkTitle()) {
                    setTitle(title)
                }
            }
        })

        shareWebView.setWebViewClient(object : WebViewClient() {

            // Logs every request URL. When a URL contains both "success=1" and
            // "message=Payment+Successful", closeActivity is scheduled after 2000 ms, once for
            // each matching request. The super call lets the request load normally.
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                request?.let {
                    it.url.toString().apply {
                        LogUtils.e("shouldInterceptRequest", this)
                        if (contains("success=1") && contains("message=Payment+Successful")) {
                            delayFunc(2000) {
                                closeActivity()
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }

            // Returning true cancels the navigation, so only URLs that pass isValidUrl load.
            // Those also hide the bottom bar and reset the web view's margin to 0, so a followed
            // link never shows the banner button.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                if (isValidUrl(url)) {
                    findViewById<LinearLayout>(R.id.llt_bottom_btn).gone()
                    shareWebView.setBottomMargin(0)
                    return super.shouldOverrideUrlLoading(view, url)
                }
                return true
            }
        })
        // throttleFirst keeps the first tap and drops further taps within 500 ms, so one quick
        // double tap closes only once.
        RxView.clicks(mIvClose).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            closeActivity()
        }

        // A tap on this background view acts like the back key.
        RxView.clicks(clipBoardBgV).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            onBackPressed()
        }

        // Picks the lambda by btn, using the same 1 to 4 values that chose the label in initView.
        RxView.clicks(findViewById<TextView>(R.id.tv_first_btn)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // 按底部按钮类型分发点击
            bannerBean?.run {
                when (btn) {
                    1 -> btn1Clicker.invoke()
                    2 -> btn2Clicker.invoke()
                    3 -> btn3Clicker.invoke()
                    4 -> btn4Clicker.invoke()
                }
            }
        }
    }

    /**
     * 是否更新web页标题
     */
    open fun checkTitle(): Boolean {
        // Subclasses return false to keep their own title instead of the page's.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Passes results on so the web view can complete any flow it started through another
        // activity.
        shareWebView.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * The order matters: initData needs mUrl, which initView sets through initParams, so a
     * subclass overriding initView must still call super.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView(savedInstanceState)
        initListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the web view after the activity's own teardown.
        shareWebView.destroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys that initParams reads back when the activity is recreated.
        outState.putString("url", mUrl)
        outState.putString("title", mTitle)
        outState.putParcelable("banner_v2_bean", bannerBean)
    }

    /**
     * Lets subclasses show the close icon, whose taps are already wired to closeActivity.
     */
    protected fun showCloseButton() {
        mIvClose.visible()
    }

    /**
     * Both setTitle overloads write to the custom toolbar TextView, so page titles and intent
     * titles appear there.
     */
    override fun setTitle(titleId: Int) {
        mTitleTv.setText(titleId)
    }

    override fun setTitle(title: CharSequence?) {
        mTitleTv.text = title
    }

    private fun initData() {
        shareWebView.loadUrl(mUrl, getExtraParams())
    }

    private fun initParams(savedInstanceState: Bundle?) {
        // A fresh launch reads the intent; a recreated activity reads the saved bundle. A missing
        // url or title becomes "" in either case.
        if (savedInstanceState == null) {
            mUrl = intent.getStringExtra("url") ?: ""
            mTitle = intent.getStringExtra("title") ?: ""
            bannerBean = intent.getParcelableExtra("banner_v2_bean")
        } else {
            mUrl = savedInstanceState.getString("url") ?: ""
            mTitle = savedInstanceState.getString("title") ?: ""
            bannerBean = savedInstanceState.getParcelable("banner_v2_bean")
        }
    }

    companion object {
        /**
         * No banner is passed, so the bottom button is never configured.
         */
        fun start(context: Context, url: String, title: String = "") {
            val intent = Intent(context, BaseWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        /**
         * 打开网页，并按 banner 配置显示底部按钮
         */
        fun startWithBanner(context: Context, url: String, bannerBean: MainBottomBannerV2Bean) {
            // No title extra is sent, so mTitle becomes "" and the page's own title fills the
            // toolbar.
            val intent = Intent(context, BaseWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("banner_v2_bean", bannerBean)
            context.startActivity(intent)
        }
    }
}
