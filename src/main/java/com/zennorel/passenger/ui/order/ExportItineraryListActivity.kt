/*
 * Shows a list of itinerary orders for export, with a bottom summary fragment and a slide-in
 * filter panel opened from a toolbar menu action. Filter choices from OrderFilterView go through
 * updateFilter, which tints the menu action and hands the fields plus a comma-joined city id
 * string to the list fragment. Clicks on the dimmed background or the toolbar submit an open
 * panel, and the listener then fades the background out. A tap outside the focused EditText clears
 * its focus and hides the keyboard. An OK result for request 15 closes this screen with OK as
 * well.
 */
package com.zennorel.passenger.ui.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.core.ext.removeLastChar
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.ServiceCityBean
import com.zennorel.passenger.ui.order.fragment.ExportItineraryBottomListFragment
import com.zennorel.passenger.ui.order.fragment.ExportItineraryListFragment
import com.zennorel.passenger.ui.order.widget.OrderFilterView
import com.zennorel.passenger.util.AnimationUtils
import com.jakewharton.rxbinding2.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class ExportItineraryListActivity : BaseUnMvpActivity() {
    /**
     * These stay null until onCreateOptionsMenu runs, so every use goes through safe calls and
     * does nothing before the menu exists.
     */
    private var filterTextView: TextView? = null
    private var filterIconView: ImageView? = null

    /**
     * Looked up on first access; the cast throws if the layout has no fragment with this id.
     */
    private val exportListFragment by lazy { supportFragmentManager.findFragmentById(R.id.export_itinerary_list_fragment) as ExportItineraryListFragment }

    private val bottomListFragment by lazy { supportFragmentManager.findFragmentById(R.id.export_itinerary_bottom_list_fragment) as ExportItineraryBottomListFragment }

    private val contentView by lazy { findViewById<View>(R.id.ll_content) }

    private val orderFilterView by lazy { findViewById<OrderFilterView>(R.id.order_filter_view) }

    private val rootView by lazy { findViewById<View>(R.id.ll_root_view) }

    private val bgView by lazy { findViewById<View>(R.id.bg) }

    companion object {
        /**
         * Opens this screen with request code 18, so the caller's onActivityResult sees that code;
         * pay_type may be null.
         */
        fun start(context: Activity, pay_type: String?) {
            val intent = Intent(context, ExportItineraryListActivity::class.java)
            intent.putExtra("pay_type", pay_type)
            context.startActivityForResult(intent, 18)
        }
    }

    /**
     * A null token skips the call, so a focused view without a window leaves the keyboard as it
     * is.
     */
    private fun hideKeyboard(token: IBinder?) {
        token?.apply {
            val inputMethodManager = this@ExportItineraryListActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager
                    .hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)

        }
    }

    /**
     * Returns true only for an EditText when the touch lies outside its bounds in window
     * coordinates; any other view, or null, gives false, so the keyboard is left alone.
     */
    private fun isOutsideEditText(v: View?, event: MotionEvent): Boolean {
        var flag = false
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // The comparisons are strict, so edges count as outside: with left 40 and width 200,
            // right is 240 and a tap at x 240 returns true.
            flag = !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return flag
    }


    private fun updateFilter(orderGuestName: String?, orderPhoneNumber: String?, payerName: String?, payerPhoneNumber: String?, cities: List<ServiceCityBean>) {
        // Any single non-empty text field or any selected city switches the menu action to the
        // highlighted icon and colour.
        if (!TextUtils.isEmpty(orderGuestName) || !TextUtils.isEmpty(orderPhoneNumber) || !TextUtils.isEmpty(payerName) || !TextUtils.isEmpty(payerPhoneNumber) || cities.isNotEmpty()) {
            filterIconView?.setImageResource(R.drawable.icon_order_filter_selected)
            filterTextView?.setTextColor(ContextCompat.getColor(this, R.color.color_f98546))
        } else {
            filterIconView?.setImageResource(R.drawable.icon_order_filter)
            filterTextView?.setTextColor(ContextCompat.getColor(this, R.color.color_707070))
        }
        // City ids 3 and 7 build "3,7," and removeLastChar trims it to "3,7"; an empty list passes
        // "" to the fragment.
        var city = ""
        if (cities.isNotEmpty()) {
            for (i in cities) {
                city += "${i.id},"
            }
            city = city.removeLastChar()
        }
        exportListFragment.applyFilters(orderGuestName, orderPhoneNumber, payerName, payerPhoneNumber, city)
    }

    private fun initView() {
        setWhiteStatus()
        // throttled clicks on the background submit an open filter panel
        RxView.clicks(bgView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(Consumer<Any> {
            if (orderFilterView.visibility == View.VISIBLE) {
                orderFilterView.submitFilter()
            }
        })

        orderFilterView.setOrderFilterSelectListener(object : OrderFilterView.OnOrderFilterSelectListener {
            override fun onFilterSelected(orderGuestName: String?, orderPhoneNumber: String?, payerName: String?, payerPhoneNumber: String?, citys: List<ServiceCityBean>) {
                updateFilter(orderGuestName, orderPhoneNumber, payerName, payerPhoneNumber, citys)
                // The fade-out runs only if the background is visible, so it does not replay on an
                // already hidden view.
                if (bgView.visibility == View.VISIBLE) {
                    AnimationUtils.startAnimation(bgView, AnimationUtils.AnimationState.STATE_HIDDEN, 350)
                }
            }
        })
        // The toolbar click mirrors the background click, so touching the toolbar also applies an
        // open filter.
        RxView.clicks(toolbar).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(Consumer<Any> {
            if (orderFilterView.visibility == View.VISIBLE) {
                orderFilterView.submitFilter()
            }
        })
    }

    /**
     * Forwards the selected total price, count and id string unchanged to the bottom fragment.
     */
    fun exportSelectedOrder(selectedOrdersPriceTv: Double, selectedOrdersCount: Int, orderIdString: String) {
        bottomListFragment.updateTotal(selectedOrdersPriceTv, selectedOrdersCount, orderIdString)
    }

    /**
     * Only ACTION_DOWN is checked, and the event always goes on to super, so the tap that hides
     * the keyboard still reaches its target.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
            val view = currentFocus
            //调用方法判断是否需要隐藏键盘
            if (isOutsideEditText(view, event)) {
                view?.apply {
                    clearFocus()
                    hideKeyboard(windowToken)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun getLayoutResource(): Int = R.layout.activity_export_itinerary_list


    fun setListIconState(imageView: ImageView, selectAll: Boolean) {
        exportListFragment.selectAll(imageView, selectAll)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 15 returning OK passes OK back to whoever started this screen and closes it;
        // other results only reach super.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Clearing first keeps a repeated call from adding the filter item twice.
        menu?.clear()
        menuInflater.inflate(R.menu.menu_order_filter, menu)
        val filterItem = menu?.findItem(R.id.menu_order_filter)
        filterTextView = filterItem?.actionView?.findViewById(R.id.tv_order_filter)
        filterIconView = filterItem?.actionView?.findViewById(R.id.iv_filter)
        // The text and icon behave the same: with the panel open a click submits it, otherwise the
        // panel is shown and the background fades in over 350 ms; throttleFirst drops clicks
        // within 500 ms of the last one taken.
        filterTextView?.let { textView ->
            RxView.clicks(textView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(Consumer<Any> {
                if (orderFilterView.visibility == View.VISIBLE) {
                    orderFilterView.submitFilter()
                } else {
                    orderFilterView.show()
                    AnimationUtils.startAnimation(bgView, AnimationUtils.AnimationState.STATE_SHOW, 350)
                }
            })
        }

        filterIconView?.let { iconView ->
            RxView.clicks(iconView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(Consumer<Any> {
                if (orderFilterView.visibility == View.VISIBLE) {
                    orderFilterView.submitFilter()
                } else {
                    orderFilterView.show()
                    AnimationUtils.startAnimation(bgView, AnimationUtils.AnimationState.STATE_SHOW, 350)
                }
            })
        }

        return super.onCreateOptionsMenu(menu)
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The menu item is tracked after the base class has handled it, and its result is returned
        // unchanged.
        val handled = super.onOptionsItemSelected(item)
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return handled
    }


}
