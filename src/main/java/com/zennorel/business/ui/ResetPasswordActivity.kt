/*
 * Password-change screen with three input fields for the old password, the new one and a repeat of
 * the new one. The save button checks the input locally and only then hands the old and new values
 * to the presenter. The presenter answers through onReset or onAlert. onCreate sets up the views
 * before the listener and finally opens the keyboard on the old-password field.
 */
package com.zennorel.business.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.zennorel.business.R
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.contract.PasswordContract
import com.zennorel.business.ui.contract.impl.PasswordPresenterImpl
import com.zennorel.business.view.RoundedButton
import com.zennorel.business.view.XEditText
import com.zennorel.core.commonext.alertDialog
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils

open class ResetPasswordActivity : BaseMvpActivity<PasswordContract.View, PasswordContract.Presenter>(),
    PasswordContract.View {

    override var mPresenter: PasswordContract.Presenter = PasswordPresenterImpl()

    override fun getLayoutResource(): Int = R.layout.activity_password

    /**
     * Lazy and open, so the view is looked up only on first access and a subclass can supply its
     * own.
     */
    open val mTvForget by lazy { findViewById<TextView>(R.id.tv_forget) }

    open fun initView() {
        toolbar.setNavigationIcon(R.drawable.back_dark)

        findViewById<XEditText>(R.id.et_password_old).setupInput()
        findViewById<XEditText>(R.id.et_password_new).setupInput()
        findViewById<XEditText>(R.id.et_password_re_new).setupInput()
    }

    /**
     * Shows the message in a dialog whose single button has an empty handler, so tapping it only
     * closes the dialog.
     */
    override fun onAlert(msg: String) {
        alertDialog {
            setTitleRes(R.string.logout_dialog_title)
            setMessage(msg)
            positiveButtonRes(R.string.common_dialog_tip_btn) {

            }
            show()
        }
    }

    /**
     * The message is always toasted, but the screen closes only on success, so after a failure the
     * user can edit the fields and retry.
     */
    override fun onReset(success: Boolean, message: String?) {
        ToastUtils.showLong(message, *emptyArray<Any>())
        if (success) {
            finish()
        }
    }

    private fun initListener() {
        findViewById<RoundedButton>(R.id.btn_save).setOnClickListener {

            val password_new = findViewById<XEditText>(R.id.et_password_new).text.toString()
            val password_re_new = findViewById<XEditText>(R.id.et_password_re_new).text.toString()
            val password_old = findViewById<XEditText>(R.id.et_password_old).text.toString()

            // The checks run in order, and the first failure shows its toast and blocks the
            // request. For example, old "abc" with new "12345" (5 chars) fails only the length
            // check and sends nothing.
            var canAb = true
            if (password_old.isEmpty()) {
                ToastUtils.showLong(R.string.password_old_hint)
                canAb = false
            }

            // Accepted lengths are 6 to 16 inclusive, so "123456" passes and a 17-char value does
            // not.
            if (canAb && (password_new.length < 6 || password_new.length > 16)) {
                ToastUtils.showLong(R.string.password_length)
                canAb = false
            }

            if (canAb && password_new != password_re_new) {
                ToastUtils.showLong(R.string.password_re_password_error)
                return@setOnClickListener
            }

            // The old password sent here is read from its field a second time rather than taken
            // from password_old.
            if (canAb) {
                mPresenter.resetPassword(
                    findViewById<XEditText>(R.id.et_password_old)?.text.toString(),
                    password_new
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setWhiteStatus()
        super.onCreate(savedInstanceState)
        initView()
        initListener()

        // The keyboard request is deferred through delayFunc instead of running inline in
        // onCreate.
        delayFunc {
            KeyboardUtils.showSoftInput(findViewById<XEditText>(R.id.et_password_old))
        }
    }

    companion object {

        const val MAX_ERROR_COUNT = 5
        private var errorCount = 0

        /**
         * Launches the screen with no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ResetPasswordActivity::class.java))
        }
    }
}
