/*
 * Collects a redemption code from the user and passes it to the caller's block without closing the
 * dialog, so the caller decides when to dismiss. The same instance can be reopened with
 * clearAndShow, which empties the field first.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import com.zennorel.business.view.XEditText
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.passenger.R
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * 兑换码对话框
 */
class CouponRedemptionCodeDialog(context: Context, val block: (String) -> Unit) :
    Dialog(context, R.style.dialogTransparent) {

    var codeInput: XEditText? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_coupon_redemption, null)
        setContentView(view)
        setDialogLayout(ViewGroup.LayoutParams.WRAP_CONTENT)
        codeInput = view.findViewById(R.id.edittext_code)
        val tvAdd = view.findViewById<View>(R.id.tv_add)
        // throttleFirst keeps only the first tap in each 500 ms window, so a quick double tap
        // submits once. An empty field shows a toast instead of calling block.
        RxView.clicks(tvAdd)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                val code = codeInput?.text.toString()
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort(R.string.coupon_input_code_hint.getStringRes(context))
                } else {
                    block.invoke(code)
                }
            }
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    fun clearAndShow() {
        codeInput?.setText("")
        show()
    }

    /**
     * Only opens the soft keyboard for the given field; nothing in this class calls it.
     */
    fun showKeyboard(view: EditText) {
        KeyboardUtils.showSoftInput(view)
    }

}
