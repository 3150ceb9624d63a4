/*
 * Shows which third-party accounts (lema, wechat, alipay, google) are linked to the user and lets
 * the user link or unlink each one. On create, the screen registers on the event bus and asks the
 * presenter for platform info; the presenter's callback then sets each row's switch and label.
 * Tapping a row starts that platform's authorization if its switch is off, or opens an unbind
 * confirmation if it is on. Authorization results arrive by an Alipay callback, event-bus events,
 * onActivityResult or a cached Google account. Each of these ends in bindOpenPlatform, and the
 * presenter's success callbacks update the row.
 */
package com.zennorel.passenger.ui.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zennorel.business.event.WeChatAuthEvent
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.model.ThirdsInfoModel
import com.zennorel.business.ui.transition.UnbindDialog
import com.zennorel.business.util.WeChatHelper
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.R
import com.zennorel.business.ext.openInBrowser
import com.zennorel.passenger.ui.setting.contract.ThirdLoginBindContract
import com.zennorel.passenger.ui.setting.impl.ThirdLoginBindImpl
import com.zennorel.passenger.ui.welcome.event.ThirdCodeEvent
import com.zennorel.passenger.util.AliPayLoginUtils
import com.talvorix.paysdk.auth.model.SendAuth
import com.talvorix.paysdk.openapi.LMAPIFactory
import com.talvorix.paysdk.openapi.LMAuth
import com.blankj.utilcode.util.ToastUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.kyleduo.switchbutton.SwitchButton
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the single click listener for all four rows and as the contract View that the
 * presenter calls back with results.
 */
