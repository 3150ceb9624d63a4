/*
 * Shows one advertisement image, static or GIF, from an AdvertiseModel and, when it is tapped,
 * sends the user to a screen chosen by the model's jump_type. The model travels as a Parcelable
 * argument from newInstance to onViewCreated, which loads the image and installs the click
 * handler. A tap sends logged-out users to the login check. Otherwise handleJump runs in a later
 * decor-view pass, opens MainActivity first, then the target screen, and finally notifies the host
 * activity through Callback.
 */
package com.zennorel.passenger.ui.welcome.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zennorel.business.mvp.BaseUnMvpFragment
import com.zennorel.core.ext.loadImage
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.collection.CollectionLocationActivity
import com.zennorel.passenger.ui.contact.NoticeMainActivity
import com.zennorel.passenger.ui.home.BaseWebViewActivity
import com.zennorel.passenger.ui.home.CouponPackageActivity
import com.zennorel.passenger.ui.home.CustomerServiceActivity
import com.zennorel.passenger.ui.home.DiscountCouponActivity
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.home.MyWalletActivity
import com.zennorel.passenger.ui.life.LocalLifeActivity
import com.zennorel.passenger.ui.life.ShopDetailsActivity
import com.zennorel.passenger.ui.order.AllOrderListActivity
import com.zennorel.passenger.ui.setting.PassengerSettingActivity
import com.zennorel.passenger.ui.welcome.LoginCheckActivity
import com.zennorel.passenger.ui.welcome.model.AdvertiseModel
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import java.io.File
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class AdvertiseFragment : BaseUnMvpFragment() {

    companion object {
        fun newInstance(model: AdvertiseModel): AdvertiseFragment {
            val fragment = AdvertiseFragment()
            val bundle = Bundle()
            // Stores the model under the "MODEL" key, the same key onViewCreated reads back, so
            // both must change together.
            bundle.putParcelable("MODEL", model)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_advertise

    /**
     * Looked up once on first use and then cached, so it must not be touched before onViewCreated
     * has produced the view.
     */
    private val imageView by lazy { view?.findViewById<View>(R.id.image_view) as GifImageView }

    /**
     * Non-null only when the host activity implements Callback; otherwise handleJump finishes
     * without notifying anyone.
     */
    private var callback: Callback? = null

    interface Callback {
        fun onAdvertiseHandled()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) {
            this.callback = context
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument gives null: no image loads, and a tap still opens MainActivity but no
        // target screen.
        val model = arguments?.getParcelable<AdvertiseModel>("MODEL")

        loadImage(model?.img_url)

        // The account is read once here, so the token check in handleJump uses this snapshot,
        // while the login check below reads the current state on each tap.
        val account = UserManeger.instance.account

        imageView.setOnClickListener {
            LogUtils.e("AdvertiseModel","jump_type="+model?.jump_type+" jump_url=${model?.jump_url}")
            activity?.let { ctx->
                if(!UserManeger.instance.isLoggedIn){ // 未登录
                    LoginCheckActivity.start(ctx)
                    return@setOnClickListener
                }
                // Posting defers the navigation to a later pass of the activity's message queue
                // instead of running it inside the click callback.
                ctx.window.decorView.post {
                    this.handleJump(ctx, account, model)
                }
            }
        }
    }

    private fun handleJump(activity: FragmentActivity, account: Account?, model: AdvertiseModel?) {
        MainActivity.start(activity)

        // Needs both a non-empty token on the snapshot account and a model; if either is missing,
        // only MainActivity opens and the callback still fires. A jump_type outside 0 to 11
        // likewise opens no extra screen.
        if (!account?.token.isNullOrEmpty() && model != null) {
            when(model.jump_type){
                0 -> {
                    if (!model.jump_url.isNullOrEmpty()) {

                        BaseWebViewActivity.start(
                            context,
                            model.jump_url?:"",
                            " "
                        )
                    }
                }
                // 商户跳转
                1 -> {
                    // The location comes from OrderManager at tap time and supplies the latitude
                    // and longitude passed with the shop id.
                    val location = OrderManager.instance.location
                    val mid = model.merchant_id
                    // merchant_id is a string; toInt needs a decimal integer such as "1024", and
                    // any other text throws NumberFormatException.
                    if (!mid.isNullOrEmpty()) {
                        ShopDetailsActivity.start(
                            context,
                            mid.toInt(), location.latitude, location.longitude)
                        }
                }
                // 消息
                2 -> NoticeMainActivity.start(activity)
                // 个人钱包
                3 -> MyWalletActivity.start(activity)
                // 优惠券
                4 -> DiscountCouponActivity.startWithExchangeCode(activity)
                // 收藏
                5 -> CollectionLocationActivity.launch(activity)
                // 客服
                6 -> CustomerServiceActivity.start(activity)
                // 本地生活
                7 -> LocalLifeActivity.start(activity)
                // 优惠券包
                8 -> CouponPackageActivity.start(activity)
                // 个人设置
                9 -> PassengerSettingActivity.launch(activity)
                // 订单列表
                10 -> AllOrderListActivity.start(activity)
                // 复制到剪切板
                11 -> {
                    // Without a coupon code nothing happens for this type; with one, the copy is
                    // tracked, the code goes to the clipboard as plain text, and the coupon list
                    // opens at position 0.
                    val couponCode = model.coupon_code
                    if(!couponCode.isNullOrEmpty()){
                        SensorsManager.trackVoucherCopy(couponCode)
                        val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", couponCode))
                        DiscountCouponActivity.startWithPosition(activity, 0, true)
                    }
                }
                }
        }
        // Runs after every jump, including when no target screen was opened.
        this.callback?.onAdvertiseHandled()

    }

    private fun loadImage(url: String?) {
        // Null, empty or whitespace-only URLs leave the image view unchanged.
        if (url.isNullOrBlank()) return
        // The check is case-sensitive, so "banner.gif" takes the GIF path while "banner.GIF" goes
        // through the plain loadImage extension.
        if (url.endsWith(".gif")) {
            // Downloads the raw file with DATA disk caching and wraps it in a GifDrawable so the
            // GifImageView animates it; submit returns without waiting for the download.
            Glide.with(this)
                .asFile()
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .load(url)
                .listener(object : RequestListener<File> {

                    override fun onResourceReady(
                        resource: File?,
                        model: Any?,
                        target: Target<File>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On success Glide supplies the downloaded file; returning false lets
                        // Glide carry on with its normal notification.
                        val gifDrawable = GifDrawable(resource!!)
                        imageView.setImageDrawable(gifDrawable)
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<File>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A failed download leaves the view empty, and returning false lets Glide
                        // handle the failure as usual.
                        return false
                    }
                })
                .submit()
        } else {
            url.loadImage(imageView)
        }
    }


}
