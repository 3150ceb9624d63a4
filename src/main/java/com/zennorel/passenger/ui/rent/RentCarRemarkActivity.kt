/*
 * Lets the user edit a rental remark and returns it to the activity that opened this one. start()
 * sends the current text under "remark_content" and launches for a result. initView fills the edit
 * field from that extra, and a text watcher keeps the character counter up to date. Confirming
 * writes the edited text back into the same intent under the same key and finishes with RESULT_OK.
 */
package com.zennorel.passenger.ui.rent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.core.commonext.KTextWatcher
import com.zennorel.passenger.R
import com.jakewharton.rxbinding2.view.RxView
import kotlinx.android.synthetic.main.activity_rent_car_order_remark.*
import java.util.concurrent.TimeUnit

/**
 * 描述:租车的备注页面
 */
class RentCarRemarkActivity : BaseUnMvpActivity() {

    companion object {
        fun start(context: Activity, data: String) {
            val intent = Intent(context, RentCarRemarkActivity::class.java)
            intent.putExtra("remark_content", data)
            // The caller's onActivityResult must match request code 308 to receive the edited
            // remark.
            context.startActivityForResult(intent, 308)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_rent_car_order_remark
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initEvent()
    }
    fun initView() {
        setWhiteStatus()
        // If the "remark_content" extra is absent this cast throws, so the activity expects to be
        // opened through start().
        val remark = intent.getStringExtra("remark_content") as String
        et_remark.setText(remark)
    }
    @SuppressLint("SetTextI18n")
    fun initEvent() {
        // 500ms 内只响应第一次点击
        RxView.clicks(tv_confirm).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            intent.putExtra("remark_content",et_remark.text.toString())
            setResult(RESULT_OK,intent)
            finish()
        }
        et_remark.addTextChangedListener(KTextWatcher().apply {
            setAfterTextChangedListener {
                tv_size.text = et_remark.text.length.toString()+"/100"
            }
        })
    }
}
