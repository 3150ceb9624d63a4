package com.zennorel.passenger.ui.contact.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

import com.zennorel.business.ext.configure
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.core.commonext.fragmentAlertDialog
import com.zennorel.core.commonext.prepareView
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.contact.adapter.ChatBaseAdapter
import com.zennorel.passenger.ui.contact.contract.RecentMessageContract
import com.zennorel.passenger.ui.contact.contract.impl.RecentMessageImpl
import com.zennorel.passenger.ui.contact.persistence.RecentMessage
import com.zennorel.passenger.ui.contact.utils.RecentMessageHelper
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

abstract class ChatBaseListFragment : BaseMvpFragment<RecentMessageContract.View, RecentMessageContract.Presenter>(),
    RecentMessageContract.View,
    BaseQuickAdapter.OnItemClickListener,
    OnRefreshListener,
    BaseQuickAdapter.OnItemLongClickListener,
    RecentMessageHelper.OnChangeListener {

    /**
     * The lazy lookup needs the created view. Touching it before onViewCreated or after
     * onDestroyView throws on the cast.
     */
    protected val mRecyclerView: RecyclerView by lazy { view?.findViewById<View>(R.id.recycler_view) as RecyclerView }
    protected val refreshLayout: SmartRefreshLayout by lazy { view?.findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout }

    private var adapter: ChatBaseAdapter? = null

    protected fun getAdapter(): ChatBaseAdapter? = adapter

    abstract fun createAdapter(): ChatBaseAdapter

    private fun onLoadMore() {
    }

    abstract fun onItemClicked(item: RecentMessage, itemView: View, position: Int)

    override var mPresenter: RecentMessageContract.Presenter = RecentMessageImpl()

    override fun onUnreadTotalChanged(unreadCount: Int) {
    }

    /**
     * The cached copy replaces the matching row in place.
     */
    override fun onRecentCached(recentMessage: RecentMessage) {
        adapter?.updateItem(recentMessage)
    }

    override fun showMessages(list: List<RecentMessage>) {
        refreshLayout.finishRefresh()
        // This requires an attached activity, or the !! throws.
        KeyboardUtils.hideSoftInput(activity!!)
        adapter?.setNewData(list)
        updateEmptyView()
        adapter?.loadMoreEnd()
    }

    override fun showEmpty() {
        refreshLayout.finishRefresh(false)
    }

    /**
     * The list is reloaded after a read result so unread counts match the server.
     */
    override fun showReadResult(result: Int) {
        loadData()
    }

    override fun onRecentChanged(recentMessage: RecentMessage) {
        adapter?.removeItem(recentMessage)
        updateEmptyView()
    }

    override fun onMessageNext(recentMessage: RecentMessage) {
        adapter?.updateOrAdd(recentMessage)
        adapter?.let {
            // The size is computed but never used.
            val itemSize = it.data?.size ?: 0
        }
    }

    override fun onDraftChanged(recentMessage: RecentMessage) {
        adapter?.updateOrAdd(recentMessage)
    }

    override fun onMessageRead(recentMessage: RecentMessage, msg_id: String) {
        adapter?.markRead(recentMessage, msg_id)
    }

    private fun showDeleteRecentMessage(model: RecentMessage) {
        fragmentAlertDialog {
            setMessageRes(R.string.delete_this_message)
            positiveButtonRes {
                // Deletion is sent only when a network is connected; otherwise the tap does
                // nothing.
                activity?.runIfNetworkConnected {
                    mPresenter.deleteSession(model.order_id, model.driver_id)
                }
            }
            negativeButtonRes()
            show()
        }
    }

    /**
     * The empty view is inflated once. Later calls see a nonzero emptyViewCount and skip it.
     */
    private fun updateEmptyView() {
        if (adapter?.emptyViewCount == 0) {
            val emptyView: View = R.layout.widget_empty_view.inflateLayout(requireContext())
            emptyView.prepareView()
            emptyView.findViewById<ImageView>(R.id.empty_img).setImageResource(R.drawable.ic_empty_message)
            emptyView.findViewById<TextView>(R.id.empty_text).setText(R.string.common_empty_message_hint)
            adapter?.emptyView = emptyView
        }
    }

    abstract fun loadData()

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops helper callbacks from reaching an adapter whose RecyclerView is
        // gone.
        RecentMessageHelper.getInstance().removeListener(this)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before the listener is registered at the end, since callbacks go
        // straight to it.
        adapter = createAdapter()
        adapter!!.onItemClickListener = this
        adapter!!.onItemLongClickListener = this
        adapter?.bindToRecyclerView(mRecyclerView)
        adapter?.configure()
        adapter?.setOnLoadMoreListener { this.onLoadMore() }
        mRecyclerView.setLinearLayoutWithDivider(activity!!, false)
        // Without an animator, frequent updateItem and updateOrAdd calls redraw rows without
        // change animations.
        mRecyclerView.itemAnimator = null
        RecentMessageHelper.getInstance().addListener(this)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.autoRefresh()
    }

    /**
     * Pull-to-refresh simply delegates to the subclass loader.
     */
    final override fun onRefresh(refreshlayout: RefreshLayout) {
        loadData()
    }


    final override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        (adapter?.getItem(position) as RecentMessage?)?.let {
            onItemClicked(it, view, position)
        }
    }

    final override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
        // The cast throws if the position has no item. Returning true consumes the gesture so no
        // click follows.
        showDeleteRecentMessage(adapter?.getItem(position) as RecentMessage)
        return true
    }
}
