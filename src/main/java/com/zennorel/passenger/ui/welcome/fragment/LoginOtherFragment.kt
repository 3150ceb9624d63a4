/*
 * Third-party login chooser. initView registers on EventBus, builds the WeChat, LMAuth and Alipay
 * helpers, and hides buttons whose app or service is missing; initListener then wires throttled
 * clicks that run only with a network connection. Auth codes return through the Alipay callback or
 * EventBus events and all go through loginWithToken, tagged "wechat", "lema" or "alipay". The
 * presenter answers with onLoginSuccess, which picks the phone-setup or main screen, or with
 * showOtherLoginError, which opens the bind-phone screen. initView must run before initListener
 * because the click handlers use its lateinit helpers.
 */
package com.zennorel.passenger.ui.welcome.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.event.WeChatAuthEvent
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.business.util.GoogleUtil
import com.zennorel.business.util.WeChatHelper
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.core.http.RetrofitClient
import com.zennorel.passenger.R
import com.zennorel.passenger.common.UserBean
import com.zennorel.passenger.ext.openWebUrl
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.welcome.LoginBindPhoneActivity
import com.zennorel.passenger.ui.welcome.SettingPhoneActivity
import com.zennorel.passenger.ui.welcome.contract.LoginOtherContract
import com.zennorel.passenger.ui.welcome.event.ThirdCodeEvent
import com.zennorel.passenger.ui.welcome.impl.LoginOtherImpl
import com.zennorel.passenger.util.AliPayLoginUtils
import com.zennorel.passenger.util.GoogleLoginUtils
import com.talvorix.paysdk.auth.model.SendAuth
import com.talvorix.paysdk.openapi.LMAPIFactory
import com.talvorix.paysdk.openapi.LMAuth
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 其他登录选择界面
 */
