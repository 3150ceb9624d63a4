/*
 * Runs the screen where the user types a six-digit code sent by SMS or email, and reports back
 * whether that code was accepted. onCreate reads the launch extras, wires the listeners and asks
 * the presenter to send the first code. The presenter answers through onCheckSmsCode,
 * onResendSmsCode and onCountdownTick, and those callbacks drive the result sent back, the
 * image-verification detour and the resend countdown. The countdown Disposable and the seconds
 * left live in the companion object, so they are shared by every instance of this screen.
 */
package com.zennorel.passenger.ui.welcome

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.LogoutAccountSuccessActivity
import com.zennorel.business.view.CommonDialog
import com.zennorel.business.view.PwdInputView
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.clearText
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.welcome.contract.VerifyCodeContract
import com.zennorel.passenger.ui.welcome.impl.VerifyCodePresenterImpl
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 校验验证码
 */
class VerifyCodeActivity : BaseMvpActivity<VerifyCodeContract.View, VerifyCodeContract.Presenter>(),
        VerifyCodeContract.View {

    /**
     * 输入验证码输入框
     */
    private val passInputView: PwdInputView by lazy { findViewById<PwdInputView>(R.id.pass_input) }

    /**
     * 重新获取验证码倒计时
     */
    private val tvTime: TextView by lazy { findViewById<TextView>(R.id.verify_code_tv_time) }

    /**
     * 输入验证码方式
     */
    private val tvInputType: TextView by lazy { findViewById<TextView>(R.id.tv_input_type) }

    /**
     * 展示电话号码或邮箱地址
     */
    private val tvShow: TextView by lazy { findViewById<TextView>(R.id.tv_show) }

    /**
     * 验证码逻辑Presenter
     */
    override var mPresenter: VerifyCodeContract.Presenter = VerifyCodePresenterImpl()

    /**
     * 所在国家或地区区号
     */
    private var areaCode = ""

    /**
     * 手机号码或者邮件地址
     */
    private var account = ""

    /**
     * 本页面的来源
     */
    private var pageFrom = ""

    /**
     * 当前请求的验证码的时候，返回的图形验证码
     */
    private var imageVerifyCode = ""

    /**
     * 本地保存的手机上输入的验证码
     */
    private var verifyCode = ""

    /**
     * 验证码存在的类型 2 短信，其他为邮箱
     */
    private var verifyType = 2

    /**
     * 是否是注册使用
     */
    private var verifyRegister = false

    override fun getLayoutResource() = R.layout.activity_verify_code

    /**
     * setWhiteStatus runs before super.onCreate. initView must run first because it loads
     * verifyType, account, areaCode and pageFrom from the Intent, and initListener and initData
     * branch on those fields. initData then requests the first code as soon as the screen opens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setWhiteStatus()
        super.onCreate(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    /**
     * The input is cleared on every answer so that the next attempt starts empty. Result code 1
     * means the code was accepted. 4203 and 4015 send the user to image verification, and any
     * other code only reopens the keyboard.
     */
    override fun onCheckSmsCode(resultCode: Int, msg: String) {
        passInputView.clearText()
        if (resultCode == 1) {
            when (pageFrom) {
                "logout" -> {
                    // 跳到注销成功页面
                    LogoutAccountSuccessActivity.start(this, false)
                    // When the code confirms an account logout, the local session is torn down
                    // after the success page is launched: services stop, the user cache is cleared
                    // and the stored account is set to null.
                    PassengerApplication.getInstance().stopServices()
                    UserManeger.instanceLazy.clearCache()
                    PassengerApplication.getInstance().setAccount(null)
                }
                else -> {

                    // The register flow returns result code 163 instead of RESULT_OK, so the
                    // caller can tell the two flows apart. Both results carry the typed code as
                    // verify_code.
                    if (verifyRegister) {
                        // 注册流程，返回验证码
                        setResult(163, Intent().putExtra("verify_code", verifyCode))
                    } else {
                        setResult(Activity.RESULT_OK, Intent().putExtra("verify_code", verifyCode))
                    }
                }
            }
            // The screen finishes only on success. Every failure keeps it open so the user can
            // retry.
            finish()
        } else if (resultCode == 4203 || resultCode == 4015) {
            // 图形验证出错，需要重新输入
            ImageVerifyActivity.start(this, areaCode + account)
        } else {
            delayFunc {
                KeyboardUtils.showSoftInput(passInputView)
            }
        }
    }

    /**
     * Success here is result code 0, not 1 as in onCheckSmsCode. For register pages, each outcome
     * is reported to SensorsManager before the result code is handled.
     */
    override fun onResendSmsCode(resultCode: Int, msg: String) {
        passInputView.clearText()
        if (TextUtils.equals(pageFrom, "register")) {
            SensorsManager.trackGetCodeResult("注册", resultCode == 0, msg)
        }
        if (resultCode == 0) {
            // This runs with the default of 61 seconds, so the first tick shows 60.
            startCountdown()
            delayFunc {
                KeyboardUtils.showSoftInput(passInputView)
            }
        } else if (resultCode == 4203 || resultCode == 4015) {
            // 图形验证出错，需要重新输入
            ImageVerifyActivity.start(this, areaCode + account)
        } else if (resultCode == 4205) {
            // Result code 4205 shows the server's message in a dialog that has only a tip button,
            // and then reopens the keyboard behind it.
            val dialog = CommonDialog(this)
            dialog.setTitleRes(R.string.common_warm_prompt)
            dialog.setContentText(msg)
            dialog.setTipButtonOnly()
            dialog.show()
            delayFunc {
                KeyboardUtils.showSoftInput(passInputView)
            }
        } else {
            delayFunc {
                KeyboardUtils.showSoftInput(passInputView)
            }
        }

    }

    /**
     * 初始化ui
     */
    private fun initView() {
        // Each missing extra falls back to a default: an empty string, false, or 2 for verifyType,
        // which means SMS.
        val intent = intent
        if (intent != null) {
            pageFrom = intent.getStringExtra("page_from") ?: ""
            areaCode = intent.getStringExtra("area_code") ?: ""
            account = intent.getStringExtra("account") ?: ""
            verifyRegister = intent.getBooleanExtra("verify_register", false)
            verifyType = intent.getIntExtra("verify_type", 2)
        }
        if (verifyType == 2) {
            // 短信
            setTitle(getString(R.string.verify_code_phone))
            tvShow.visible()
            if (areaCode.isEmpty()) {
                // 国家或地区代码为空，显示错误消息 退出当前界面
                ToastUtils.showLong(R.string.register_error_areacode)
                finish()
            }
            if (account.isEmpty()) {
                // 手机号码为空， 显示错误消息 退出当前界面
                ToastUtils.showLong(R.string.register_phone_hint)
                finish()
            }
            // The phone number is shown as "+" then the area code, a space and the account. For
            // example, area code 44 and account 7000 are shown as "+44 7000".
            tvShow.text = getString(R.string.verify_code_phone_str, StringBuffer().append("+").append(areaCode).append(" ").append(account).toString())
        } else {
            setTitle(getString(R.string.verify_code_mail))
            tvInputType.text = getString(R.string.input_email_num)
            tvShow.visible()
            if (account.isEmpty()) {
                // 邮箱地址为空
                ToastUtils.showLong(R.string.please_enter_email)
                finish()
            }
            // The email branch puts the bare address into the same format string that the phone
            // branch uses.
            tvShow.text = getString(R.string.verify_code_phone_str, account)
        }
        // The input view takes focus before the keyboard is shown, so the keyboard opens on the
        // code field.
        autoHideKeyBoard = true
        passInputView.requestFocus()
        delayFunc {
            KeyboardUtils.showSoftInput(passInputView)
        }
    }

    /**
     * 初始化点击事件
     */
    private fun initListener() {
        // The listener acts only when the view reports that input is complete and exactly six
        // characters were entered. The code is saved in verifyCode before the request, so the
        // result Intent in onCheckSmsCode can carry it.
        passInputView.setCompleteListener { complete, str ->
            if (complete) {
                if (str == null || str.isEmpty() || str.length != 6) {
                    // 验证码不合法
                    return@setCompleteListener
                }
                if (verifyType == 2) {
                    // 手机号码
                    if (account.isEmpty()) {
                        // 手机号码为空， 显示错误消息 退出当前界面
                        ToastUtils.showLong(R.string.register_phone_hint)
                        finish()
                        return@setCompleteListener
                    }
                    verifyCode = str
                    // On the SMS path the typed code is sent through resendSmsCode together with
                    // pageFrom. On the email path it goes through verifyCode without an area code.
                    mPresenter.resendSmsCode(areaCode, account, str, pageFrom)
                } else {
                    // 邮箱地址
                    if (account.isEmpty()) {
                        // 邮箱地址为空
                        ToastUtils.showLong(R.string.please_enter_email)
                        finish()
                        return@setCompleteListener
                    }
                    verifyCode = str
                    mPresenter.verifyCode(account, str)
                }
            }
        }
        passInputView.setShadowPasswords(true)
        // The toolbar back button closes every activity on the stack except LoginCheckActivity.
        toolbar.findViewById<View>(R.id.tv_back).setOnClickListener {
            ActivityStack.getInstance().finishAllExcept(LoginCheckActivity::class.java)
        }
        // throttleFirst passes on the first tap and ignores any further taps for the next 800 ms,
        // so a double tap sends only one request. The resend control also stops accepting clicks
        // while the countdown runs.
        var observable = RxView.clicks(tvTime).throttleFirst(800L, TimeUnit.MILLISECONDS)
        observable.subscribeWithDispose({
            // A manual resend clears any earlier image-verification code, so the new request goes
            // out without one.
            imageVerifyCode = ""
            if (verifyType == 2) {
                mPresenter.sendSmsCode(areaCode, account, pageFrom, imageVerifyCode)
            } else {
                mPresenter.submitCode(account, imageVerifyCode, pageFrom)
            }
        }, {
            it.printStackTrace()
        })
    }

    /**
     * 初始化数据加载
     */
    private fun initData() {
        if (verifyType == 2) {
            // 短信
            mPresenter.sendSmsCode(areaCode, account, pageFrom, imageVerifyCode)
        } else {
            // 邮箱
            mPresenter.submitCode(account, imageVerifyCode, pageFrom)
        }
    }

    /**
     * 接收剩余时间，开启倒计时
     */
    override fun onCountdownTick(seconds: Int) {
        // One is added because the interval fires at once and decrements before it first shows
        // anything. If the presenter reports 30, the count starts at 31 and the user first sees
        // 30.
        startCountdown(seconds + 1)
    }

    /**
     * 开始倒计时
     *
     * @param seconds 倒计时起始秒数
     */
    private fun startCountdown(seconds: Int = 61) {
        countdownSeconds = seconds

        // Any running countdown is disposed first, so two intervals never decrement the shared
        // counter at the same time.
        if (intervalDisposable != null) {
            stopInterval()
        }

        // The interval's first emission comes at time zero, and every emission is handled on the
        // main thread because each one updates tvTime.
        intervalDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // From 61, the ticks show 60 down to 1. On the 61st tick the counter reaches
                    // 0, the resend text comes back, the control becomes clickable and the
                    // interval stops itself.
                    countdownSeconds--
                    if (countdownSeconds <= 0) {
                        // 倒计时结束，恢复界面的初始态，可以重新发送
                        countdownSeconds = 0
                        tvTime.text = getString(R.string.verify_code_resend)
                        tvTime.setTextColor(resources.getColor(R.color.color_315395))
                        tvTime.isClickable = true
                        stopInterval()
                    } else {
                        // 在倒计时阶段，发送控件不可点击
                        tvTime.isClickable = false
                        tvTime.text = getString(R.string.verify_code_time, countdownSeconds)
                        tvTime.setTextColor(resources.getColor(R.color.color_80315395))
                    }
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * 结束倒计时
     */
    private fun stopInterval() {
        // intervalDisposable is set to null after being disposed, which lets startCountdown tell
        // whether a countdown is still running.
        if (intervalDisposable != null) {
            intervalDisposable!!.dispose()
        }
        intervalDisposable = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK with request code 161 is handled. Its img_verify_code extra is kept and
        // then passed to sendSmsCode to request the code again.
        if (resultCode == Activity.RESULT_OK && requestCode == 161) {
            if (data != null) {
                imageVerifyCode = data.getStringExtra("img_verify_code")
                        ?: ""
                mPresenter.sendSmsCode(areaCode, account, pageFrom, imageVerifyCode)
            }
        }
    }

    /**
     * These fields are static, so a countdown started in one instance keeps running and keeps its
     * remaining seconds after that instance is gone.
     */
    companion object {

        /**验证码倒计时 **/
        private var intervalDisposable: Disposable? = null

        /**验证码倒计时剩余秒数 **/
        private var countdownSeconds = 60

        /**
         * 启动VerifyCodeActivity
         * @param context 界面上下文
         * @param verifyType 验证码存在形式  2 电话，其他为邮箱
         * @param pageFrom 本页面的来源
         * @param areaCode 所在国家或地区区号
         * @param account 手机号码或者邮件地址
         */
        fun launch(context: Activity, verifyType: Int, pageFrom: String, areaCode: String, account: String, verifyRegister: Boolean? = false, verifyEmail: String? = null) {
            // The screen is started for a result with request code 162. The caller then receives
            // RESULT_OK or 163 and the code in verify_code.
            val intent = Intent(context, VerifyCodeActivity::class.java)
            intent.putExtra("verify_type", verifyType)
            intent.putExtra("page_from", pageFrom)
            intent.putExtra("area_code", areaCode)
            intent.putExtra("account", account)
            intent.putExtra("verify_register", verifyRegister)
            intent.putExtra("verify_email", verifyEmail)
            context.startActivityForResult(intent, 162)
        }
    }

}
