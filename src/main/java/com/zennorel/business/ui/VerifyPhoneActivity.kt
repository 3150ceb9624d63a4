/*
 * Screen where the user confirms a phone number with an SMS code. onCreate reads the number, area
 * code, image code, driver flag and user id from the launch intent, then asks the presenter for a
 * code: changePhone for drivers, sendSmsCode otherwise. The presenter answers through
 * onSendSmsCode, which starts the shared CountTimer, and through onCheckSmsCode, onVerifyPassed
 * and onPhoneModified after a six-character code is submitted. A new image code comes back through
 * onActivityResult and triggers a fresh request. The fields countTimer and countdownSes hold the
 * countdown state that these callbacks share.
 */
package com.zennorel.business.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import com.zennorel.business.R
import com.zennorel.business.base.ActivityStack
import com.zennorel.business.event.UpdatePhoneEvent
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.contract.VerifyPhoneContract
import com.zennorel.business.ui.contract.impl.VerifyPhoneImpl
import com.zennorel.business.view.PwdInputView
import com.zennorel.core.ext.getStringRes
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils

/**
 * 验证手机号码页面
 */
class VerifyPhoneActivity : BaseMvpActivity<VerifyPhoneContract.View, VerifyPhoneContract.Presenter>(), VerifyPhoneContract.View {

    override var mPresenter: VerifyPhoneContract.Presenter = VerifyPhoneImpl()
    private val mPhoneView by lazy {
        findViewById<TextView>(R.id.tv_phone)
    }
    private val mTimeView by lazy {
        findViewById<TextView>(R.id.tv_verify_time)
    }
    private val mPassInputView by lazy {
        findViewById<PwdInputView>(R.id.pass_input)
    }
    /**
     * These fields are filled from the intent in onCreate and stay empty strings when an extra is
     * missing.
     */
    private var phone = ""  //手机号码
    private var areaCode = ""  //手机号码区号
    private var imgVerifyCode = ""  //图形验证号码
    private var userId = "" //用户ID
    /**
     * Holds the last submitted code so onCheckSmsCode can pass it again to resendSmsCode or
     * bindPhone.
     */
    private var password = "" //当前提交的密码
    /**
     * Reassigned in onCreate to "edit_phone" for drivers and "modify_phone" otherwise, then passed
     * as the last argument of every code request.
     */
    private var phoneStr = "edit_phone"  //默认司机修改手机号
    private var isDriver = false //是否为司机
    /**
     * Read only when a CountTimer is built, as its length in seconds.
     */
    private var countdownSes = 60//默认倒计时60秒
    /**
     * Non-null while a countdown runs; startCountdown refuses to build a second timer until
     * onFinish clears this.
     */
    private var countTimer: CountTimer? = null

