/*
 * Shows a shop search screen: a text field, a panel of saved search history, a list the presenter
 * fills through showSearchHistory, and a keyword-suggestion list the presenter fills through
 * showSearchResults. History is a JSON list of strings stored in SPUtils under HISTORY_KEY joined
 * with the current user's uid. The editor action, the search-all button and history taps each
 * rewrite that list with the chosen keyword first, and onResume reads it back to refill the
 * history panel. Searches open ShopSearchResultActivity only when the launching intent carried a
 * SelectDataBean, and taps on items with a positive merchant_id open ShopDetailsActivity at the
 * current order location.
 */
package com.zennorel.passenger.ui.life

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.commonext.KTextWatcher
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.setFlexboxLayoutManager
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.core.util.GsonUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.life.adapter.ShopSearchByKeywordItemAdapter
import com.zennorel.passenger.ui.life.adapter.ShopSearchHistoryItemAdapter
import com.zennorel.passenger.ui.life.adapter.ShopSearchItemAdapter
import com.zennorel.passenger.ui.life.contract.ShopSearchContract
import com.zennorel.passenger.ui.life.impl.ShopSearchImpl
import com.zennorel.passenger.ui.life.model.SearchFoundContentBean
import com.zennorel.passenger.ui.life.model.SelectDataBean
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView

import java.util.LinkedList
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能描述：商铺搜索界面
 */
class ShopSearchActivity : BaseMvpActivity<ShopSearchContract.View,ShopSearchContract.Presenter>(), ShopSearchContract.View {


    /**
     * Created with the activity, so it already exists when initData and the text watcher call it.
     */
    override var mPresenter: ShopSearchContract.Presenter = ShopSearchImpl()

    /**
     * Resolved on first access; the first reader is initView, which runs from onCreate after
     * super.onCreate.
     */
    val etSearchTitle : EditText by lazy {
        findViewById<EditText>(R.id.et_search_title)
    }

