/*
 * A dialog fragment that shows a grid of share targets and sends the current title, summary and
 * link to the chosen app or SDK. setShareData fills the fields that each share method reads, and
 * initView builds the grid and routes each tapped key to its share method. Each share method also
 * reports the channel, share type and order id through mPresenter.shareOrder. Posted
 * ShareSuccessEvent instances reach onShareSuccessEvent, which is registered in initView and
 * unregistered in onDestroyView. Facebook and QQ results come back through onActivityResult, which
 * forwards them to the matching callback.
 */
package com.zennorel.passenger.ui.home.fragment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.event.ShareSuccessEvent
import com.zennorel.business.mvp.BaseMvpDialogFragment
import com.zennorel.business.util.WeChatHelper
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.core.util.EventBusCompat
import com.zennorel.core.util.ThirdPartUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.SupportAppBean
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.adapter.SupportShareAppAdapter
import com.zennorel.passenger.ui.home.contract.ShareDialogContract
import com.zennorel.passenger.ui.home.impl.SharePresenterImpl
import com.zennorel.passenger.ui.home.widget.dialog.XiGangShareSuccessDialog
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.jakewharton.rxbinding2.view.RxView
import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareDialogFragment : BaseMvpDialogFragment<ShareDialogContract.View, ShareDialogContract.Presenter>(), ShareDialogContract.View {

    private var tencentApi: Tencent? = null
    /**
     * Set only by setShareData. A value of 5 makes a success event reload share info and keep the
     * dialog open instead of dismissing it.
     */
    private var shareType: Int = 0
    private var recyclerView: RecyclerView? = null
    private var shareAppAdapter: SupportShareAppAdapter? = null
    /**
     * Stays null until shareQQ runs. onActivityResult forwards data to Tencent only when this is
     * non-null.
     */
    private var qqListener: BaseUiListener? = null
    /**
     * Created in initView. shareFacebook dereferences it with !!, so that method must only run
     * after the view is set up.
     */
    private var callbackManager: CallbackManager? = null
    private var weChatHelper: WeChatHelper? = null

    private var shareTitle: String = ""
    private var shareSummary: String = ""
    private var shareUrl: String = ""
    private var orderId: String = ""
    /**
     * setShareData does not fill this. buildSupportApps takes it from the city config's
     * share_logo, or leaves it empty when there is no config.
     */
    private var shareImageUrl: String = ""
    /**
     * Set by the grid click handler before each share method runs. Only shareFacebook reads it;
     * the other channels pass a literal name to shareOrder.
     */
    private var shareChannel:String = ""

    override val mPresenter: ShareDialogContract.Presenter = SharePresenterImpl()

    /**
     * Returns the configured apps in config order with the copy entry always last. Without a
     * shareApp config the grid shows only the copy entry.
     */
    private fun buildSupportApps(): List<SupportAppBean> {
        val shareApp = ServiceCityManager.instanceLazy.shareApp
        val supportApps = mutableListOf<SupportAppBean>()
        shareApp?.let {
            supportApps.addAll(it.support_app)
            shareImageUrl = it.share_logo ?: ""
        }

        // The "copy" key must match the "copy" branch of the click handler in initView.
        supportApps.add(SupportAppBean("copy", null, context.getString(R.string.share_copy)))

        return supportApps
    }

    private fun initView(view: View) {
        // Pairs with the unregister in onDestroyView, so each view creation registers the fragment
        // once.
        EventBusCompat.register(this)
        recyclerView = view.findViewById(R.id.rv_list) as RecyclerView
        callbackManager = CallbackManager.Factory.create()
        dialog?.apply {
            this.setDialogLayout(-2)
        }
        dialog?.window?.setBackgroundDrawableResource(R.drawable.transparent_bg)
        // throttleFirst drops further taps for 500 ms after the first, so a quick double tap calls
        // dismiss only once.
        RxView.clicks(view.findViewById(R.id.iv_cancel))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    dismiss()
                }

        // Four columns per row; for example, six share entries lay out as one row of 4 and one row
        // of 2.
        recyclerView?.layoutManager = GridLayoutManager(context, 4)
        shareAppAdapter = SupportShareAppAdapter {
            // Keys not listed here are ignored. The two WeChat keys differ only in the scene
            // passed: 1 for friend, 2 for circle.
            when (it) {
                "copy" -> {
                    shareChannel = "copy"
                    copyToClipboard()
                }
                "qq" -> {
                    shareChannel = "qq"
                    shareQQ()
                }
                "wechat_friend" -> {
                    shareChannel = "wechat_friend"
                    shareWeChat(1)
                }
                "wechat_circle" -> {
                    shareChannel = "wechat_circle"
                    shareWeChat(2)
                }
                "line" -> {
                    shareChannel = "line"
                    shareLine()
                }
                "facebook" -> {
                    shareChannel = "facebook"
                    shareFacebook()
                }
                "viber" -> {
                    shareChannel = "viber"
                    shareViber()
                }
                "telegram" -> {
                    shareChannel = "telegram"
                    shareTelegram()
                }
            }
        }
        shareAppAdapter?.setNewData(buildSupportApps())
        recyclerView?.adapter = shareAppAdapter
    }

    private fun shareFacebook() {
        // The summary becomes the post's hashtag and shareUrl becomes the linked content.
        val shareLinkContent = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareUrl))
                .setShareHashtag(
                        ShareHashtag.Builder()
                                .setHashtag(shareSummary)
                                .build())
                .build()
        val shareDialog = ShareDialog(context as Activity)
        // The result arrives through onActivityResult, which passes it to callbackManager. Only a
        // success posts ShareSuccessEvent; cancel and error do nothing.
        shareDialog.registerCallback(callbackManager!!, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                ShareSuccessEvent.send()
            }

            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {
            }
        })
        shareDialog.show(shareLinkContent)
        // Reported right after the dialog opens, before Facebook returns any result.
        mPresenter.shareOrder(shareChannel,shareType, orderId)
    }

    private fun shareLine() {
        if (ThirdPartUtil.containsInstalledPackage(context, "jp.naver.line.android")) {
            val sb = StringBuffer()
            sb.append("line://msg/text")
                    .append("/")
                    .append(shareSummary)
                    .append("#")
                    .append(shareUrl)
            val string=sb.toString()
            val toIt = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(string)
            )
            context.startActivity(toIt)
            mPresenter.shareOrder("line",shareType, orderId)
        }else {
            ToastUtils.showShort(context.getString(R.string.not_find_app))
        }
    }

    private fun shareQQ() {
        // The Tencent instance is created on the first QQ share and reused after that.
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", mContext)
        }
        if (ThirdPartUtil.containsInstalledPackage(context, "com.tencent.mobileqq")) {
            val params = Bundle()
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            // An empty title falls back to the app name, as in the Telegram and WeChat paths.
            params.putString(QQShare.SHARE_TO_QQ_TITLE, if (TextUtils.isEmpty(shareTitle)) context.getString(R.string.app_name) else shareTitle)
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareSummary)
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl)
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareImageUrl)
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, context.getString(R.string.app_name))
            // Each QQ share replaces the listener. Only onComplete posts success; cancel and error
            // keep the no-op behavior of BaseUiListener.
            qqListener = object : BaseUiListener() {
                override fun onComplete(response: Any?) {
                    super.onComplete(response)
                    ShareSuccessEvent.send()
                }
            }

            tencentApi?.shareToQQ(mContext as Activity, params, qqListener)
            mPresenter.shareOrder("qq",shareType, orderId)
        } else {
            ToastUtils.showShort(context.getString(R.string.not_find_app))
        }
    }

    private fun shareTelegram() {
        if (ThirdPartUtil.containsInstalledPackage(context, "org.telegram.messenger")) {
            // The shared text is the summary, a newline, then the url.
            val sb = StringBuilder()
            sb.append(shareSummary)
                    .append("\n")
                    .append(shareUrl)

            //telegram
            val toTelegram = Intent(Intent.ACTION_SEND)
            toTelegram.type = "text/plain"
            // Setting the package keeps the send intent to Telegram only; the chooser only
            // supplies a title.
            toTelegram.setPackage("org.telegram.messenger")
            toTelegram.putExtra(Intent.EXTRA_TEXT, sb.toString())
            context.startActivity(Intent.createChooser(toTelegram, if (TextUtils.isEmpty(shareTitle)) context.getString(R.string.app_name) else shareTitle))
            mPresenter.shareOrder("telegram",shareType, orderId)
        } else {
            ToastUtils.showShort(context.getString(R.string.not_find_app))
        }
    }


    private fun shareViber() {
        if (ThirdPartUtil.containsInstalledPackage(context, "com.viber.voip")) {
            val sb = StringBuffer()
            sb.append("viber://forward")
                    .append("?")
                    .append("text=")
                    .append(shareSummary)
                    .append("\n")
                    .append(shareUrl)
            val toIt = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(sb.toString())
            )
            context.startActivity(toIt)
            mPresenter.shareOrder("viber",shareType, orderId)
        } else {
            ToastUtils.showShort(context.getString(R.string.not_find_app))
        }
    }

    /**
     * Copies only shareUrl, not the title or summary. The share is reported and succeeds at once,
     * because the clipboard has no outside result to wait for.
     */
    private fun copyToClipboard() {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", shareUrl)
        clipboardManager.setPrimaryClip(clipData)
        mPresenter.shareOrder("copy",shareType, orderId)
        ShareSuccessEvent.send()
        ToastUtils.showShort(context.getString(R.string.copied_to_the_clipboard))

    }

    private fun shareWeChat(sence: Int) {
        if (weChatHelper == null) {
            // Created on the first WeChat share and reused for later ones.
            weChatHelper = WeChatHelper(context as Activity, "YOUR_WECHAT_APP_ID")
        }

        if (!weChatHelper!!.isWeChatInstalled()) {
            ToastUtils.showShort(R.string.not_find_app.getStringRes(mContext))
            return
        }
        // The icon follows the stored sp_app_icon value: "springfest" picks the new-year icon,
        // "xmas" or "newyear" picks the Christmas icon, and any other value, including the empty
        // default, picks the standard icon.
        val appIcon = SPUtils.getInstance().getString("sp_app_icon", "")
        val imageResId =
                when {
                    "springfest" == appIcon -> {
                        R.mipmap.ic_launcher_new_year_right_angle
                    }
                    "xmas" == appIcon || "newyear" == appIcon -> {
                        R.mipmap.ic_launcher_christmas_right_angle
                    }
                    else -> {
                        R.mipmap.ic_launcher_right_angle
                    }
                }

        val title = if (TextUtils.isEmpty(shareTitle)) context.getString(R.string.app_name) else shareTitle
        weChatHelper!!.share(shareUrl, title, shareSummary, imageResId, sence)

        // This local name hides the shareChannel field. Any scene other than 1 is reported as
        // wechat_circle.
        val shareChannel = if (sence == 1) "wechat_friend" else "wechat_circle"
        mPresenter.shareOrder(shareChannel,shareType, orderId)

    }

    /**
     * Empty callbacks, so shareQQ's listener only overrides onComplete.
     */
    open class BaseUiListener : IUiListener {
        override fun onComplete(response: Any?) {
        }

        override fun onCancel() {
        }

        override fun onError(e: UiError?) {
        }
    }

    /**
     * Toasts the url only when it is neither null nor empty.
     */
    override fun showShareUrl(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            ToastUtils.showShort(url)
        }
    }

    /**
     * The success dialog gets an empty callback, and the share dialog closes right after showing
     * it.
     */
    override fun showShareSuccess() {
        ToastUtils.showShort(R.string.share_success)
        XiGangShareSuccessDialog(mContext) {

        }.show()
        dismiss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.d("ShareLog", "onShare show")
    }

    /**
     * Every result goes to Facebook's callbackManager. QQ gets only results with the three listed
     * request codes, and only after a QQ share has set qqListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        if (qqListener != null) {
            if (requestCode == 10103
                    || requestCode == 10104
                    || requestCode == 11103) {
                Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
                // Both Tencent calls get the same listener, so its onComplete handles the QQ
                // result.
                Tencent.handleResultData(data, qqListener)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is created, so it takes effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogTransparent)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; initView then sets the dialog layout and a transparent window
        // background.
        return inflater.inflate(R.layout.dialog_share, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusCompat.unregister(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.d("ShareLog", "onShare = onDismiss")
        // Remove this fragment from its manager once the dialog is dismissed
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
    }

    /**
     * Runs on the main thread. With shareType 5 it asks the presenter to reload share info and
     * leaves the dialog open; any other type shows a toast and dismisses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareSuccessEvent(shareSuccessEvent: ShareSuccessEvent) {
        if (shareType == 5){
            mPresenter.loadShareInfo()
        }else{
            ToastUtils.showShort(R.string.share_success)
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        Log.d("ShareLog", "onShare onViewCreated")
    }

   /**
    * Null title, summary or url become empty strings. Call this before the user taps a target,
    * because each share method reads these fields when it runs.
    */
   public fun setShareData(title: String?, summary: String?, url: String?, shareType: Int, orderId: String) {
       println("shareType  setShareData $shareType")
        this.shareTitle = title ?: ""
        this.shareSummary = summary ?: ""
        this.shareUrl = url ?: ""
        this.shareType = shareType
        this.orderId = orderId
    }

    companion object {
        fun newInstance(): ShareDialogFragment = ShareDialogFragment()
    }

}
