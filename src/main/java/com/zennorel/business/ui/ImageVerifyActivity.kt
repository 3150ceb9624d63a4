package com.zennorel.business.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView

import com.zennorel.business.R
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.contract.ImageVerifyContract
import com.zennorel.business.ui.contract.impl.ImageVerifyPresenterImpl
import com.zennorel.business.view.PwdInputView
import com.zennorel.core.ext.runIfNetworkConnected
import com.blankj.utilcode.util.KeyboardUtils
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

class ImageVerifyActivity : BaseMvpActivity<ImageVerifyContract.View, ImageVerifyContract.Presenter>(), ImageVerifyContract.View {

    override var mPresenter: ImageVerifyContract.Presenter = ImageVerifyPresenterImpl()

    private val passInput by lazy { findViewById<PwdInputView>(R.id.pass_input) }
    private val ivVerifyCode by lazy { findViewById<ImageView>(R.id.iv_code) }
    private var account: String = ""
    private var verifyCode: String = ""
    override fun getLayoutResource(): Int = R.layout.activity_image_verify

    override fun showVerifyImage(bitmap: Bitmap) {
        ivVerifyCode.setImageBitmap(bitmap)
        delayFunc { KeyboardUtils.showSoftInput(passInput) }
    }

    override fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            // This callback is used as the verification outcome: true returns the entered code to
            // the caller and closes, false clears the input and loads a new image.
            setResult(Activity.RESULT_OK, Intent().putExtra("img_verify_code", verifyCode))
            finish()
        } else {
            passInput.setText("")
            requestVerifyCode()
        }
    }

    private fun requestVerifyCode() {
        runIfNetworkConnected {
            mPresenter.refreshVerifyImage(account)
        }
    }

    companion object {

        private fun onPasswordComplete(act: ImageVerifyActivity, isComplete: Boolean, password: String) {
            if (!TextUtils.isEmpty(password)) {
                val psw = password.replace(" ", "")
                // Only a complete four-character code, spaces removed, is checked.
                if (isComplete && !TextUtils.isEmpty(psw) && psw.length == 4) {
                    //关闭软键盘
                    KeyboardUtils.hideSoftInput(act, act.passInput)
                    // Kept so it can be returned in the result once verification succeeds.
                    act.verifyCode = psw
                    act.mPresenter.verifyImageCode(act.account, psw)
                    act.passInput.setText("")
                }
            }
        }

        fun start(act: Activity, account: String) {
            val intent = Intent(act, ImageVerifyActivity::class.java)
            intent.putExtra("account", account)
            // The caller receives the result under request code 161 with extra "img_verify_code".
            act.startActivityForResult(intent, 161)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setWhiteStatus()
        super.onCreate(savedInstanceState)

        autoHideKeyBoard = true

        // The saved state wins over the launching intent, so the account survives recreation; with
        // neither, it stays empty.
        account = savedInstanceState?.getString("account")
            ?: intent?.getStringExtra("account") ?: account

        passInput.setCompleteListener { isComplete, password -> onPasswordComplete(this, isComplete, password) }
        passInput.setShadowPasswords(true)

        // throttleFirst ignores further taps on the image for 500 ms after one, so quick repeated
        // taps request only one new image.
        RxView.clicks(ivVerifyCode).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribeWithDispose({ requestVerifyCode() }, { it.printStackTrace() })
        requestVerifyCode()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("account", account)
    }
}