    val mSearchHistoryLayout : RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.rl_search_history)
    }

    /**
     * Stays null when the intent has no SELECT_DATA extra, and every search path then skips
     * opening the results screen.
     */
    var selectData: SelectDataBean? = null
        private set


    /**
     * The history adapter holds plain strings; the other two adapters hold SearchFoundContentBean
     * items.
     */
    val shopSearchHistoryItemAdapter : ShopSearchHistoryItemAdapter by lazy {
        ShopSearchHistoryItemAdapter()
    }

    val shopSearchFoundItemAdapter : ShopSearchItemAdapter by lazy {
        ShopSearchItemAdapter()
    }

    val shopSearchByKeywordItemAdapter: ShopSearchByKeywordItemAdapter by lazy {
        ShopSearchByKeywordItemAdapter()
    }


    override fun getLayoutResource(): Int {
        return R.layout.activity_shop_search
    }

    fun initData() {
        // Read after initView and initEvent, so the search handlers may fire before this is set
        // and would then see null.
        this.selectData = intent.getParcelableExtra(SELECT_DATA)
        mPresenter.loadSearchHistory(true)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initEvent() {
        // Fires on editor action id 3 or on a key-down of Enter; any other action passes through
        // untouched.
        etSearchTitle.setOnEditorActionListener(TextView.OnEditorActionListener { _, i, keyEvent ->
            if (i == 3 || keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {//输入完成和搜索
                // Trims the text and then removes every space, so " hot  pot " becomes "hotpot";
                // blank input saves nothing and opens nothing.
                val keyword = etSearchTitle.text.toString().trim().replace(" ", "")
                if (keyword.isNotEmpty()) {
                    //处理历史数据
                    val spUtl = SPUtils.getInstance()
                    val historyData = spUtl.getString("$HISTORY_KEY${UserManeger.instance.uid}")
                    var history = LinkedList<String>()
                    if (null != historyData && historyData.isNotEmpty()) {
                        history = GsonUtil.fromJsonToList(historyData, String::class.java)
                        // Caps the list: with 10 entries stored the last one is dropped, so adding
                        // the new keyword leaves 10.
                        if (history.size>=HISTORY_SIZE){
                            history.removeLast()
                        }
                    }
                    // Moves an existing keyword to the front instead of duplicating it, so
                    // ["a","b"] with "b" becomes ["b","a"].
                    if (history.contains(keyword)){
                        history.remove(keyword)
                    }
                    history.addFirst(keyword)
                    val newHistoryStr = GsonUtil.toJson(history)//更新历史数据
                    SPUtils.getInstance().put("$HISTORY_KEY${UserManeger.instance.uid}", newHistoryStr)


                    if (null!=selectData){
                        ShopSearchResultActivity.start(this,selectData!!,keyword)
                    }

                }

            }

            // Returning false leaves the default editor handling in place.
            false
        })

        etSearchTitle.addTextChangedListener(KTextWatcher().apply {
            setAfterTextChangedListener {
                // Empty text shows the history and found panels again and hides the suggestion
                // panel.
                if (it.isNullOrEmpty()){
                    findViewById<LinearLayout>(R.id.llt_search_by_keyword).hide()
                    findViewById<LinearLayout>(R.id.llt_search_his_and_found).show()
                    // Index 2 is the right-hand compound drawable; alpha 0 hides it and also turns
                    // off the touch-to-clear check below.
                    etSearchTitle.compoundDrawables[2].alpha = 0
                }else{
                    etSearchTitle.compoundDrawables[2].alpha = 0xFF
                    // Each text change asks the presenter for suggestions; showSearchResults then
                    // swaps the panels.
                    mPresenter.searchShops(false,it.toString())

                }
            }
        })

        etSearchTitle.setOnTouchListener { view, motionEvent ->
            val drawable = etSearchTitle.compoundDrawables[2]
            if (null!=drawable && drawable.alpha != 0){
                if (motionEvent.action== MotionEvent.ACTION_DOWN){
                    val eventX = motionEvent.x
                    // Counts as a tap on the icon when x falls in its strip at the right edge:
                    // with width 600, right padding 20 and icon width 40, any x above 540 clears
                    // the field.
                    if (eventX>(etSearchTitle.width-etSearchTitle.paddingRight-drawable.intrinsicWidth)){
                        etSearchTitle.setText("")
                        findViewById<LinearLayout>(R.id.llt_search_by_keyword).hide()
                        findViewById<LinearLayout>(R.id.llt_search_his_and_found).show()
                    }
                }
            }
            // Returning false lets the EditText still handle the touch for focus and cursor
            // placement.
            false
        }

        // Posted so focus is requested after the view is attached and laid out.
        etSearchTitle?.post {
            etSearchTitle.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                this.requestFocus()
            }
        }




        // throttleFirst lets the first click through and ignores further clicks for 500 ms. The
        // stored empty string is what onResume treats as having no history.
        RxView.clicks(findViewById<ImageView>(R.id.tv_clear_search_history)).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe {
            SPUtils.getInstance().put("$HISTORY_KEY${UserManeger.instance.uid}", "")

            findViewById<RecyclerView>(R.id.rv_search_history)?.hide()
            mSearchHistoryLayout?.hide()
            shopSearchHistoryItemAdapter.setNewData(null)

        }

        RxView.clicks(findViewById<TextView>(R.id.tv_refresh)).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe {
            // Asks the presenter again for the data it delivers through showSearchHistory.
            mPresenter.loadSearchHistory(true)
        }

        RxView.clicks(findViewById<TextView>(R.id.tv_search_all_result)).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe {
            //记录数据
            val text = etSearchTitle.text.toString().length
            // Records only non-empty text; navigation below still runs for empty text when
            // selectData is set.
            if (text>0){

                val spUtl = SPUtils.getInstance()
                val historyData = spUtl.getString("$HISTORY_KEY${UserManeger.instance.uid}")
                var history = LinkedList<String>()
                if (null != historyData && historyData.isNotEmpty()) {
                    history = GsonUtil.fromJsonToList(historyData, String::class.java)
                    // Drops the oldest entry once HISTORY_SIZE is reached, then puts the field
                    // text at the front.
                    if (history.size>=HISTORY_SIZE){
                        history.removeLast()
                    }
                }
                history.addFirst(etSearchTitle.text.toString())
                val newHistoryStr = GsonUtil.toJson(history)//更新历史数据
                SPUtils.getInstance().put("$HISTORY_KEY${UserManeger.instance.uid}", newHistoryStr)
            }


            if (null!=selectData){
                ShopSearchResultActivity.start(this,selectData!!,etSearchTitle.text.toString())
            }

        }

        //根据关键词搜索商铺结果点击--->详情页
        shopSearchByKeywordItemAdapter.setOnItemChildClickListener { adapter, view, position ->
            val selectData = adapter.getItem(position) as SearchFoundContentBean
            // Items whose merchant_id is zero or negative have no detail page, so a toast is shown
            // instead.
            if (selectData.merchant_id>0){
                val location = OrderManager.instance.location
                ShopDetailsActivity.start(this,selectData.merchant_id,location.latitude,location.longitude)
            }else{
                ToastUtils.showShort(getString(R.string.no_search_result_text))
            }
        }

        //搜索历史item点击-->搜索商铺
        shopSearchHistoryItemAdapter.setOnItemChildClickListener { adapter, view, position ->
            val selectData = adapter.getItem(position) as String
            // An empty history string shows the no-result toast and leaves storage unchanged.
            if (selectData.isEmpty()){
                ToastUtils.showShort(getString(R.string.no_search_result_text))
            }else{
                val spUtl = SPUtils.getInstance()
                val historyData = spUtl.getString("$HISTORY_KEY${UserManeger.instance.uid}")
                var history = LinkedList<String>()
                if (null != historyData && historyData.isNotEmpty()) {
                    history = GsonUtil.fromJsonToList(historyData, String::class.java)
                }
                // Remove then addFirst moves a tapped entry to the front, or simply prepends it if
                // absent, so the list size does not grow for an existing entry.
                history.remove(selectData)
                history.addFirst(selectData)
                val newHistoryStr = GsonUtil.toJson(history)//更新历史数据
                SPUtils.getInstance().put("$HISTORY_KEY${UserManeger.instance.uid}", newHistoryStr)

                // this.selectData is used because the lambda's local selectData shadows the field.
                if (null!=this.selectData){
                    ShopSearchResultActivity.start(this,this.selectData!!,selectData)
                }
            }

        }

        //搜索结果点击-->进入详情
        shopSearchFoundItemAdapter.setOnItemChildClickListener { adapter, view, position ->
            val selectData = adapter.getItem(position) as SearchFoundContentBean
            // Same rule as the suggestion list: only a positive merchant_id opens the detail page.
            if (selectData.merchant_id>0){
                val location = OrderManager.instance.location
                ShopDetailsActivity.start(this,selectData.merchant_id,location.latitude,location.longitude)
            }else{
                ToastUtils.showShort(getString(R.string.no_search_result_text))
            }

        }

    }

    fun initView() {
        setWhiteStatus()
        toolbar_title?.text = ""
        setTitle("")
        // Starts with the clear icon hidden, since the field starts empty.
        etSearchTitle.compoundDrawables[2].alpha = 0

        // Both grid-style lists use a flexbox layout so chips wrap across rows; the suggestion
        // list below is a plain vertical list with dividers.
        findViewById<RecyclerView>(R.id.rv_search_history).setFlexboxLayoutManager(this, 0)
        findViewById<RecyclerView>(R.id.rv_search_history).adapter = shopSearchHistoryItemAdapter


        findViewById<RecyclerView>(R.id.rv_search_found).setFlexboxLayoutManager(this, 0)
        findViewById<RecyclerView>(R.id.rv_search_found).adapter = shopSearchFoundItemAdapter


        findViewById<RecyclerView>(R.id.rv_search_by_keyword).setLinearLayoutWithDivider(this)
        findViewById<RecyclerView>(R.id.rv_search_by_keyword).adapter = shopSearchByKeywordItemAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration comes before initEvent and initData so a clear_search event can reach
        // onClearSearch from the start.
        EventBus.getDefault().register(this)
        initView()
        initEvent()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Rereads storage on every resume, so keywords saved just before opening the results screen
     * are shown on return.
     */
    override fun onResume() {
        super.onResume()
        val spUtl = SPUtils.getInstance()
        val historyData = spUtl.getString("$HISTORY_KEY${UserManeger.instance.uid}")
        if ( null == historyData || historyData.isEmpty()){
            mSearchHistoryLayout?.hide()
            findViewById<RecyclerView>(R.id.rv_search_history)?.hide()
            shopSearchHistoryItemAdapter?.setNewData(null)
        }else{
            val history = GsonUtil.fromJsonToList(historyData, String::class.java)
            // An empty JSON list hides the panel the same way a missing string does, but is still
            // passed to the adapter.
            if (null!=history && history.isNotEmpty()){
                mSearchHistoryLayout?.show()
                findViewById<RecyclerView>(R.id.rv_search_history)?.show()
            }else{
                mSearchHistoryLayout?.hide()
                findViewById<RecyclerView>(R.id.rv_search_history)?.hide()
            }
            shopSearchHistoryItemAdapter?.setNewData(history)

        }
    }

    /**
     * HISTORY_SIZE is the most entries the enter-key and search-all paths keep; the key is
     * suffixed with the uid so each user has a separate history.
     */
    companion object {
        private const val SELECT_DATA = "select_data"
        private const val HISTORY_KEY = "search_history_content_key"
        private const val HISTORY_SIZE = 10
        /**
         * The only place shown that supplies SELECT_DATA; SelectDataBean must be Parcelable for
         * getParcelableExtra in initData to read it back.
         */
        fun start(context: Context, selectDataBean: SelectDataBean) {
            val intent = Intent(context, ShopSearchActivity::class.java)
            intent.putExtra(SELECT_DATA,selectDataBean)
            context.startActivity(intent)
        }
    }

    /**
     * Null lists are ignored, so the found list keeps its previous contents.
     */
    override fun showSearchHistory(list: List<SearchFoundContentBean>?) {
        list?.let {
            shopSearchFoundItemAdapter.setNewData(it)

        }
    }


    /**
     * Shows the suggestion panel even for a null list, which empties the adapter.
     */
    override fun showSearchResults(list: List<SearchFoundContentBean>?) {
        findViewById<LinearLayout>(R.id.llt_search_by_keyword).show()
        findViewById<LinearLayout>(R.id.llt_search_his_and_found).hide()
        shopSearchByKeywordItemAdapter.setNewData(list)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClearSearch(event: String){
        if ("clear_search"==event){
            etSearchTitle?.setText("")
        }
    }

}
