/*
 * Shows the page that follows an account deletion request, with title and body text chosen by
 * whether it was opened for the driver side. It leaves through either the confirm button or the
 * back button. Both exits call the application's initNetwork with this activity and then finish,
 * so the two paths behave alike. The driver flag comes only from the launching intent built by
 * start.
 */
package com.zennorel.business.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.zennorel.business.R
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.AwesomeQlyApplication
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

// 账号注销成功页
open class LogoutAccountSuccessActivity : BaseUnMvpActivity() {

    // 是否车主端
    private var isDriver = false

    private val titleView by lazy { findViewById<TextView>(R.id.tv_title) }
    private val contentView by lazy { findViewById<TextView>(R.id.tv_content) }
    private val confirmButton by lazy { findViewById<RoundedButton>(R.id.btn_confirm) }

    companion object {
        /**
         * Puts the flag under "IS_DRIVER", the same key onCreate reads; if the keys differed, the
         * page would always show the non-driver texts.
         */
        fun start(context: Context, isDriver: Boolean) {
            val intent = Intent(context, LogoutAccountSuccessActivity::class.java)
            intent.putExtra("IS_DRIVER", isDriver)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_logout_account_success

    open fun initEvent() {
        // 确定按钮，500 毫秒内只响应一次点击
        RxView.clicks(confirmButton)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // The throttleFirst above lets only the first tap in each 500 ms window reach
                // here, so a quick double tap does not call initNetwork twice.
                AwesomeQlyApplication.getInstance().initNetwork(this)
                finish()
            }
    }

    // 拦截系统的返回按钮事件
    override fun onBackPressed() {
        AwesomeQlyApplication.getInstance().initNetwork(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()

        // When the extra is missing this is false, which selects the application-completed texts
        // below.
        isDriver = intent.getBooleanExtra("IS_DRIVER", false)

        initEvent()


        if (isDriver) {
            titleView.text = getString(R.string.account_deleted_successfully)
            contentView.text = getString(R.string.thank_you_for_using_lm_car_driver_app)
        } else {
            titleView.text = getString(R.string.application_completed)
            contentView.text = getString(R.string.we_will_process_your_application)
        }
    }
}
