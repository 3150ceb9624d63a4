/*
 * Lets the passenger enter a destination: as the text field changes, the page switches between a
 * search-result list and a history list, and a quick-location fragment sits above them. A chosen
 * address leaves the page in one of two ways: as an activity result, or as a sticky
 * CacheLocationEvent. Events whose data has source 4 go to requestModifyPrice, which fills
 * timeLineList and locationMap and asks the presenter for a price. On success a dialog shows the
 * new price, and confirming it sends the same map to modifyAddress, whose returned order goes back
 * to the caller. onCreate must create the view model before checkInstanceState, because a restore
 * reads and writes viewModel.keyword.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.TimeLineBean
import com.zennorel.core.commonext.hide
import com.zennorel.core.ext.addAfterTextChangedListener
import com.zennorel.core.ext.setTextAndSelectAll
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.collection.fragment.QuickLocationFragment
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean
import com.zennorel.passenger.ui.home.contract.DestinationTransitContract
import com.zennorel.passenger.ui.home.fragment.BaseAddressHistoryFragment
import com.zennorel.passenger.ui.home.fragment.BaseAddressResultFragment
import com.zennorel.passenger.ui.home.fragment.DestinationAddressHistoryFragment
import com.zennorel.passenger.ui.home.fragment.DestinationAddressResultFragment
import com.zennorel.passenger.ui.home.impl.DestinationTransitImpl
import com.zennorel.passenger.ui.home.model.InterProvincialCitesBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.home.viewModel.DestinationInputViewModel
import com.zennorel.passenger.ui.home.widget.dialog.ModifyAddressDialog
import com.blankj.utilcode.util.KeyboardUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 目的地输入页面
class DestinationInputActivity : BaseMvpActivity<DestinationTransitContract.View, DestinationTransitContract.Presenter>(),
        DestinationTransitContract.View {

    companion object {
        /**
         * Returns without opening anything when the shared order's status is 2. Otherwise it packs
         * the keyword, source, start address, optional order and optional intercity bean into the
         * intent and starts the page for result with request code 307, a code that
         * onActivityResult here also treats as a finished selection.
         */
        fun start(context: Activity, keyword: String, order: OrderInfoBean? = null,
                  source: Int = 2, startAddress: String = "", bean: InterProvincialCitesBean? = null) {
            // 订单状态为 2 时不打开页面
            if (OrderManager.instance.order.status == 2) return
            var intent = Intent(context, DestinationInputActivity::class.java)
            intent.putExtra("keyword", keyword)
            intent.putExtra("source", source)
            intent.putExtra("", startAddress)
            if (order != null) intent.putExtra("extar_order", order)
            if (bean!=null) intent.putExtra("inter_provincial_cite", bean)
            context.startActivityForResult(intent, 307)
        }
    }

    /**
     * Receives modifyPrice and modifyAddress calls and answers through getModifyPriceSuccess and
     * modifyAddressSuccess.
     */
    override var mPresenter: DestinationTransitContract.Presenter = DestinationTransitImpl()

    lateinit var viewModel: DestinationInputViewModel

    // 跨城城市信息
    val interProvincialCites: InterProvincialCitesBean? by lazy {
        if (intent.hasExtra("inter_provincial_cite")) {
            intent.getParcelableExtra<InterProvincialCitesBean>("inter_provincial_cite")
        } else null
    }
    /**
     * Looks up the tag first, so after recreation the fragment restored by the fragment manager is
     * reused rather than duplicated; otherwise a new one is built from whether an order exists,
     * the source and the intercity bean.
     */
    private val resultFragment: BaseAddressResultFragment by lazy {
        supportFragmentManager.findFragmentByTag("fragment_tag_result") as? BaseAddressResultFragment
                ?: DestinationAddressResultFragment.newInstance(order != null, source = source, bean = interProvincialCites)
    }

    private val historyFragment: BaseAddressHistoryFragment by lazy {
        supportFragmentManager.findFragmentByTag("fragment_tag_history") as? BaseAddressHistoryFragment
                ?: DestinationAddressHistoryFragment.newInstance(order != null, source = source)
    }

    /**
     * Not looked up by tag; the replace in initView puts a fresh instance into flt_collection on
     * every creation.
     */
    private val quickLocationFragment: QuickLocationFragment by lazy {
        QuickLocationFragment.launch(source, order != null)
    }

    private val departureAddressView: TextView by lazy {
        findViewById<TextView>(R.id.tv_departure_address)
    }

    private val destinationInputView: EditText by lazy {
        findViewById<EditText>(R.id.et_input_destination)
    }

    /**
     * Whether this is non-null switches the page into modify-destination mode, and every fragment
     * is told so through order != null.
     */
    val order: OrderInfoBean? by lazy {
        if (intent.hasExtra("extar_order")) {
            intent.getParcelableExtra<OrderInfoBean>("extar_order")
        } else {
            null
        }
    }

    /**
     * Falls back to 2 when the extra is missing, the same default start uses.
     */
    val source: Int by lazy {
        intent.getIntExtra("source", 2)
    }

    /**
     * Filled by requestModifyPrice and later shown by the price dialog.
     */
    private val timeLineList: MutableList<TimeLineBean> by lazy {
        mutableListOf<TimeLineBean>()
    }

    /**
     * Built by requestModifyPrice and sent unchanged to both modifyPrice and, on dialog
     * confirmation, modifyAddress.
     */
    private val locationMap: MutableMap<String, String> by lazy {
        mutableMapOf<String, String>()
    }

    val startAddress: String by lazy {
        intent.getStringExtra("") ?: ""
    }

    // 检查状态
    private fun checkInstanceState(savedInstanceState: Bundle?) {
        // On first creation both list fragments are added; after recreation the fragment manager
        // restores them, and the result fragment is shown again.
        if (savedInstanceState == null) {
            // Both list fragments are added on first creation; which one is visible is then
            // decided by the text listener set in initView.
            addFragment(resultFragment, "fragment_tag_result")
            addFragment(historyFragment, "fragment_tag_history")
        } else {
            // 恢复状态后显示结果fragment 并填充之前的关键词
            supportFragmentManager.beginTransaction().apply {
                show(resultFragment)
            }.commit()
            // The default keeps the keyword non-null when the key is absent, and the text is
            // selected so typing replaces it.
            viewModel.keyword = savedInstanceState.getString("keyword", "")
            destinationInputView.setTextAndSelectAll(viewModel.keyword)
        }
    }

    private fun saveCollectionAddress(bean: CollectionAddressBean) {
        // Posts the event before saving the cache, then hides the keyboard. When the source is 4
        // the page stays open instead of finishing.
        val cacheLocationBean = bean.transformToCacheBean(source)
        EventBus.getDefault().post(CacheLocationEvent(cacheLocationBean))
        CacheLocationBean.saveCache(cacheLocationBean)
        KeyboardUtils.hideSoftInput(this)
        if (source != 4) {
            ActivityCompat.finishAfterTransition(this)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_destination_input

    private fun initView() {
        setWhiteStatus()
        // 添加快捷地址 fragment
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.flt_collection, quickLocationFragment)
        }.commit()
        // Without an order, the departure text prefers the passed start address, then the shared
        // order's collected name, then its start address.
        if (order == null) {
            if (!TextUtils.isEmpty(startAddress)) {
                departureAddressView.text = startAddress
            } else {
                departureAddressView.text = when {
                    !TextUtils.isEmpty(OrderManager.instance.order.start_collect_name)  -> OrderManager.instance.order.start_collect_name
                    else -> OrderManager.instance.order.start_address
                }
            }
            var keyWord = intent.getStringExtra("keyword")
            keyWord?.let {
                destinationInputView.setTextAndSelectAll(it)
            }
        } else {
            var extraOrder = intent.getParcelableExtra<OrderInfoBean>("extar_order")
            extraOrder?.let {
                departureAddressView.text = when {
                    !TextUtils.isEmpty(it.start_collect_name) -> it.start_collect_name
                    else -> it.start_address
                }
                departureAddressView.text = it.start_address
                it.end_address?.let { end_address ->
                    if (it.isRentalReservation()) {
                        if (!TextUtils.isEmpty(it.start_address) && !TextUtils.isEmpty(it.end_address) && TextUtils.equals(it.start_address, it.end_address)) {
                            destinationInputView.setText("")
                        } else {
                            destinationInputView.setTextAndSelectAll(end_address)
                        }
                    } else {
                        destinationInputView.setTextAndSelectAll(end_address)
                    }
                }
            }
        }
        // Non-empty text shows results and hides history before searching. Clearing the text does
        // the reverse and passes the empty string to the history search.
        destinationInputView.addAfterTextChangedListener { s ->
            s?.let {
                if (s.toString().isNotEmpty()) {
                    showFragment(resultFragment)
                    hideFragment(historyFragment)
                    resultFragment.searchBykeyWord(s.toString())
                } else {
                    hideFragment(resultFragment)
                    showFragment(historyFragment)
                    historyFragment.searchBykeyWord(s.toString())
                }
            }
        }
        findViewById<View>(R.id.iv_add_destination).setOnClickListener {
            DestinationTransitActivity.start(this, order, source = source, startAddress = startAddress)
        }

        findViewById<View>(R.id.container).setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
        }

        // The keyboard is raised 500 ms after setup rather than immediately.
        delayFunc(500) {
            KeyboardUtils.showSoftInput(destinationInputView)
        }

        // For intercity hailing on the shared order, the add-destination button and its companion
        // view are hidden.
        if (OrderManager.instance.order.isIntercityHailing()) {
            findViewById<View>(R.id.iv_add_destination).hide()
            findViewById<View>(R.id.view).hide()
        }

    }

    override fun getModifyPriceSuccess(expect_price: String, discount_total: String) {
        // The dialog shows the quoted prices with the timeline built in requestModifyPrice; its
        // confirm callback sends that same locationMap to modifyAddress.
        ModifyAddressDialog(this, expect_price, discount_total, timeLineList) {
            mPresenter.modifyAddress(locationMap)
        }.show()
    }

    override fun modifyAddressSuccess(orderInfoBean: OrderInfoBean) {
        // The updated order goes back under the same extra key that start uses for input.
        val intent = Intent()
        intent.putExtra("extar_order", orderInfoBean)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored. Codes 11 and 307 pass their data straight back
        // to this page's caller and finish; code 998 needs data and saves the returned address.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11 || requestCode == 307) {
                setResult(Activity.RESULT_OK, data)
                finish()
            } else if (requestCode == 998 && data != null) {
                data.getParcelableExtra<CollectionAddressBean>("address")?.let {
                    saveCollectionAddress(it)
                }
            }
        }
    }

    /**
     * Because the subscription is sticky, an event posted before this page registered is still
     * delivered when it registers. Only source-4 events are handled and then removed, so they are
     * not redelivered; other events stay sticky.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAddressEvent(bean: CacheLocationEvent) {
        val data = bean.data
        if (data != null && data.source == 4) {
            requestModifyPrice(data)
            EventBus.getDefault().removeStickyEvent(CacheLocationEvent::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(DestinationInputViewModel::class.java)
        // Registration happens before initView, so a pending sticky event can call
        // requestModifyPrice during onCreate; that works because order and mPresenter do not
        // depend on the views.
        EventBusCompat.register(this)
        initView()
        checkInstanceState(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_destination_input, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusCompat.unregister(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.input_destination_menu) {
            DestinationMapActivity.start(this, source, order != null, interProvincialCites)
        }
        // Opening the map picker still falls through to the superclass handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored by checkInstanceState on recreation.
        outState.putString("keyword", viewModel.keyword)
    }

    // 组装修改目的地参数并请求修改后的价格
    fun requestModifyPrice(bean: CacheLocationBean?) {
        // A null bean does nothing. Both collections are cleared first so that a second pick does
        // not append to the first. With an order, the start entry and order_id come first, and the
        // end entry marked isEnd is always added last.
        bean?.let {
            timeLineList.clear()
            locationMap.clear()
            order?.let { orderInfo ->
                timeLineList.add(TimeLineBean(orderInfo.start_address))
                locationMap["order_id"] = orderInfo.order_id
            }
            locationMap["end_address"] = it.address
            locationMap["end_longitude"] = it.longitude.toString()
            locationMap["end_latitude"] = it.latitude.toString()
            val location = LocationHelper.instance.getLastKnownLocation()
            // If no last known location exists, the safe call yields null, and toString turns it
            // into the text "null".
            locationMap["cur_longitude"] = location?.longitude.toString()
            locationMap["cur_latitude"] = location?.latitude.toString()
            val endTimeLine = TimeLineBean()
            endTimeLine.name = it.collect_name
            endTimeLine.address = it.address
            endTimeLine.isEnd = true
            timeLineList.add(endTimeLine)
            mPresenter.modifyPrice(locationMap)
        }
    }

}
