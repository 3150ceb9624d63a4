/*
 * Shows an image code for an account and returns the typed four-character code to the caller.
 * onCreate finds the account and asks the presenter for an image, which comes back through
 * showVerifyImage. A completed input is sent to checkImageVerify, and the answer arrives in
 * showVerifyState. That method either returns the code with RESULT_OK or clears the input and
 * loads a new image. verifyCode holds the last submitted code between the check and its answer.
 */
package com.zennorel.passenger.ui.welcome

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.PwdInputView
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.welcome.contract.ImageVerifyContract
import com.zennorel.passenger.ui.welcome.impl.ImageVerifyPresenterImpl
import com.blankj.utilcode.util.KeyboardUtils
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class ImageVerifyActivity : BaseMvpActivity<ImageVerifyContract.View, ImageVerifyContract.Presenter>(), ImageVerifyContract.View {

    override var mPresenter: ImageVerifyContract.Presenter = ImageVerifyPresenterImpl()
    private var account = ""
    private var verifyCode = ""
    private val passInput: PwdInputView by lazy { findViewById<PwdInputView>(R.id.pass_input) }
    private val ivVerifyCode:ImageView by lazy{findViewById<ImageView>(R.id.iv_code)}

    override fun getLayoutResource(): Int {
        return R.layout.activity_image_verify
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        setWhiteStatus()
        super.onCreate(savedInstanceState)
        //自动隐藏键盘
        autoHideKeyBoard = true
        // Saved state is read before the intent extra, so the account survives recreation. If both
        // are missing, it stays the empty string.
        account = savedInstanceState?.getString("account") ?: intent?.getStringExtra("account") ?: account
        passInput.setCompleteListener { isComplete, password ->
            val input = if (!TextUtils.isEmpty(password)) password.replace(" ", "") else return@setCompleteListener
            if (isComplete && !TextUtils.isEmpty(input) && input.length == 4) {
                //隐藏软键盘
                KeyboardUtils.hideSoftInput(passInput)
                // This is kept so showVerifyState can return exactly the code that was checked.
                verifyCode = input
                mPresenter.checkImageVerify(account, input)
                passInput.setText("")
            }
        }
        passInput.setShadowPasswords(true)
        // Taps within 500ms of the last accepted tap are dropped, so rapid tapping requests only
        // one new image.
        val observable = RxView.clicks(ivVerifyCode).throttleFirst(500, TimeUnit.MILLISECONDS)
        observable.subscribeWithDispose({
            requestVerifyCode()
        }, { it.printStackTrace() })
        //发起第一次请求
        requestVerifyCode()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This is the same key that onCreate reads back.
        outState.putString("account", account)
    }

    override fun showVerifyState(isPass: Boolean) {
        if (isPass) {
            setResult(Activity.RESULT_OK, Intent().putExtra("img_verify_code", verifyCode))
            finish()
        } else {
            //清除密码
            passInput.setText("")
            requestVerifyCode()
        }
    }

    override fun showVerifyImage(bitmap: Bitmap) {
        ivVerifyCode.setImageBitmap(bitmap)
        // The keyboard opens only after a delay through delayFunc, not in the same call that sets
        // the image.
        delayFunc {
            KeyboardUtils.showSoftInput(passInput)
        }
    }

    @SuppressLint("CheckResult")
    private fun requestVerifyCode() {
        // The image is requested only when the network is connected; otherwise nothing is sent and
        // the old image stays.
        runIfNetworkConnected {
            mPresenter.loadVerifyImage(account)
        }
    }


    companion object {
        fun start(context: Activity, account: String) {
            val intent = Intent(context, ImageVerifyActivity::class.java)
            intent.putExtra("account", account)

            // The result, with "img_verify_code", reaches the caller's onActivityResult under
            // request code 161.
            context.startActivityForResult(intent, 161)
        }
    }
}
