/*
 * Lists the user's saved credit cards and opens the details screen for the card that is tapped.
 * The presenter is asked for the list on every onResume, so coming back from the details screen
 * after an unbind shows fresh data. returnCreditCardList and showError switch the screen between
 * the list with its count hint and an empty state.
 */
package com.zennorel.passenger.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.setting.adapter.CreditCardAdapter
import com.zennorel.passenger.ui.setting.contract.CreditCardManagerContract
import com.zennorel.passenger.ui.setting.impl.CreditCardManagerImpl
import com.zennorel.passenger.ui.setting.model.CreditCardInfoBean
import kotlinx.android.synthetic.main.activity_credit_card_manager.*

class CreditCardManagerActivity : BaseMvpActivity<CreditCardManagerContract.View, CreditCardManagerContract.Presenter>(), CreditCardManagerContract.View {

    override var mPresenter: CreditCardManagerContract.Presenter = CreditCardManagerImpl()

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, CreditCardManagerActivity::class.java))
        }
    }

    // Created lazily on first use in initView; initEvent then attaches its click listener to that
    // same instance.
    private val creditCardAdapter by lazy {
        CreditCardAdapter()
    }


    override fun getLayoutResource(): Int = R.layout.activity_credit_card_manager


    fun initView() {
        setWhiteStatus()

        rl_credit_card_list.setLinearLayoutWithDivider(this)
        rl_credit_card_list.adapter = creditCardAdapter
    }

    private fun initData() {


    }


    fun initEvent() {

        // The item is cast to CreditCardInfoBean, so the adapter must hold only those beans, or
        // the cast throws.
        creditCardAdapter.setOnItemClickListener { adapter, _, position ->
            val info = adapter.getItem(position) as CreditCardInfoBean
            CreditCardDetailsActivity.launch(this, info)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initEvent()
        initData()
    }

    // The list is fetched here rather than in initData so it is fetched again each time the screen
    // returns to the front.
    override fun onResume() {
        super.onResume()
        mPresenter.getCreditCardList()
    }

    override fun returnCreditCardList(list: List<CreditCardInfoBean>?) {
        // A null list and an empty list both show the empty state; the adapter's old data is left
        // in place but hidden.
        if (list.isNullOrEmpty()) {
            llt_empty.show()
            rl_credit_card_list.hide()
            tv_hint_card_count.hide()
        } else {
            llt_empty.hide()
            rl_credit_card_list.show()
            tv_hint_card_count.show()
            // setNewData replaces the adapter's whole contents rather than adding to them.
            creditCardAdapter.setNewData(list)
        }
    }

    // After the base class handles the message, a failed load falls back to the same empty state
    // as an empty list.
    override fun showError(message: String?) {
        super.showError(message)
        llt_empty.show()
        rl_credit_card_list.hide()
        tv_hint_card_count.hide()
    }
}
