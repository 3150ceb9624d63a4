/*
 * Shows the user's coupons on a two-page pager, with discount coupons on page 0 and welfare
 * coupons on page 1. It also adds a sort popup, a link to invalid coupons and a redemption-code
 * dialog. The launch extras pick the starting page, prefill a code or open the dialog empty. The
 * fragments are created in provideFragments and kept in fields, and the popup, listeners and
 * dialog reach them through those fields. The sort popup and exchange dialog are built on first
 * use and reused. WelfareCouponListManager.page is reset to 1 when the fragments are built and on
 * every resume.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zennorel.business.ui.BaseViewpagerUnActivity
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.fragment.DiscountCouponFragment
import com.zennorel.passenger.ui.home.fragment.WelfareCouponFragment
import com.zennorel.passenger.ui.home.manager.WelfareCouponListManager
import com.zennorel.passenger.ui.home.widget.SortPopWindow
import com.zennorel.passenger.ui.home.widget.dialog.CouponRedemptionCodeDialog
import com.jakewharton.rxbinding2.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 我的优惠券
 */
class DiscountCouponActivity : BaseViewpagerUnActivity(), DiscountCouponFragment.OnCouponListener {
    /**
     * These are set only in provideFragments; until then the safe calls below quietly do nothing.
     */
    private var discountFragment: DiscountCouponFragment? = null
    private var welfareFragment: WelfareCouponFragment? = null
    private var sortPopWindow: SortPopWindow? = null
    private var exchangeDialog: CouponRedemptionCodeDialog? = null
    /**
     * The lazy lookup must first run after the layout from getLayoutResource is set, or
     * findViewById finds nothing.
     */
    private val invalidView: View by lazy {
        findViewById<View>(R.id.tv_invalid)
    }
    private val sortView: TextView by lazy {
        findViewById<TextView>(R.id.tv_sort)
    }
    /**
     * This holds the starting page index from "exchange_position", which defaults to 0.
     */
    private var tabPosition = 0

    companion object {
        /**
         * This stores an empty "exchange_code" so initView skips the prefill; with isPop true, the
         * dialog opens with an empty input.
         */
        fun startWithPosition(context: Context, position: Int, isPop: Boolean = false) {
            val intent = Intent(context, DiscountCouponActivity::class.java)
            intent.putExtra("exchange_code", "")
            intent.putExtra("exchange_position", position)
            intent.putExtra("is_pop", isPop)
            context.startActivity(intent)
        }

        /**
         * No position extra is set, so the screen opens on page 0.
         */
        fun startWithExchangeCode(context: Context, exchangeCode: String? = "") {
            val intent = Intent(context, DiscountCouponActivity::class.java)
            intent.putExtra("exchange_code", exchangeCode)
            context.startActivity(intent)
        }
    }

    private fun showSortPopWindow() {
        if (sortPopWindow == null) {
            // The popup callback gets a sort key: "expired_at" shows the expiry-time label, and
            // any other key shows the acquisition-time label.
            sortPopWindow = SortPopWindow(getContext(), true) {
                sortView.text = (
                    if (it == "expired_at") {
                        R.string.sort_by_expiry_time
                    } else {
                        R.string.sort_by_acquisition_time
                    }).getStringRes(
                    getContext()
                )
                // Both tabs share the same sort order
                discountFragment?.setSort(it)
                welfareFragment?.applySortOrder(it)
            }.apply {
                createPopup()
            }
        }
        sortPopWindow?.showAsDropDown(sortView)
    }

    private fun initListener() {
        // throttleFirst keeps the first tap and drops further taps within 500 ms. The current page
        // index is passed on, so the invalid list opens on the matching tab.
        RxView.clicks(invalidView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            InvalidationCouponListActivity.start(getContext(), viewPager.currentItem)
        }
        RxView.clicks(sortView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            showSortPopWindow()
        }

        // Only the discount fragment calls back into this activity, through onCouponDismiss.
        discountFragment?.setOnCouponListener(this)
    }

    private fun initView() {
        setWhiteStatus()
        // A missing extra becomes "", which the isEmpty check below treats as no code.
        val exchangeCodeStr = intent.getStringExtra("exchange_code") ?: ""
        tabPosition = intent.getIntExtra("exchange_position", 0)

        viewPager.currentItem = tabPosition
        // An exchange code (filled in) and the "is_pop" flag each open the dialog; showExchangeDialog
        // reuses one dialog instance, so both being set shows it twice without creating a second
        // dialog.
        if (!TextUtils.isEmpty(exchangeCodeStr)) {
            this.showExchangeDialog()
            // The text is set after clearAndShow has cleared the input; swapping the two lines
            // would erase the code.
            exchangeDialog?.codeInput?.setText(exchangeCodeStr)
        }
        if (intent.getBooleanExtra("is_pop", false)) {
            this.showExchangeDialog()
        }
    }

    private fun showExchangeDialog() {
        if (exchangeDialog == null) {
            // The dialog's callback passes the entered code to discountFragment.searchByCode with
            // false.
            exchangeDialog = CouponRedemptionCodeDialog(getContext(), {
                this.discountFragment?.searchByCode(it, false)
            })
        }
        exchangeDialog?.clearAndShow()
        exchangeDialog?.apply {
            codeInput?.let {
                // The keyboard request is deferred through delayFunc instead of being made right
                // after the dialog shows.
                delayFunc {
                    exchangeDialog?.showKeyboard(it)
                }
            }
        }
    }

    /**
     * A failed coupon list load on the discount tab refreshes the welfare tab and closes the
     * dialog.
     */
    override fun onCouponDismiss() {
        welfareFragment?.reload()

        exchangeDialog?.dismiss()
    }

    override fun provideTitles(): MutableList<String> {
        val array = resources.getStringArray(R.array.discount_coupon_array)
        return array.toMutableList()
    }

    override fun provideFragments(): MutableList<Fragment> {
        val fragments = ArrayList<Fragment>()
        // The order in which the fragments are added must match the titles array: index 0 is
        // discount and index 1 is welfare. The page is reset before the welfare fragment is
        // created.
        discountFragment = DiscountCouponFragment.newInstance("unused", showUser = false)
        WelfareCouponListManager.page = 1
        welfareFragment = WelfareCouponFragment.newInstance()
        fragments.add(discountFragment!!)
        fragments.add(welfareFragment!!)
        return fragments
    }

    override fun getDefaultPageIndex(): Int {
        return 0
    }

    override fun isAdjustMode(): Boolean {
        return true
    }

    override fun getLayoutResource(): Int = R.layout.activity_discount_coupon

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 17 reloads the welfare list on RESULT_OK (-1) or on result 0, which is
        // RESULT_CANCELED. Any other request goes only to super.
        if (requestCode == 17 && (resultCode == Activity.RESULT_OK || resultCode == 0)) {
            welfareFragment?.reload()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initListener()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_exchange) {
            showExchangeDialog()
        }
        // The exchange item opens the dialog and still falls through to super and the SensorsData
        // tracking.
        val result = super.onOptionsItemSelected(item)
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return result
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // onPrepareOptionsMenu runs each time the menu is shown, so clearing first stops items
        // from being added twice.
        menu?.clear()
        menuInflater.inflate(R.menu.menu_exchange, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        WelfareCouponListManager.page = 1
    }
}
