/*
 * Lets the passenger turn automatic payment on or off. On start it asks the presenter whether
 * auto-pay is available, and canAutoPay then shows either the pay section, followed by a request
 * for the sign status, or the empty layout. Tapping the row cancels when the switch is checked.
 * Otherwise it fetches SDK parameters, which LemaHelper uses to send a sign request. Success comes
 * back as an EventBus event that updates the switch and notifies the presenter. The activity stays
 * registered on EventBus from initData until onDestroy.
 */
package com.zennorel.passenger.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.setting.contract.AutoPayContract
import com.zennorel.passenger.ui.setting.impl.AutoPayImpl
import com.zennorel.passenger.ui.setting.model.LMSdkBean
import com.zennorel.passenger.ui.welcome.event.LemaSignSuccessEvent
import com.zennorel.passenger.util.LemaHelper
import com.jakewharton.rxbinding2.view.RxView
import com.kyleduo.switchbutton.SwitchButton
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class MiniPayActivity : BaseMvpActivity<AutoPayContract.View, AutoPayContract.Presenter>(), AutoPayContract.View {

    override var mPresenter: AutoPayContract.Presenter = AutoPayImpl()

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MiniPayActivity::class.java))
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_mini_pay

    /**
     * The row click reads this switch's checked state to choose between cancel and sign, so the
     * switch has to reflect the last known sign status.
     */
    internal val mSbAutoPay: SwitchButton by lazy { findViewById<SwitchButton>(R.id.sb_auto_pay) }


    private val mTvAutoPayStatus by lazy { findViewById<TextView>(R.id.tv_auto_status) }
    private val mLltAutoPay by lazy { findViewById<View>(R.id.llt_auto_pay) }
    private val mLltPay by lazy { findViewById<View>(R.id.llt_pay) }
    private val mEmptyLayout by lazy { findViewById<View>(R.id.empty_layout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        // Paired with the unregister in onDestroy; without it onLemaSignSuccessEvent is never
        // called.
        EventBusCompat.register(this)
        mPresenter.checkCanAutopay()
    }

    private fun initView(){
        setWhiteStatus()
        // throttleFirst lets through only the first click in each 500 ms window, so a double tap
        // cannot fire two cancel or sign requests.
        RxView.clicks(mLltAutoPay).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(Consumer {
                    if (mSbAutoPay.isChecked) {
                        mPresenter.auotpayCannel()
                    } else
                        mPresenter.getAuotpaySdkParam()
                })
        mEmptyLayout.findViewById<ImageView>(R.id.empty_img).setImageResource(R.drawable.icon_empty_order)
        mEmptyLayout.findViewById<TextView>(R.id.empty_text).setText(R.string.common_empty_message_hint)
    }

    /**
     * Status 0 shows the closed text and unchecks the switch, and 1 shows the open text and checks
     * it; any other value leaves both unchanged.
     */
    override fun isAuotpaySign(status: Int) {
        when (status) {
            0 -> {
                mTvAutoPayStatus.setText(R.string.lema_auto_pay_close)
                mSbAutoPay.isChecked = false
            }
            1 -> {
                mTvAutoPayStatus.setText(R.string.lema_auto_pay_open)
                mSbAutoPay.isChecked = true
            }

        }
    }

    /**
     * The empty layout is shown only on the false branch and is not hidden on the true branch; the
     * sign status is queried only when payment is available.
     */
    override fun canAutoPay(canPay: Boolean) {
        if (canPay) {
            mLltPay.show()
            mPresenter.isAuotpaySign()
        } else {
            mLltPay.hide()
            mEmptyLayout.show()

        }
    }

    override fun getAuotpaySdkParam(bean: LMSdkBean) {
        LemaHelper.sendSignRequest(bean.sdk)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusCompat.unregister(this)
    }

    /**
     * Delivered on the main thread, so views can be updated directly; the UI is set to signed
     * locally before the presenter is told.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLemaSignSuccessEvent(event: LemaSignSuccessEvent) {
        isAuotpaySign(1)
        mPresenter.auotpaySuccess()
    }

}