class LoginOtherFragment : BaseMvpFragment<LoginOtherContract.View, LoginOtherContract.Presenter>(),
    LoginOtherContract.View {

    /**
     * Each lookup runs once, on first access, against the fragment's root view; accessing these
     * before onViewCreated would cast null and throw.
     */
    private val ivWechat by lazy { view?.findViewById<View>(R.id.iv_wechat) as ImageView }
    private val tvOtherLogin by lazy { view?.findViewById<View>(R.id.tv_other_login) as ImageView }
    private val ivAlipay by lazy { view?.findViewById<View>(R.id.iv_alipay) as ImageView }
    private val ivGoogle by lazy { view?.findViewById<View>(R.id.iv_google) as ImageView }
    private val viewBoom by lazy { view?.findViewById<View>(R.id.view_boom) as View }

    companion object {
        fun newInstance(): LoginOtherFragment {
            val fragment = LoginOtherFragment()
            return fragment
        }
    }

    /**
     * Assigned in initView; touching them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mWeChatHelper: WeChatHelper
    private lateinit var mLMAuth: LMAuth

    /*******支付宝***********/
    private lateinit var mAliPayUtils: AliPayLoginUtils


    /*******谷歌***********/
    private var googleLoginUtils: GoogleLoginUtils? = null


    private fun bindWeChat() { //微信授权
        // The authorization code does not come back here but arrives later as a WeChatAuthEvent in
        // onEventWechat.
        if (mWeChatHelper.isWeChatInstalled()) {
            mWeChatHelper.sendAuthRequest()
        } else {
            ToastUtils.showShort(R.string.no_install_wechat)
        }
    }

    /**支付宝登录*/
    private fun loginWithAlipay() {
        mAliPayUtils.login()
    }

    private fun loginWithGoogle() {
        if (googleLoginUtils == null) googleLoginUtils = GoogleLoginUtils(requireActivity())
        googleLoginUtils?.let {
            if (it.isPlayServicesAvailable()) {
                it.signIn()
            } else {
                ToastUtils.showShort(R.string.login_not_google_service)
            }
        }
    }


    /**lema id*/
    private fun getLemaAppId(): String {
        return "YOUR_LEMA_APP_ID"
    }

    /**
     * throttleFirst lets the first click in each 1000 ms window through: taps at 0, 300 and 1100
     * ms fire at 0 and 1100 only.
     */
    @SuppressLint("CheckResult")
    private fun initListener() { /*微信登录*/
        val time = 1000L
        RxView.clicks(ivWechat)
            .throttleFirst(time, TimeUnit.MILLISECONDS).subscribe {
                requireContext().runIfNetworkConnected { bindWeChat() }
            }

        /*lema登录 */
        RxView.clicks(tvOtherLogin)
            .throttleFirst(time, TimeUnit.MILLISECONDS).subscribe {
                requireContext().runIfNetworkConnected {
                    // Without the app, a download page is opened; with it, a login-scope auth
                    // request is sent, and codes delivered as ThirdCodeEvent are logged in with
                    // type "lema".
                    if (!mLMAuth.isLMAppInstalled()) {
                        openWebUrl("https://download.example", context)
                    } else {
                        val req = SendAuth.Req()
                        req.scope = "login"
                        mLMAuth.sendReq(req)
                    }
                }
            }

        /*支付宝登录 */
        RxView.clicks(ivAlipay)
            .throttleFirst(time, TimeUnit.MILLISECONDS).subscribe {
                requireContext().runIfNetworkConnected {
                    loginWithAlipay()
                }
            }

        /*谷歌登录 */
        RxView.clicks(ivGoogle)
            .throttleFirst(time, TimeUnit.MILLISECONDS).subscribe {
                requireContext().runIfNetworkConnected {
                    loginWithGoogle()
                }
            }
    }

    private fun initView() {
        // The check avoids registering the same instance twice, which EventBus rejects with an
        // exception, if the view is created again while the fragment lives on.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        mWeChatHelper = WeChatHelper(requireActivity(), "YOUR_WECHAT_APP_ID")
        mLMAuth = LMAPIFactory.createLMAPI(context, getLemaAppId())

        // Alipay hands its auth result straight to the presenter login with type "alipay".
        mAliPayUtils = AliPayLoginUtils(requireContext(), "YOUR_ALIPAY_APP_ID") { result: String ->
            //授权成功后返回
            loginWithToken(result, "alipay")
        }
        if (mWeChatHelper.isWeChatInstalled()) {
            ivWechat.setVisible(true)
        } else {
            ivWechat.setVisible(false)
        }
        //支付宝检查
        if (AliPayLoginUtils.isAlipayInstalled(requireContext())) {
            ivAlipay.setVisible(true)
        } else {
            ivAlipay.setVisible(false)
        }
        //谷歌检查
        if (GoogleUtil.isGooglePlayServicesAvailable(requireContext())) {
            ivGoogle.setVisible(true)
        } else {
            ivGoogle.setVisible(false)
        }
        // tvOtherLogin is never hidden here, so its visibility comes from the layout; viewBoom
        // shows whenever at least one login entry is visible.
        if (tvOtherLogin.visibility == View.VISIBLE || ivWechat.visibility == View.VISIBLE
            || ivAlipay.visibility == View.VISIBLE
            || ivGoogle.visibility == View.VISIBLE
        ) {
            viewBoom.setVisible(true)
        } else {
            viewBoom.setVisible(false)
        }
    }

    /**
     * Single path for every provider: the token or code and its type tag go to the presenter.
     */
    fun loginWithToken(token: String, type: String) {
        mPresenter.loginByOther(token, type)
    }

    override var mPresenter: LoginOtherContract.Presenter = LoginOtherImpl()

    override fun getLayoutResource(): Int {
        return R.layout.fragment_login_other
    }

    /**
     * An empty phone means the third-party account has no bound number: the token and uid are
     * registered with RetrofitClient so the phone-setup screen can make requests. Otherwise the
     * phone and area code are saved, the main screen opens, and every other activity is finished.
     */
    override fun onLoginSuccess(bean: UserBean) {
        run {
            /*第三方登录，判断是否绑定手机号*/
            if (bean.phone.isEmpty()) {
                SettingPhoneActivity.start(requireActivity())
                RetrofitClient.addToken2(bean._token, bean.uid)
            } else run {
                SPUtils.getInstance().put("sp_phone", bean.phone)
                SPUtils.getInstance().put("sp_country_code", bean.phone_area_code)
                MainActivity.start(context)
                ActivityStack.getInstance().finishAllExcept(
                    MainActivity::class.java
                )
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView, so events stop only when the fragment itself is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread. Empty codes are dropped, and the code is only sent while a network
     * connection exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventWechat(event: WeChatAuthEvent) {
        requireContext().runIfNetworkConnected {
            if (!TextUtils.isEmpty(event.code)) loginWithToken(
                event.code,
                "wechat"
            )
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThirdCodeEvent(event: ThirdCodeEvent) {
        // Unlike the WeChat handler, this path skips the network check.
        if (event.code.isNotEmpty()) loginWithToken(event.code, "lema")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initListener's handlers depend on the helpers created in initView.
        initView()
        initListener()
    }

    /**
     * The presenter reports this with the third-party openid and type, which the bind-phone screen
     * receives so it can finish the login there.
     */
    override fun showOtherLoginError(openid: String, third_type: String) {
        LoginBindPhoneActivity.start(context, openid, third_type)
    }


}
