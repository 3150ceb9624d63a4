/*
 * Shows the details of one saved credit card passed in as an intent extra and lets the user open
 * the payment terms or unbind the card. launch puts the card bean into the intent, and onCreate
 * runs initView, initEvent and initData, in that order. initData reads the bean back into
 * creditCardInfo, then picks the card artwork and fills in the text views. Unbinding goes through
 * a confirmation dialog and then the presenter's unbindCreditCard. returnUnbindSuccess closes the
 * screen.
 */
package com.zennorel.passenger.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.commonext.show
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.BaseWebViewActivity
import com.zennorel.passenger.ui.setting.contract.CreditCardDetailsContract
import com.zennorel.passenger.ui.setting.impl.CreditCardDetailsImpl
import com.zennorel.passenger.ui.setting.model.CreditCardInfoBean
import com.jakewharton.rxbinding2.view.RxView
import kotlinx.android.synthetic.main.activity_credit_card_details.*
import java.util.concurrent.TimeUnit

class CreditCardDetailsActivity : BaseMvpActivity<CreditCardDetailsContract.View, CreditCardDetailsContract.Presenter>(), CreditCardDetailsContract.View {

    override var mPresenter: CreditCardDetailsContract.Presenter = CreditCardDetailsImpl()

    /**
     * Holds the unbind confirmation while it is open; a non-null value is what stops a second tap
     * from stacking another dialog.
     */
    var unbindCardDialog: KAlertDialogBuilder? = null

    /**
     * Set in initData from the intent extra; it stays null if the extra is missing, and then the
     * unbind call passes a null id.
     */
    var creditCardInfo: CreditCardInfoBean? = null

    companion object {

        /**
         * The key "credit_card_info" must match the one initData reads with getParcelableExtra, so
         * the bean has to be Parcelable.
         */
        fun launch(context: Context, creditCardInfo: CreditCardInfoBean) {
            context.startActivity(Intent(context, CreditCardDetailsActivity::class.java).apply {
                putExtra("credit_card_info", creditCardInfo)
            })
        }

    }

    override fun getLayoutResource(): Int = R.layout.activity_credit_card_details


    fun initView() {
        setWhiteStatus()
    }

    fun initData() {
        tv_valid_date.show()

        creditCardInfo = intent.getParcelableExtra("credit_card_info")
        // cate picks the artwork: 0 gives the add-Visa icon on the generic background, 1 gives
        // Visa and 2 gives Mastercard. Any other value, or a missing card, keeps whatever the
        // layout sets.
        when (creditCardInfo?.cate) {
            0 -> {
                iv_card.setImageResource(R.drawable.ic_add_visa)
                clt_card.setBackgroundResource(R.drawable.bg_credit_card_other)
            }
            1 -> {
                iv_card.setImageResource(R.drawable.ic_visa)
                clt_card.setBackgroundResource(R.drawable.bg_credit_card)

            }
            2 -> {
                iv_card.setImageResource(R.drawable.ic_master)
                clt_card.setBackgroundResource(R.drawable.bg_credit_card_master)

            }
        }
        tv_card_name.text = creditCardInfo?.account_name
        tv_card_number.text = creditCardInfo?.account_number
        // Two spaces separate the label from the date, and a null date prints as the text "null"
        // through the string template.
        tv_valid_date.text = "${getString(R.string.expires_text)}  ${creditCardInfo?.expiry_date}"
    }


    fun initEvent() {

        /**
         * 跳转到条款
         */
        RxView.clicks(rlt_check_protocol).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // The terms page opens only once the index data and its h5app_urls have loaded; until
            // then the tap does nothing.
            ServiceCityManager.instanceLazy.indexData?.h5app_urls?.let {
                BaseWebViewActivity.start(this, it.terms_of_payment)
            }
        }
        // throttleFirst keeps the first tap in each 500 ms window and drops the rest, so a fast
        // double tap acts once.
        RxView.clicks(rlt_unbind_card).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // The dialog is built and shown only while unbindCardDialog is null; either button
            // clears the field as the dialog closes, so the next click shows it again.
            if (unbindCardDialog == null) {
                unbindCardDialog = alertDialog {
                    setTitle("")
                    setMessage(getString(R.string.unbind_card_content_text))
                    positiveButtonRes(R.string.confirm_unbind_card_text) {
                        mPresenter.unbindCreditCard(creditCardInfo?.id)
                        unbindCardDialog = null
                    }
                    negativeButtonRes(R.string.again_confirm_text) { unbindCardDialog = null }
                    // With cancelling turned off, back presses and outside taps do not dismiss the
                    // dialog, so the buttons are the usual way out; the cancel listener still
                    // clears the field if a cancel does happen.
                    setCancelable(false)
                    setOnCancelListener {
                        unbindCardDialog=null
                    }
                    show()
                }
            }
        }
    }

    /**
     * initEvent can run before initData because the click handlers read creditCardInfo only when
     * they fire.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initEvent()
        initData()
    }

    /**
     * Finishing returns to the card list, which fetches the list again in its onResume.
     */
    override fun returnUnbindSuccess() {
        finish()
    }
}