    companion object {
        /**
         * @param phone 手机号码
         * @param phoneCode 手机号码区号
         * @param img 图形验证码
         * @param isDriver 是否为司机
         * @param userId 用户ID
         */
        fun start(context: Context, phone: String, phoneCode: String, img: String, phoneNum: String, isDriver: Boolean, userId: String) {
            // The extra keys here must match the ones onCreate reads.
            val intent = Intent(context, VerifyPhoneActivity::class.java)
            intent.putExtra("phone_verify", phone)
            intent.putExtra("phone_area_code", phoneCode)
            intent.putExtra("img_verify_code", img)
            intent.putExtra("phone_num", phoneNum)
            intent.putExtra("is_driver", isDriver)
            intent.putExtra("user_id", userId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResource() = R.layout.activity_verify_phone

    /**
     * Ignores the call while a timer is running, so a second request cannot restart or double the
     * countdown.
     */
    private fun startCountdown() {
        if (countTimer != null) {
            return
        }
        countTimer = CountTimer()
        countTimer?.start()
    }

    /**
     * Adds one to the presenter's seconds, so 30 gives a 31000 ms timer. The value is ignored if a
     * timer is already running.
     */
    override fun onCountdownTick(countdownSe: Int) {
        countdownSes = countdownSe + 1
        startCountdown()
    }

    /**
     * Code 1 continues with the stored password: drivers go to resendSmsCode and others to
     * bindPhone. Codes 4015 and 4203 open the image check, 4204 shows the message, and any other
     * code reopens the keyboard for another try.
     */
    override fun onCheckSmsCode(code: Int, msg: String) {
        when (code) {
            1 -> {
                if (isDriver) {
                    mPresenter.resendSmsCode(areaCode, phone, password)
                } else {
                    mPresenter.bindPhone(areaCode, phone, password)
                }
            }
            4015 -> {
                ImageVerifyActivity.start(this, userId)
            }
            4204 -> {
                ToastUtils.showLong(msg)
            }
            4203 -> {
                //显示图形验证码
                ImageVerifyActivity.start(this, userId)
            }
            else -> {
                //弹出软键盘
                delayFunc { KeyboardUtils.showSoftInput(mPassInputView) }
            }
        }
    }

    /**
     * Closes this screen and the two earlier phone screens, and posts the new number as "areaCode
     * phone" plus its parts.
     */
    override fun onVerifyPassed() {
        ToastUtils.showLong(R.string.update_succeed.getStringRes(getContext()))
        UpdatePhoneEvent.send("$areaCode $phone", areaCode, phone)
        finish()
        ActivityStack.getInstance().finishActivity(UpdatePhoneActivity::class.java)
        ActivityStack.getInstance().finishActivity(BindingPhoneActivity::class.java)
    }

    /**
     * Same steps as onVerifyPassed, but the event is sent after the screens are finished.
     */
    override fun onPhoneModified() {
        ToastUtils.showLong(R.string.update_succeed.getStringRes(getContext()))
        finish()
        ActivityStack.getInstance().finishActivity(UpdatePhoneActivity::class.java)
        ActivityStack.getInstance().finishActivity(BindingPhoneActivity::class.java)
        UpdatePhoneEvent.send("$areaCode $phone", areaCode, phone)
    }

    override fun onSendSmsCode(code: Int, msg: String) {
        when (code) {
            0 -> {
                //成功
                countdownSes = 61
                startCountdown()
                //弹出软键盘
                delayFunc { KeyboardUtils.showSoftInput(mPassInputView) }
            }
            4203 -> {
                //显示图形验证码
                ImageVerifyActivity.start(this, userId)
                //弹出软键盘
                delayFunc { KeyboardUtils.showSoftInput(mPassInputView) }
            }
            // Unlike the other errors, this code closes the screen.
            4204 -> {
                ToastUtils.showLong(msg)
                finish()
            }
            4205 -> {
                ToastUtils.showLong(msg)
                //弹出软键盘
                delayFunc { KeyboardUtils.showSoftInput(mPassInputView) }
            }
            4015 -> {
                //显示图形验证码
                ImageVerifyActivity.start(this, userId)
                //弹出软键盘
                delayFunc { KeyboardUtils.showSoftInput(mPassInputView) }
            }
            else -> {
                //其它未知的错误
                ToastUtils.showLong(msg)
                //弹出软键盘
                delayFunc { KeyboardUtils.showSoftInput(mPassInputView) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置白色状态栏
        setWhiteStatus()
        phone = intent.getStringExtra("phone_verify") ?: ""
        areaCode = intent.getStringExtra("phone_area_code") ?: ""
        imgVerifyCode = intent.getStringExtra("img_verify_code") ?: ""
        isDriver = intent.getBooleanExtra("is_driver", false)
        userId = intent.getStringExtra("user_id") ?: ""
        // Shown as " +areaCode phone", for example " +86 13800000000".
        mPhoneView.text = " +${areaCode} $phone"
        phoneStr = if (isDriver) "edit_phone" else "modify_phone"
        // A code is requested as soon as the screen opens, without waiting for the resend label.
        if (isDriver) {
            mPresenter.changePhone(areaCode, phone, imgVerifyCode, phoneStr)
        } else {
            //默认发送验证码
            mPresenter.sendSmsCode(areaCode, phone, imgVerifyCode, phoneStr)
        }
        // Called last because the listeners read the fields set above.
        initListener()
    }

    fun initListener() {
        // Resend label. It stops responding while more than 59 s remain and is made clickable
        // again in onFinish.
        mTimeView.setOnClickListener {
            if (isDriver) {
                //司机修改手机号
                mPresenter.changePhone(areaCode, phone, imgVerifyCode, phoneStr)
            } else {
                mPresenter.sendSmsCode(areaCode, phone, imgVerifyCode, phoneStr)
            }
        }
        // Acts only when showPassword is true and exactly six characters are entered. An empty
        // phone shows a hint and closes the screen.
        mPassInputView.setCompleteListener { showPassword: Boolean, password: String? ->
            if (showPassword) {
                //密码为空或不足6位
                if (password.isNullOrEmpty() || 6 != password.length) {
                    return@setCompleteListener
                }
                if (phone.isEmpty()) {
                    ToastUtils.showLong(R.string.register_phone_hint)
                    finish()
                    return@setCompleteListener
                }
                //隐藏软件盘
                KeyboardUtils.hideSoftInput(mPassInputView)
                //记录当前的密码
                this.password = password
                if (isDriver) {
                    mPresenter.checkPhoneExist(areaCode, phone, this.password)
                } else {
                    mPresenter.verifyPhone(areaCode, this.phone, this.password)
                }
                // Cleared right after submission so a retry starts from an empty field.
                mPassInputView.setText("")
            }
        }
        mPassInputView.setShadowPasswords(true)
        //获取焦点
        mPassInputView.requestFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //图形验证码的返回结果
        if (Activity.RESULT_OK == resultCode && 161 == requestCode && null != data) {
            imgVerifyCode = data.getStringExtra("img_verify_code") ?: ""
            //发送手机号码验证码
            if (isDriver) {
                mPresenter.changePhone(areaCode, phone, imgVerifyCode, phoneStr)
            } else {
                mPresenter.sendSmsCode(areaCode, phone, imgVerifyCode, phoneStr)
            }
        }
    }

    /**
     * The length is fixed at construction as 1000 ms times countdownSes, with one tick per second.
     * Later changes to countdownSes affect only the next timer.
     */
    inner class CountTimer : CountDownTimer(1000L * countdownSes, 1000) {

        override fun onFinish() {
            // Clearing the field first lets the next startCountdown create a new timer.
            countTimer = null
            //倒计时结束
            mTimeView.text = R.string.verify_code_resend.getStringRes(getContext())
            mTimeView.setTextColor(resources.getColor(R.color.common_blue_color))
            mTimeView.isClickable = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Disables the label only during the first ticks. It stays disabled because nothing
            // re-enables it before onFinish.
            if (millisUntilFinished > 59000) {
                mTimeView.isClickable = false
            }
            // Whole seconds left, rounded down: 45800 ms shows 45.
            mTimeView.text = getString(R.string.verify_code_time, (millisUntilFinished / 1000).toInt())
            mTimeView.setTextColor(resources.getColor(R.color.color_969aa8))
        }
    }
}