class ThirdLoginBindActivity : BaseMvpActivity<ThirdLoginBindContract.View, ThirdLoginBindContract.Presenter>(),
    ThirdLoginBindContract.View, View.OnClickListener {

    private fun getLemaAppId(): String {
        return "YOUR_LEMA_APP_ID"
    }

    /**
     * Created on the first lema bind attempt and reused after that.
     */
    private var mLMAuth: LMAuth? = null

    private val llLema by lazy { findViewById<View>(R.id.rlt_lema) }

    private val tvLemaBind by lazy { findViewById<TextView>(R.id.tv_lema_bind) }

    private val sbLema by lazy { findViewById<SwitchButton>(R.id.sb_lema) }

    private val llWechat by lazy { findViewById<View>(R.id.rlt_we_chat) }

    private val tvWechat by lazy { findViewById<TextView>(R.id.tv_we_chat_bind) }

    private val sbWechat by lazy { findViewById<SwitchButton>(R.id.sb_we_chat) }

    private val llAlipay by lazy { findViewById<View>(R.id.rlt_ali_pay) }

    private val tvAlipay by lazy { findViewById<TextView>(R.id.tv_ali_pay_bind) }

    private val sbAlipay by lazy { findViewById<SwitchButton>(R.id.sb_ali_pay) }

    private val llGoogle by lazy { findViewById<View>(R.id.rlt_google) }

    private val tvGoogle by lazy { findViewById<TextView>(R.id.tv_google_bind) }

    private val sbGoogle by lazy { findViewById<SwitchButton>(R.id.sb_google) }

    private var mWeChatHelper: WeChatHelper? = null

    /**
     * The Alipay helper is built once. Its callback forwards the received value as the alipay
     * openId, so later taps reuse the same callback.
     */
    private fun bindAliPay() {
        if (mAliPayUtils == null) {
            mAliPayUtils = AliPayLoginUtils(this, "YOUR_ALIPAY_APP_ID") {
                bindOpenPlatform("alipay", it)
            }
        }


        mAliPayUtils?.login()
    }

    private fun bindLema() {
        if (mLMAuth == null)
            mLMAuth = LMAPIFactory.createLMAPI(this, getLemaAppId())

        // The safe call makes the result nullable, so the null branch runs only if mLMAuth is
        // still null after creation, and then it does nothing.
        when (mLMAuth?.isLMAppInstalled()) {
            true -> {
                // No result is handled here. onThirdCodeEvent is the handler that binds a lema
                // code.
                val req = SendAuth.Req()
                req.scope = "login"
                mLMAuth?.sendReq(req)
            }
            false -> {
                "https://download.wallet.example".openInBrowser(this)
            }
            null -> {}
        }
    }

    /**
     * All four platforms end here. The presenter answers through bindThirdSuccess with the
     * platform key, which must be one of the keys that updateThird recognizes.
     */
    private fun bindOpenPlatform(platform: String, openId: String) {
        mPresenter.bindThird(platform, openId)
    }

    /**
     * The helper is created lazily and reused. The wechat code is bound later in onEventWechat,
     * not here.
     */
    private fun bindWeChat() {
        if (mWeChatHelper == null)
            mWeChatHelper = WeChatHelper(this, "YOUR_WECHAT_APP_ID")

        mWeChatHelper?.apply {
            if (isWeChatInstalled())
                sendAuthRequest()
            else
                ToastUtils.showShort(R.string.no_install_wechat)
        }
    }

    /**
     * A cached Google account skips the sign-in screen. Otherwise the sign-in intent is launched
     * with request code 20012, which onActivityResult must match. If the cached account has no id
     * token, nothing is bound.
     */
    private fun getGoogleData() {
        if (null == mGoogleSignInClient) {
            val options = GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN
            )
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
            mGoogleSignInClient = GoogleSignIn.getClient(this, options)
        }

        val account = GoogleSignIn.getLastSignedInAccount(this)

        if (null == account)
            startActivityForResult(mGoogleSignInClient?.signInIntent, 20012)
        else {
            account.idToken?.also {
                bindOpenPlatform("google", it)
            }
        }
    }

    /**
     * Maps each model's type key to its label and switch; unknown keys give null and are skipped.
     * Rows whose type is absent from the list keep their current state, and a repeated type leaves
     * the last entry's state in place.
     */
    private fun refreshData(list: List<ThirdsInfoModel>) {
        list.forEach {
            val bindView = when (it.type) {
                "lema" -> {
                    tvLemaBind.text = when (it.isBind()) {
                        true -> getString(R.string.had_bind)
                        else -> getString(R.string.had_no_bind)
                    }
                    sbLema
                }
                "wechat" -> {
                    tvWechat.text = when (it.isBind()) {
                        true -> getString(R.string.had_bind)
                        else -> getString(R.string.had_no_bind)
                    }
                    sbWechat
                }
                "alipay" -> {
                    tvAlipay.text = when (it.isBind()) {
                        true -> getString(R.string.had_bind)
                        else -> getString(R.string.had_no_bind)
                    }
                    sbAlipay
                }
                "google" -> {
                    tvGoogle.text = when (it.isBind()) {
                        true -> getString(R.string.had_bind)
                        else -> getString(R.string.had_no_bind)
                    }
                    sbGoogle
                }

                else -> null
            }
            // The switch state set here is what onClick reads to decide whether a tap binds or
            // unbinds.
            bindView?.isChecked = it.isBind()
        }

    }

    /**
     * Unbinding runs only after the dialog action fires and the network check passes; the
     * presenter reports back through untiedThirdSuccess.
     */
    private fun showUnbindDialog(type: String) {
        UnbindDialog(this, action = {
            runIfNetworkConnected {
                mPresenter.untiedThird(type)
            }
        }).show()
    }

    /**
     * Uses the same key-to-view mapping as refreshData, but for a single row after a bind or
     * unbind succeeds. An unknown key returns without touching the UI.
     */
    private fun updateThird(type: String, isBind: Boolean) {
        val bindView: SwitchButton
        val bindTextView: TextView
        when (type) {
            "lema" -> {
                bindView = sbLema
                bindTextView = tvLemaBind
            }
            "wechat" -> {
                bindView = sbWechat
                bindTextView = tvWechat
            }
            "alipay" -> {
                bindView = sbAlipay
                bindTextView = tvAlipay
            }
            "google" -> {
                bindView = sbGoogle
                bindTextView = tvGoogle
            }
            else -> return
        }

        bindView.isChecked = isBind
        bindTextView.text = when (isBind) {
            true -> getString(R.string.had_bind)
            else -> getString(R.string.had_no_bind)
        }
    }

    override fun bindThirdSuccess(third_type: String) {
        updateThird(third_type, true)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_third_login_bind
    }

    /**
     * Assigned at construction, so initData can use it from onCreate.
     */
    override var mPresenter: ThirdLoginBindContract.Presenter = ThirdLoginBindImpl()

    fun initData() {
        mPresenter.getPlatformInfo()
    }

    fun initListener() {
        llLema.setOnClickListener(this)
        llWechat.setOnClickListener(this)
        llAlipay.setOnClickListener(this)

        llGoogle.setOnClickListener(this)

    }

    fun initView() {
        setWhiteStatus()
        // Pairs with the unregister in onDestroy; both @Subscribe handlers receive nothing unless
        // this has run.
        EventBusCompat.register(this)
    }

    private var mAliPayUtils: AliPayLoginUtils? = null

    private var mGoogleSignInClient: GoogleSignInClient? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored. For example, a cancelled sign-in with
        // request 20012 binds nothing.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 20012) {
                val authResult = GoogleSignIn.getSignedInAccountFromIntent(data)
                val idToken = authResult.result?.idToken
                if (null != idToken) {
                    bindOpenPlatform("google", idToken)
                }
            }
        }
    }

    /**
     * For each row, an unchecked switch means not bound, so the tap starts binding; a checked
     * switch opens the unbind dialog instead. Taps on any other view match no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlt_lema -> {
                when (sbLema.isChecked) {
                    false -> bindLema()
                    else -> {
                        showUnbindDialog("lema")
                    }
                }
            }
            R.id.rlt_we_chat -> {
                when (sbWechat.isChecked) {
                    false -> bindWeChat()
                    else -> {
                        showUnbindDialog("wechat")
                    }
                }
            }
            R.id.rlt_ali_pay -> {
                when (sbAlipay.isChecked) {
                    false -> bindAliPay()
                    else -> {
                        showUnbindDialog("alipay")
                    }
                }
            }
            R.id.rlt_google -> {
                when (sbGoogle.isChecked) {
                    false -> getGoogleData()
                    else -> {
                        showUnbindDialog("google")
                    }
                }
            }
        }
    }

    /**
     * Views and event registration come first, then the listeners, and last the platform info
     * request, whose callback fills the rows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusCompat.unregister(this)
    }


    /**
     * Runs on the main thread, so the presenter call starts there. The event is dropped when the
     * network check fails or the code is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventWechat(event: WeChatAuthEvent) {
        runIfNetworkConnected {
            if (!TextUtils.isEmpty(event.code)) {
                bindOpenPlatform("wechat", event.code)
            }
        }


    }

    override fun onPlatformInfoSuccess(list: MutableList<ThirdsInfoModel>) {
        refreshData(list)
    }

    /**
     * Receives the lema authorization code and binds it under the "lema" key; an empty code is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    fun onThirdCodeEvent(event: ThirdCodeEvent) {
        if (event.code.isNotEmpty()) {
            bindOpenPlatform("lema", event.code)
        }
    }

    override fun untiedThirdSuccess(third_type: String) {
        updateThird(third_type, false)
    }


    /**
     * Entry point for other screens; the intent carries no extras.
     */
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ThirdLoginBindActivity::class.java))
        }
    }
}
