/*
 * Lets the passenger enter a departure address, with a quick-location list in its own container
 * above switchable history, search-result and nearby lists. onCreate builds the views and tab
 * handlers first, then adds or restores the list fragments. Typing shows and searches the result
 * list, and clearing the text brings history back. A picked address from request 998 is posted as
 * a CacheLocationEvent, cached and the page closes, while request 11 passes its data straight back
 * to the caller. The source code and the reset-departure flag come from the launch intent and go
 * to every list fragment.
 */
package com.zennorel.passenger.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.isVisible
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.setTextAndSelectAll
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.collection.fragment.QuickLocationFragment
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean
import com.zennorel.passenger.ui.home.fragment.BaseAddressHistoryFragment
import com.zennorel.passenger.ui.home.fragment.BaseAddressResultFragment
import com.zennorel.passenger.ui.home.fragment.DepartureAddressHistoryFragment
import com.zennorel.passenger.ui.home.fragment.DepartureAddressResultFragment
import com.zennorel.passenger.ui.home.fragment.DepartureNearbyAddressResultFragment
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * 起点地址输入页面
 */
class DepartureInputActivity : BaseUnMvpActivity(), TextWatcher {

    private val departureLayout: View by lazy { findViewById<View>(R.id.llt_departure) }
    val mEtInput: EditText by lazy { findViewById<EditText>(R.id.et_input_departure) }
    val historyTextView: TextView by lazy { findViewById<TextView>(R.id.tv_history) }
    val nearbyView: View by lazy { findViewById<View>(R.id.tv_nearby) }
    val clearHistoryView: TextView by lazy { findViewById<TextView>(R.id.tv_clear_history) }
    /**
     * Falls back to 1 when the extra is missing, the same default that start uses.
     */
    val SOURCE: Int by lazy { intent.getIntExtra("source", 1) }
    //是否来自重置起点
    private val isFromResetDeparture: Boolean by lazy {
        intent.getBooleanExtra("is_from_reset_departure", false)
    }
    /**
     * Built on first use, which is the replace call in initView.
     */
    private val mCollectionFragment: QuickLocationFragment by lazy {
        QuickLocationFragment.launch(SOURCE, isFromResetDeparture = isFromResetDeparture)
    }
    /**
     * On recreation the fragment restored under its tag is reused, so calls made on this field
     * reach the instance that is actually on screen. Otherwise a new one is created.
     */
    private val mResultFragment: BaseAddressResultFragment by lazy {
        supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_RESULT) as? BaseAddressResultFragment
            ?: DepartureAddressResultFragment.newInstance(SOURCE, isFromResetDeparture)
    }
    private val mHistoryFragment: BaseAddressHistoryFragment by lazy {
        supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_HISTORY) as? BaseAddressHistoryFragment
            ?: DepartureAddressHistoryFragment.newInstance(SOURCE, isFromResetDeparture)
    }
    /**
     * Not looked up by tag; it is added only on the first tap of the nearby tab.
     */
    private val mNeardyFragment: BaseAddressResultFragment by lazy {
        DepartureNearbyAddressResultFragment.newInstance(SOURCE, isFromResetDeparture)
    }

    /**
     * A fresh start adds history and result fragments and raises the keyboard after a delay. On
     * restore the system puts them back and history is shown.
     */
    private fun checkInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            addFragment(mHistoryFragment, FRAGMENT_TAG_HISTORY)
            addFragment(mResultFragment, FRAGMENT_TAG_RESULT)
            delayFunc {
                //软键盘弹出来
                KeyboardUtils.showSoftInput(mEtInput)
            }
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.show(mHistoryFragment);
            transaction.commit()
        }
    }

    /**
     * The event is posted before the cache is written and the page closes. Receivers can tell a
     * reset of the departure point by the flag.
     */
    private fun saveSelectedAddress(address: CollectionAddressBean) {
        //本地缓存地址
        val cacheLocationBean = address.transformToCacheBean(SOURCE)
        //发送选中地址事件
        EventBus.getDefault().post(CacheLocationEvent(cacheLocationBean, isFromResetDeparture))
        //缓存地址
        CacheLocationBean.saveCache(cacheLocationBean);
        //关闭软键盘
        KeyboardUtils.hideSoftInput(this)
        ActivityCompat.finishAfterTransition(this)
    }

    private fun initView() {
        setWhiteStatus();
        var transaction = supportFragmentManager.beginTransaction()
        // replace drops whatever fragment is already in that container, so the quick-location list
        // is not stacked again after recreation.
        transaction.replace(R.id.flt_collection, mCollectionFragment);
        transaction.commit()
        findViewById<View>(R.id.container).setOnClickListener {
            KeyboardUtils.hideSoftInput(this@DepartureInputActivity)
        }
        // The keyword is filled in before the text watcher is attached, so a preset keyword does
        // not start a search or hide the nearby tab.
        var keyword = intent.getStringExtra("keyword");
        if (keyword != null) {
            mEtInput.setTextAndSelectAll(keyword)
        }
        mEtInput.addTextChangedListener(this)
        historyTextView.isSelected = true
        // throttleFirst handles only the first click in each 500 ms window. For example, taps at 0
        // ms and 200 ms run this once, and a tap at 600 ms runs it again.
        RxView.clicks(historyTextView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (hasFragment(FRAGMENT_TAG_NEARBY)) hideFragment(mNeardyFragment)
            if (hasFragment(FRAGMENT_TAG_RESULT)) hideFragment(mResultFragment)
            showFragment(mHistoryFragment)
            switchTab(true)
        }
        RxView.clicks(nearbyView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (hasFragment(FRAGMENT_TAG_HISTORY)) hideFragment(mHistoryFragment)
            if (hasFragment(FRAGMENT_TAG_RESULT))  hideFragment(mResultFragment)
            // The nearby list is added on the first visit and only shown on later ones.
            if (!hasFragment(FRAGMENT_TAG_NEARBY)) addFragment(
                mNeardyFragment,FRAGMENT_TAG_NEARBY)
            else showFragment(mNeardyFragment)
            switchTab(false)
        }
        // isSelected marks delete mode. Every branch reads the old value, and the flip comes last.
        // Unselected → text "complete", primary colour, showClear(true), then selected; the next
        // tap undoes each step.
        RxView.clicks(clearHistoryView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            clearHistoryView.setText(
                if (!clearHistoryView.isSelected) getString(R.string.common_complete)
                else getString(R.string.destination_tv_clear_history_text)
            )
            clearHistoryView.setTextColor(
                resources.getColor(
                    if (!clearHistoryView.isSelected) R.color.colorPrimary
                    else R.color.color_ff576a
                )
            )
            mHistoryFragment.showClear(!clearHistoryView.isSelected)
            clearHistoryView.isSelected = !clearHistoryView.isSelected
        }
    }


    override fun afterTextChanged(edit: Editable?) {
        // Any text change hides the nearby tab, and no code in this class shows it again. The
        // nearby list is hidden and the history tab is selected.
        if (nearbyView.isVisible()) {
            //隐藏切换按钮
            nearbyView.hide()
            //隐藏附近界面
            if (hasFragment(FRAGMENT_TAG_NEARBY)) hideFragment(mNeardyFragment)
            //历史按钮切换回来
            switchTab(true)
        }
        // The tab reset above still runs when edit is null.
        if (edit == null) return
        // Typing "a" gives length 1, so the result list is shown and searched and the clear button
        // is hidden. Deleting back to "" shows history, searches it with an empty string and shows
        // the clear button again.
        var hasWord = edit.length > 0
        if (hasWord) {
            showFragment(mResultFragment)
            if (hasFragment(FRAGMENT_TAG_HISTORY)) hideFragment(mHistoryFragment)
            mResultFragment.searchBykeyWord(edit.toString())
            clearHistoryView.hide()
            historyTextView.setText(R.string.destination_tv_search_result_text)
        } else {
            hideFragment(mResultFragment)
            if (hasFragment(FRAGMENT_TAG_HISTORY)) {
                showFragment(mHistoryFragment)
                mHistoryFragment.searchBykeyWord(edit.toString())
            }
            clearHistoryView.show()
            historyTextView.setText(R.string.destination_tv_history_text)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_departure_input

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Hands the returned intent unchanged to whoever started this activity.
                11 ->{
                    setResult(RESULT_OK, data)
                    finish()
                }
                998 -> {
                    // A missing intent or "address" extra leaves the page open.
                    val address =
                        data?.getParcelableExtra<CollectionAddressBean>("address");
                    address?.let {
                        saveSelectedAddress(address);
                    }
                }
            }
        }
    }

    /**
     * The tab selection, underline and clear-button visibility are set together, so the clear
     * button appears only on the history tab.
     */
    fun switchTab(isHistory: Boolean) {
        if (isHistory) {
            historyTextView.isSelected = true;
            nearbyView.isSelected = false;
            historyTextView.setBackgroundResource(R.drawable.shape_bottom_line)
            nearbyView.setBackgroundResource(0)
            clearHistoryView.show()
        } else {
            historyTextView.isSelected = false;
            nearbyView.isSelected = true;
            historyTextView.setBackgroundResource(0)
            nearbyView.setBackgroundResource(R.drawable.shape_bottom_line)
            clearHistoryView.hide()
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stores the selection type string in shared preferences each time the page is created.
        SPUtils.getInstance().put("start_confirm_select_type","输入框")
        // Views and listeners must exist before checkInstanceState, which shows fragments and
        // raises the keyboard on mEtInput.
        initView()
        checkInstanceState(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning false shows no options menu, so the map entry appears only when the caller
        // asked for it.
        if (intent.getBooleanExtra("isShowMap", false)) {
            menuInflater.inflate(R.menu.menu_destination_input, menu);
            return true
        }
        return false;
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.input_destination_menu) {
            // Opens the map picker with the same source and still passes the item to the
            // superclass.
            DestinationMapActivity.start(this,SOURCE)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /** Tags under which the three address lists are added to the container. */
        const val FRAGMENT_TAG_HISTORY = "fragment_tag_history"
        const val FRAGMENT_TAG_RESULT = "fragment_tag_result"
        const val FRAGMENT_TAG_NEARBY = "fragment_tag_nearby"

        /**
         * These extra keys must match the ones read by the lazy fields. keyword is always put, and
         * an empty string leaves the field empty.
         */
        fun start(
            context: Context,
            keyword: String,
            source: Int = 1,
            isShowMap: Boolean = false,
            isFromResetDeparture: Boolean = false
        ) {
            val intent = Intent(context, DepartureInputActivity::class.java);
            intent.putExtra("keyword", keyword);
            intent.putExtra("source", source);
            intent.putExtra("isShowMap", isShowMap);
            intent.putExtra("is_from_reset_departure", isFromResetDeparture)
            context.startActivity(intent);
        }
    }

}
