/*
 * Shows saved location history for a source chosen by the subclass, and lets the user pick an
 * entry, delete entries in a delete mode, or collect and uncollect them. onViewCreated registers
 * with the event bus, wires the list and the clear-history toggle in initView, then calls
 * loadHistory on the presenter. The presenter answers through onQueryHistoryResult, which fills
 * mAdapter and shows or hides the root, header and divider. Picking an item posts a
 * CacheLocationEvent and finishes the hosting activity. Collecting an entry opens
 * CollectionLocationAddOrUpdateActivity, and mCollectCachePosition holds the row until
 * onActivityResult returns the address.
 */
package com.zennorel.passenger.ui.home.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.core.commonext.fragmentAlertDialog
import com.zennorel.core.commonext.gone
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.collection.CollectionLocationAddOrUpdateActivity
import com.zennorel.passenger.ui.collection.model.AddressCollectionEvent
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean
import com.zennorel.passenger.ui.home.adapter.DestinationHistoryListAdapter
import com.zennorel.passenger.ui.home.contract.AddressHistoryContract
import com.zennorel.passenger.ui.home.impl.AddressHistoryFragmentImpl
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationEvent
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseAddressHistoryFragment : BaseMvpFragment<AddressHistoryContract.View, AddressHistoryContract.Presenter>(),
    AddressHistoryContract.View , BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {

    override fun getLayoutResource(): Int = R.layout.fragment_destination_history

    /**
     * The lookup runs on every access, so it must happen after the view exists; if view is
     * null, the cast throws.
     */
    private val mLltRoot: View get() = view?.findViewById<View>(R.id.llt_history_root) as View
    /**
     * Uses the same per-access lookup as mLltRoot, so subclasses may read it only while the view
     * exists.
     */
    protected val mRltHead: View get() = view?.findViewById<View>(R.id.rlt_head) as View
    private val mVLine: View get() = view?.findViewById<View>(R.id.v_line) as View
    private val mRecyclerView: RecyclerView get() = view?.findViewById<View>(R.id.recyclerview) as RecyclerView
    internal val mTvClearHistory: TextView get() = view?.findViewById<View>(R.id.tv_clear_history) as TextView

    /**
     * Passed to every loadHistory call and stamped on a picked bean, so it decides which history
     * list the presenter returns.
     */
    abstract fun getSource(): Int
    open fun showCollectionState() : Boolean = true
    open fun showHeader() : Boolean = true
    /**
     * Built on first access, so showCollectionState() is read once; later changes to its result do
     * not reach the adapter.
     */
    public val mAdapter: DestinationHistoryListAdapter by lazy { DestinationHistoryListAdapter(showCollectionState()) }
    /**
     * Row index waiting for a collection result; -1 means none. It is set before the collection
     * screen opens and is not reset here, so a later result reuses the last position.
     */
    var mCollectCachePosition = -1

    companion object {
        const val ADDRESS_TYPE = "ADDRESS_TYPE"
    }

    /**
     * Null when the fragment has no arguments; the item-click handler treats null as false.
     */
    private val isFromResetDeparture : Boolean? by lazy { arguments?.getBoolean("is_from_reset_departure", false) }

    override var mPresenter: AddressHistoryContract.Presenter = AddressHistoryFragmentImpl()

    /**
     * Only a successful result with request code 988 and a non-null "address" extra reaches
     * onAddressCollected. Any other request code, a cancel, or a missing extra is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) when (requestCode) {
            988->{
                data?.let {
                    val address = it.getParcelableExtra<CollectionAddressBean>("address")
                    address?.run {
                        onAddressCollected(this)
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread. Type 0 reloads the list with an empty keyword; other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressCollectionEvent(event: AddressCollectionEvent) {
        if (event.type == 0) {
            mPresenter.loadHistory(getSource(),"")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBusCompat.unregister(this)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A position with no item, where getItem returns null, is ignored.
        val bean:CacheLocationBean = mAdapter.getItem(position) ?: return
        if (mAdapter.deleteMode){
            // In delete mode the bean is removed from storage and from the adapter at once,
            // without going through the presenter.
            CacheLocationBean.deleteCache(bean)
            mAdapter.remove(position)
            if( mAdapter.data.isEmpty() ) { // 当前无任何列表数据
                mLltRoot.gone()
                mRltHead.gone()
                mVLine.gone()
            }
        }else{
            // Outside delete mode the child click toggles collection: a collected entry asks for
            // confirmation before the presenter deletes it.
            if (bean.isCollected) {
                fragmentAlertDialog {
                    setTitle(R.string.collection_remove_title.getStringRes(context))
                    setMessage(R.string.collection_remove_prompt.getStringRes(context))
                    positiveButton(R.string.common_comfirn.getStringRes(context)) { mPresenter.deleteHistoryAddress(bean) }
                    negativeButtonRes { }
                    show()
                }
            } else {
                // Otherwise the position is saved so the result handler knows which row to
                // refresh.
                mCollectCachePosition = position
                val address = CollectionAddressBean(
                    10, "",
                    bean.place_id,
                    bean.longitude, bean.latitude, bean.street
                )
                CollectionLocationAddOrUpdateActivity.launch(this, 10, address, true)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val bean:CacheLocationBean = mAdapter.getItem(position) ?: return
        // Stores a fixed label under start_confirm_destination_type before the selection is
        // posted.
        SPUtils.getInstance().put("start_confirm_destination_type","历史记录")
        // The bean is tagged with this fragment's source before it is posted and saved, so
        // subscribers and the cache get the same value.
        bean.source = getSource()
        EventBus.getDefault().post(CacheLocationEvent(bean,isFromResetDeparture?:false))
        CacheLocationBean.saveCache(bean)
        KeyboardUtils.hideSoftInput(this.activity)
        // Casting a null activity throws, so this needs the fragment to be attached.
        ActivityCompat.finishAfterTransition(activity as Activity)
    }

    /**
     * An empty list hides the root, header and divider together. Otherwise showHeader() decides
     * only whether the header and divider are shown.
     */
    override fun onQueryHistoryResult(history: List<CacheLocationBean>) {
        if (history.isNotEmpty()) {
            mAdapter.setNewData(history)
            mLltRoot.visible()
            if(showHeader()){
                mRltHead.visible()
                mVLine.visible()
            }else{
                mRltHead.gone()
                mVLine.gone()
            }
        } else {
            mLltRoot.gone()
            mRltHead.gone()
            mVLine.gone()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBusCompat.register(this)
        initView()
        mPresenter.loadHistory(getSource(),"")
    }

    private fun initView() {
        // Must run after the view exists, because mRecyclerView is looked up through view.
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(this)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Dragging the list hides the soft keyboard.
                    RecyclerView.SCROLL_STATE_DRAGGING -> KeyboardUtils.hideSoftInput(activity)
                }
            }
        })
        mAdapter.setOnItemChildClickListener(this)
        mTvClearHistory.run {
            // throttleFirst drops taps within 500 ms of the first, so a double tap cannot flip
            // delete mode twice. isSelected holds the toggle state: when unselected, a tap turns
            // delete mode on and shows the complete label; when selected, it turns delete mode off
            // and restores the clear label. The flag is flipped after either branch.
            RxView.clicks(this)
                .throttleFirst(500,TimeUnit.MILLISECONDS)
                .subscribe {
                    if (!this.isSelected) {
                        mAdapter.deleteMode = true
                        text = getString(R.string.common_complete)
                        setTextColor(this@BaseAddressHistoryFragment.resources.getColor(R.color.colorPrimary))
                    }else{
                        mAdapter.deleteMode = false
                        text = getString(R.string.destination_tv_clear_history_text)
                        setTextColor(this@BaseAddressHistoryFragment.resources.getColor(R.color.color_ff576a))
                    }
                    this.isSelected = !this.isSelected
                }
        }
    }

    /**
     * Does nothing when no position was recorded. The returned bean is not read here; the recorded
     * row is redrawn and its cache entry is passed to updateCache.
     */
    private fun onAddressCollected(bean: CollectionAddressBean){
        if (mCollectCachePosition != -1) {
            val cache = mAdapter.getItem(mCollectCachePosition)
            cache?.apply {
                mAdapter.notifyItemChanged(mCollectCachePosition)
                CacheLocationBean.updateCache(this)
            }
        }
    }

    /**
     * Uses the same source as the first load, with the given keyword in place of the empty one.
     */
    fun searchBykeyWord(searchKeyWord: String){
        mPresenter.loadHistory(getSource(),searchKeyWord)
    }

    /**
     * Sets delete mode directly, without changing the clear-history text or its selected flag.
     */
    open fun showClear(isDelete: Boolean) {
        mAdapter.deleteMode = isDelete
    }
}
