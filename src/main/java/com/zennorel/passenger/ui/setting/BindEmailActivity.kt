/*
 * Runs the step of binding an email address. It takes the address and image code from launch or
 * from saved state, asks the presenter to send a code as soon as it opens, and submits the code
 * once the input box is full. A successful send starts a countdown that hides the retry button
 * until it ends, and a failed send closes the screen. A successful bind returns the email to the
 * caller and posts BindEmailEvent.
 */
package com.zennorel.passenger.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.contract.BindEmailContract
import com.zennorel.business.ui.contract.impl.BindEmailPresenterImpl
import com.zennorel.business.ui.event.BindEmailEvent
import com.zennorel.business.view.PwdInputView
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.MainActivity
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class BindEmailActivity : BaseMvpActivity<BindEmailContract.View, BindEmailContract.Presenter>(), BindEmailContract.View {

    companion object {
        //验证码倒计时时长（秒）
        const val CODE_TIME = 60
        //邮件地址
        const val BIND_EMAIL_ACCOUNT = "bind_email_account"
        //图形验证码
        const val BIND_EMAIL_IMG_CODE = "bind_email_img_code"

        fun launch(context: Activity, email: String, imgCode: String) {
            // Started for a result, so the caller must match this request code to read the email
            // set in bindEmailSuccess.
            context.startActivityForResult(Intent(context, BindEmailActivity::class.java).apply {
                putExtra(BIND_EMAIL_ACCOUNT, email)
                putExtra(BIND_EMAIL_IMG_CODE, imgCode)
            }, 1638)
        }
    }

    override var mPresenter: BindEmailContract.Presenter = BindEmailPresenterImpl()
    private val passInput: PwdInputView by lazy { findViewById<PwdInputView>(R.id.pass_input) }
    private val tvEmail: TextView by lazy { findViewById<TextView>(R.id.tv_email) }
    private val tvTime: TextView by lazy { findViewById<TextView>(R.id.tv_time) }
    private val btnTime: TextView by lazy { findViewById<TextView>(R.id.btn_time) }
    private var mIntervalDisposable: Disposable? = null
    private var email: String = ""
    private var imgCode: String = ""

    private fun closeActivity() {
        // The close icon uses this rather than finish(), leaving ActivityStack to keep only
        // MainActivity and PassengerUserInfoActivity.
        ActivityStack.getInstance().finishAllExcept(MainActivity::class.java, PassengerUserInfoActivity::class.java)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_bind_email_verify
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoHideKeyBoard = true
        setWhiteStatus()
        // Saved state comes before the launch intent, so after rotation the bundle from
        // onSaveInstanceState is read first; if neither has the key, the empty default stays.
        email = savedInstanceState?.getString(BIND_EMAIL_ACCOUNT)
            ?: intent?.getStringExtra(BIND_EMAIL_ACCOUNT) ?: email
        imgCode = savedInstanceState?.getString(BIND_EMAIL_IMG_CODE)
            ?: intent?.getStringExtra(BIND_EMAIL_IMG_CODE) ?: imgCode
        tvEmail.text = email
        passInput.setShadowPasswords(true)
        // Only a complete entry is submitted, and the field is cleared at once so a wrong code can
        // be typed again.
        passInput.setCompleteListener { complete, str ->
            if (complete) {
                mPresenter.bindEmail(email, str)
                passInput.text = ""
            }
        }
        //重试
        btnTime.setOnClickListener {
            // Retry sends a new code only while the network is connected.
            runIfNetworkConnected {
                setEmailCode()
            }
        }
        //关闭
        toolbar.findViewById<View>(R.id.iv_close).setOnClickListener {
            closeActivity()
        }
        // This runs on every onCreate and the countdown is not saved, so a recreated screen also
        // asks for a fresh code.
        setEmailCode()
        //弹出键盘
        delayFunc { KeyboardUtils.showSoftInput(passInput) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops ticks from touching views after the screen is gone.
        stopInterval()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(BIND_EMAIL_ACCOUNT, email)
        outState.putString(BIND_EMAIL_IMG_CODE, imgCode)
    }

    override fun bindEmailSuccess(email: String, msg: String) {
        ToastUtils.showShort(msg)
        setResult(Activity.RESULT_OK, Intent().putExtra("bind_email_success_content", email))
        BindEmailEvent.post(email)
        ActivityStack.getInstance().finishAllExcept(MainActivity::class.java, PassengerUserInfoActivity::class.java)
    }

    internal fun setEmailCode() {
        mPresenter.sendEmailCode(email, imgCode)
    }

    override fun sendEmailCodeFailed(tip: String) {
        ToastUtils.showShort(tip)
        // A failed send closes only this screen, unlike the close icon.
        finish()
    }

    override fun sendEmailCodeSuccess(model: ResultBean<Any>) {
        ToastUtils.showShort(model.msg)
        startIntervalCount()
    }

    var downCount = CODE_TIME

    private fun startIntervalCount() {
        // Any running timer is disposed first, so two timers never decrement downCount together.
        stopInterval()
        downCount = CODE_TIME
        // The interval fires at once, then every second: 60 becomes 59 straight away, and the tick
        // one second after 1s reaches 0, hides the label, shows retry and disposes.
        mIntervalDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                downCount--
                tvTime.setVisible(downCount > 0)
                btnTime.setVisible(downCount <= 0)
                tvTime.text = "${downCount}s"
                if (downCount <= 0) {
                    stopInterval()
                }
            }, {
                it.printStackTrace()
            })
    }

    private fun stopInterval() {
        mIntervalDisposable?.dispose()
        // Clearing the field makes later calls, such as the one from onDestroy, do nothing.
        mIntervalDisposable = null
    }

}
