/*
 * Collects an email address, checks its format locally and, when online, asks the presenter
 * whether it exists. The presenter's success callback then passes control to the subclass's
 * checkEmailFinish, which can read the trimmed address from email.
 */
package com.zennorel.passenger.ui.setting

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.contract.CheckEmailContract
import com.zennorel.business.ui.contract.impl.CheckEmailPresenterImpl
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.passenger.R
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils

abstract class BindEmailInputActivity: BaseMvpActivity<CheckEmailContract.View, CheckEmailContract.Presenter>(),
    CheckEmailContract.View {

    private val btnNext by lazy { findViewById<RoundedButton>(R.id.btn_next) }
    private val  editText by lazy { findViewById<EditText>(R.id.edit_text) }
    protected var email = ""
    abstract fun checkEmailFinish()


    override fun getLayoutResource()= R.layout.activity_bind_email_input
    override var mPresenter: CheckEmailContract.Presenter = CheckEmailPresenterImpl()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoHideKeyBoard = true
        setWhiteStatus()

        editText.addOnTextChangedListener {
            // Whitespace-only text still enables the button, so the trimmed empty check in the
            // click handler is what shows the empty-input toast.
            btnNext.isEnabled = it.isNotEmpty()
        }

        btnNext.setOnClickListener {
            // Assigned before any validation, so email can hold an empty or malformed value after
            // a rejected tap; only the presenter path has passed isEmail.
            email = editText.text.toString().trim()
            if(email.isEmpty()){
                ToastUtils.showShort(R.string.please_enter_your_email)
            }else{
                if(isEmail(email)){
                    runIfNetworkConnected {
                            mPresenter.checkEmailExist(email)
                    }
                }else{
                    ToastUtils.showShort(R.string.please_enter_your_right_email)
                }
            }
       }
        delayFunc{ KeyboardUtils.showSoftInput(editText) }
    }


    override fun setCheckEmailExistSuccess(model: ResultBean<Any>) {
        checkEmailFinish()
    }

    private fun isEmail(sources: String): Boolean {
        val regex =
            """^[a-zA-Z0-9][\w.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\w.-]*[a-zA-Z0-9]\.[a-zA-Z][a-zA-Z.]*[a-zA-Z]$"""
        return if(TextUtils.isEmpty(regex)) false
               else regex.toRegex().matches(sources)
    }

}
