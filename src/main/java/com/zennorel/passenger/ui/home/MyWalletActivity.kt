package com.zennorel.passenger.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.base.AbstractStatusBarActivity
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.WebViewActivity
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.setClickableKeyword
import com.zennorel.core.ext.setGridLayoutManager
import com.zennorel.core.util.SceenHelper
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.adapter.MyWalletAdapter
import com.zennorel.passenger.ui.home.contract.MyWalletContract
import com.zennorel.passenger.ui.home.impl.MyWalletImpl
import com.zennorel.passenger.ui.home.model.MyWalletModel
import com.zennorel.passenger.ui.home.model.RechargeUseNowEvent
import com.jakewharton.rxbinding2.view.RxView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * Wallet screen: it shows the balance, the top-up explanation and a grid of recharge options, and
 * it sends the chosen option to the payment screen once the user has ticked the rules box. The
 * presenter returns its data through showWallet.
 */
class MyWalletActivity : BaseMvpActivity<MyWalletContract.View, MyWalletContract.Presenter>(),
    MyWalletContract.View {

    companion object {
        /**
         * Starts the activity with a plain intent and no extras, so all of its data comes from
         * loadWalletData.
         */
        fun start(context: Context) {
            val intent = Intent(context, MyWalletActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Each view is looked up on first use, so none of them may be read before the layout from
     * getLayoutResource is in place.
     */
    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv_my_wallet)
    }

    private val toolbarFrame: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.flt_toolbar)
    }

    private val toolbarTitle: TextView by lazy {
        findViewById<TextView>(R.id.toolbar_title)
    }

    private val rechargeExplain: TextView by lazy {
        findViewById<TextView>(R.id.tv_recharge_explain)
    }

    private val topUpButton: RoundedButton by lazy {
        findViewById<RoundedButton>(R.id.btn_top_up)
    }

    private val walletRulesView: TextView by lazy {
        findViewById<TextView>(R.id.tv_lm_car_wallet_rules)
    }

    private val transactionsDetailsView: TextView by lazy {
        findViewById<TextView>(R.id.tv_transactions_details)
    }

    private val topUpRecordsView: TextView by lazy {
        findViewById<TextView>(R.id.tv_top_up_records)
    }

    private val balanceView: TextView by lazy {
        findViewById<TextView>(R.id.tv_available_balance)
    }

    private val rulesAgreeIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_rules_agree)
    }

    private val backIcon: ImageView by lazy{
        findViewById<ImageView>(R.id.iv_back)
    }

    /**
     * Starts false on every new instance, so the rules box must be ticked again each time the
     * screen opens.
     */
    private var rulesAgreed: Boolean = false

    /**
     * Stays null until showWallet or a grid tap picks an option; while it is null, the top-up
     * button does nothing after the rules check.
     */
    private var selectedStrategy: MyWalletModel.RechargeStrategyBean? = null
    /**
     * Survives reloads, so showWallet can select the same index again, for example after returning
     * from a payment.
     */
    private var selectedPosition: Int = 0
    /**
     * The rules link does nothing until showWallet stores a URL that is not null or empty.
     */
    private var walletRuleUrl : String?= ""

    override var mPresenter: MyWalletContract.Presenter = MyWalletImpl()

    private val walletAdapter: MyWalletAdapter by lazy {
        MyWalletAdapter()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_my_wallet
    }

    fun initView() {
        // Writes the height into a static field shared with AbstractStatusBarActivity. The toolbar
        // is then padded down by that height because the status bar is made transparent over it.
        AbstractStatusBarActivity.statusBarHeight = SceenHelper.getStatusHeight(this)
        if (AbstractStatusBarActivity.statusBarHeight != 0) {
            toolbarFrame.setPadding(0, AbstractStatusBarActivity.statusBarHeight, 0, 0)
        }
        setTransparentBar(true)
        // Three columns, so options fill rows of three.
        recyclerView.setGridLayoutManager(this, 3, true)
        recyclerView.adapter = walletAdapter
    }

    fun initEvent() {
        // Registering here delivers any sticky RechargeUseNowEvent the bus still holds right away.
        // That can close the screen as soon as it opens. onDestroy unregisters it.
        EventBus.getDefault().register(this)
        walletRulesView.setClickableKeyword(
            getString(R.string.lm_car_wallet_rules_regulations),
            getString(R.string.lm_car_wallet_rules),
            getColorCompat(R.color.color_f98546)
        ) {
            if (!TextUtils.isEmpty(walletRuleUrl)) {
                WebViewActivity.start(this, walletRuleUrl!!)
            }
        }

        // The guard skips taps whose position is past the end of the current data.
        walletAdapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.data.size > position) {
                // Clears every flag before setting the tapped one, so exactly one option is
                // marked.
                adapter.data.forEach { data ->
                    (data as MyWalletModel.RechargeStrategyBean).isSelected = false
                }
                (adapter.data[position] as MyWalletModel.RechargeStrategyBean).let { t ->
                    t.isSelected = true
                    selectedPosition = position
                    selectedStrategy = t
                    topUpButton.setText(String.format(getString(R.string.top_up_usd, t.recharge_amount)))
                }
                // Redraws the whole grid, because the old choice and the new one both change.
                walletAdapter.notifyDataSetChanged()
            }
        }
        // throttleFirst lets only the first tap in each 500 ms window through, so a double tap
        // opens one payment screen.
        RxView.clicks(topUpButton)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // No payment starts until the rules icon has been toggled on. Until then, a prompt
                // is shown instead.
                if (!rulesAgreed) {
                    alertDialog {
                        setTitleRes(R.string.common_warm_prompt)
                        setMessageRes(R.string.please_read_lm_car_wallet_rules_regulations)

                        negativeButtonRes(R.string.confirm)
                        show()
                    }
                } else {
                    // Passes the amount text prefixed with "USD", the secondary label, the flag
                    // true and the option id as a string.
                    selectedStrategy?.let {
                        PayDetailActivity.startTopUpWallet(
                            this,
                            "USD ${it.pay_amount}",
                            it.display_secondary,
                            true, it.id.toString()
                        )
                    }
                }

            }

        transactionsDetailsView.setOnClickListener{
            MyWalletUserCostLogListActivity.start(this)
        }

        topUpRecordsView.setOnClickListener{
            MyWalletUserWalletLogListActivity.start(this)
        }

        // Each tap flips the agreement state and swaps the icon to match.
        rulesAgreeIcon.setOnClickListener{
            if (rulesAgreed) {
                rulesAgreeIcon.setImageResource(R.drawable.ic_pay_unselected)
                rulesAgreed = false
            } else {
                rulesAgreeIcon.setImageResource(R.drawable.ic_language_select)
                rulesAgreed = true
            }
        }

        // Throttled like the top-up button, so repeated taps call finish only once per window.
        RxView.clicks(backIcon)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                finish()
            }
    }

    /**
     * The order matters. Views are set up before listeners, and listeners before the first load,
     * so showWallet finds the adapter attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initEvent()
        initTitle()
        loadWalletData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initEvent, so a closed screen no longer receives events.
        EventBus.getDefault().unregister(this)
    }

    fun initTitle() {
        toolbarTitle.text = getString(R.string.my_wallet)
    }

    /**
     * With no departure city, the presenter is asked without a city. Otherwise it is asked with
     * that city's id.
     */
    fun loadWalletData() {
        if (ServiceCityManager.instance.departure == null) {
            mPresenter.getWalletIndex()
        } else {
            ServiceCityManager.instance.departure?.let {
                mPresenter.getWalletIndex(it.id)
            }
        }
    }

    /**
     * Flags are set on the beans before setNewData, so the grid draws the right selection on first
     * bind. With a null strategy list, the selection and button text are left as they were.
     */
    override fun showWallet(myWalletModel: MyWalletModel) {
        myWalletModel.recharge_strategy?.let{
            // Example: selectedPosition 1 with three options marks index 1 and clears 0 and 2.
            // With only one option, the else branch picks the first one instead.
            if (it.size > selectedPosition){
                it.forEachIndexed { index, rechargeStrategyBean ->
                    if (index == selectedPosition){
                        rechargeStrategyBean.isSelected = true
                        selectedStrategy = rechargeStrategyBean
                        topUpButton.setText(String.format(getString(R.string.top_up_usd, rechargeStrategyBean.recharge_amount)))
                    }else{
                        rechargeStrategyBean.isSelected = false
                    }
                }
            }else if (it.isNotEmpty()){
                // This fallback selects the first option but leaves selectedPosition unchanged.
                val rechargeStrategyBean = it.first()
                rechargeStrategyBean.isSelected = true
                selectedStrategy = rechargeStrategyBean
                topUpButton.setText(String.format(getString(R.string.top_up_usd, rechargeStrategyBean.recharge_amount)))
            }

        }
        // The adapter receives the same list whose flags were just set, which also feeds the grid
        // tap handler.
        walletAdapter.setNewData(myWalletModel.recharge_strategy)
        walletRuleUrl = myWalletModel.wallet_rule_url
        balanceView.text = myWalletModel.balance
        rechargeExplain.text = myWalletModel.recharge_explain
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 1012 reloads the wallet. Any other result is
        // ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1012 -> {
                    loadWalletData()
                }
            }
        }
    }

    /**
     * Runs on the main thread, and because it is sticky, it also fires for an event posted before
     * this screen registered. Either way, it closes the wallet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onRechargeUseNowUse(event: RechargeUseNowEvent) {
        finish()
    }
}
