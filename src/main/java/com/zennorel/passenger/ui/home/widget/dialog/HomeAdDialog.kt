/*
 * Builds a home-screen advertisement popup whose content is chosen by the model's type: an image,
 * scrolling text with an optional button, or a web page with an optional button. Everything is
 * wired in init, so the model is read once, at construction. Taps on the image go through
 * onAdClick, which opens an app screen chosen by jump_type. The text and web buttons instead pass
 * jump_url to the caller-supplied callback. Every path that acts on a tap also dismisses the
 * dialog.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zennorel.business.view.AdvancedWebView
import com.zennorel.business.view.NoScrollView
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.setOnRxClickListener
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.toPx
import com.zennorel.core.ext.loadImage
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.collection.CollectionLocationActivity
import com.zennorel.passenger.ui.contact.NoticeMainActivity
import com.zennorel.passenger.ui.home.BaseWebViewActivity
import com.zennorel.passenger.ui.home.CouponPackageActivity
import com.zennorel.passenger.ui.home.CustomerServiceActivity
import com.zennorel.passenger.ui.home.DiscountCouponActivity
import com.zennorel.passenger.ui.home.MyWalletActivity
import com.zennorel.passenger.ui.home.model.HomeAdModel
import com.zennorel.passenger.ui.home.widget.ShareWebView
import com.zennorel.passenger.ui.life.LocalLifeActivity
import com.zennorel.passenger.ui.life.ShopDetailsActivity
import com.zennorel.passenger.ui.order.AllOrderListActivity
import com.zennorel.passenger.ui.setting.PassengerSettingActivity

class HomeAdDialog(
    context: Context,
    homeAdModel: HomeAdModel,
    val callback: ((path: String) -> Unit)?
) :
    Dialog(context, R.style.dialogTransparent) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.dialog_home_ad_layout, null)
        setContentView(view)

        val window = window
        if (window != null) {
            val decorView = window.decorView
            // Zeroes the decor view padding so the content can use the whole window width set
            // below.
            decorView.setPadding(0, 0, 0, 0)

            //设置dialog窗口宽度为屏幕的80%
            val lp = window.attributes
            val windowManager = window.windowManager
            val display = windowManager.defaultDisplay

            // Uses the raw display width, so on a 1080 px wide display the dialog is 864 px wide.
            // The height follows the content.
            lp.width = (display.width * 0.8).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            // Only set when the window exists; outside taps then close the dialog.
            setCanceledOnTouchOutside(true)

        }
        // Tapping the llt_layout view dismisses too, in addition to iv_close.
        view.findViewById<View>(R.id.llt_layout).setOnRxClickListener {
            dismiss()
        }

        val cardView = view.findViewById<View>(R.id.cardview)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = homeAdModel.title
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)

        // Only types 0, 1 and 2 reveal a content area. Any other value leaves just the title and
        // close icon, with the other sections as the layout defines them.
        when (homeAdModel.type) {
            0 -> { //图片广告
                cardView.setBackgroundResource(R.color.transparent)
                val iv_home_ad = view.findViewById<ImageView>(R.id.iv_home_ad)
                val iv_now_use = view.findViewById<ImageView>(R.id.iv_now_use)
                iv_home_ad.visible()
                // No image load starts when img_url is null, but the view is still shown and still
                // clickable.
                homeAdModel.img_url?.loadImage(
                    iv_home_ad,
                    cornerRadius = 5.toPx()
                )

                // Only the image ad routes through onAdClick; the text and web ads use the
                // callback instead.
                iv_home_ad.setOnClickListener { onAdClick(homeAdModel, context) }
            }
            1 -> { //文本广告
                val tvHomeTxt = view.findViewById<TextView>(R.id.tv_home_txt)
                val llHomeAd = view.findViewById<RelativeLayout>(R.id.ll_home_ad)
                val btn = view.findViewById<Button>(R.id.btn)

                // Looked up through the dialog rather than view; both search the same content view
                // set above.
                val scrollView = findViewById<NoScrollView>(R.id.scroll_view)
                scrollView.setNoScroll(true)
                llHomeAd.visible()
                tvHomeTxt.visible()
                tvHomeTxt.setMovementMethod(ScrollingMovementMethod.getInstance())
                tvHomeTxt.setText(homeAdModel.text)
                // Any is_show_button value other than 1 hides the button, so the ad then offers
                // only the close controls.
                if (homeAdModel.is_show_button != 1) {
                    btn.gone()
                } else {
                    btn.visible()
                    btn.setText(homeAdModel.button_name)
                    val dialog = this
                    btn.setOnClickListener {
                        callback?.invoke(homeAdModel.jump_url ?: "")
                        dialog.dismiss()
                    }
                }
            }
            2 -> { //网页广告
                // The null checks below skip showing and loading when no web_view is found.
                val web_view: AdvancedWebView? = view.findViewById<ShareWebView>(R.id.web_view)
                val ll_web_View = view.findViewById<LinearLayout>(R.id.ll_web_View)
                val btn_web = view.findViewById<Button>(R.id.btn_web)
                val scrollView = findViewById<NoScrollView>(R.id.scroll_view)
                scrollView.setNoScroll(true)
                ll_web_View.visible()
                if (web_view != null) {
                    web_view.visible()
                }
                if (web_view != null) {
                    // Appends the account token as a _token parameter after an ampersand. When
                    // there is no account, the template inserts the text null.
                    web_view.loadUrl(
                        "${homeAdModel.url}&_token=${UserManeger.instanceLazy.account?.token}"
                    )
                }

                if (homeAdModel.is_show_button != 1) {
                    btn_web.gone()
                } else {
                    btn_web.visible()
                    btn_web.setText(homeAdModel.button_name)
                    btn_web.setOnClickListener {
                        callback?.invoke(homeAdModel.jump_url ?: "")
                        dismiss()
                    }
                }
            }
        }


        ivClose.setOnClickListener {
            dismiss()
        }
    }

    //type	int 消息分类：0图片广告 1文字广告 2网页广告
    //jump_type 点击之后的跳转类型：1优惠码复制并跳转优惠券 2新用户优惠券 3全部订单 4通知消息 5我的钱包
    //6收藏地址 7紧急客服 8本地服务 9超值套餐 10商家详情 11设置 12内部跳转链接
    //参数：exchange_code
    private fun onAdClick(homeAdModel: HomeAdModel, context: Context) {

        // Values outside 1 to 12 open nothing but still fall through to dismiss.
        when (homeAdModel.jump_type) {
            1 -> {
                // Copying and navigating both need a non-empty exchange_code. With an empty one,
                // this branch does nothing before dismiss.
                if (!TextUtils.isEmpty(homeAdModel.exchange_code)) {
                    homeAdModel.exchange_code?.let {
                        SensorsManager
                            .trackVoucherCopy(it)

                    }
                    val cmb =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData =
                        ClipData.newPlainText("Label", homeAdModel.exchange_code)
                    cmb.setPrimaryClip(clipData)
                    // Opens the coupon list at position 0 once the code is on the clipboard.
                    DiscountCouponActivity.startWithPosition(context, 0, true)
                }
            }
            2 -> {
                DiscountCouponActivity.startWithExchangeCode(context)

            }
            3 -> {
                // Casts context to Activity, so a non-Activity context makes this throw
                // ClassCastException; case 6 does the same.
                AllOrderListActivity.start(context as Activity)
            }
            4 -> {
                NoticeMainActivity.start(context)
            }
            5 -> {
                MyWalletActivity.start(context)
            }
            6 -> {
                CollectionLocationActivity.launch(context as Activity)
            }
            7 -> {
                CustomerServiceActivity.start(context)
            }
            8 -> {
                LocalLifeActivity.start(context)
            }
            9 -> {
                CouponPackageActivity.start(context)
            }
            10 -> {
                // Location is read even when merchant_id is null and nothing opens. The shop
                // screen receives its latitude and longitude.
                val location = OrderManager.instance.location
                homeAdModel.merchant_id?.toInt()?.let {
                    ShopDetailsActivity.start(
                        context,
                        it,
                        location.latitude,
                        location.longitude
                    )
                }

            }
            11 -> {
                PassengerSettingActivity.launch(context)
            }
            12 -> {
                // A null jump_type_url opens nothing.
                homeAdModel.jump_type_url?.let {
                    BaseWebViewActivity.start(
                        context,
                        it
                    )
                }

            }
        }

        // Runs after every branch, so the dialog closes even when the chosen branch opened
        // nothing.
        dismiss()
    }


}
