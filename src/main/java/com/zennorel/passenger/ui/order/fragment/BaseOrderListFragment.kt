/*
 * Shows a paged, pull-to-refresh list of orders whose data comes from a presenter, with subclasses
 * supplying the status filter, dispatch status and order category. Refresh, lazy load and
 * load-more all call queryOrderList with the current page index and filter fields. The presenter
 * answers through showOrderList, which replaces the rows, or appendOrderList, which adds to them,
 * and each of these stores the returned next page in pageIndex. EventBus events update or remove
 * single rows, and the event registration made in onViewCreated is released in onDestroy.
 */
package com.zennorel.passenger.ui.order.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.event.ReadMsgEvent
import com.zennorel.business.mvp.BaseLazyMvpFragment
import com.zennorel.business.view.LoadDataLayout
import com.zennorel.business.view.SimpleNoMoreView
import com.zennorel.business.view.skeleton.RecyclerViewSkeletonScreen
import com.zennorel.business.view.skeleton.Skeleton
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.contact.event.DeleteOrderEvent
import com.zennorel.passenger.ui.home.model.order.OrderEvent
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity
import com.zennorel.passenger.ui.order.adapter.BaseOrderListAdapter
import com.zennorel.passenger.ui.order.contract.BaseOrderListContract
import com.zennorel.passenger.ui.order.impl.BaseOrderListImpl
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * compact is only handed on to the adapter's constructor.
 */
abstract class BaseOrderListFragment(private val compact: Boolean = false) :
    BaseLazyMvpFragment<BaseOrderListContract.View, BaseOrderListContract.Presenter>(),
    BaseOrderListContract.View, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener {


    override var mPresenter: BaseOrderListContract.Presenter = BaseOrderListImpl()
    private var adapter: BaseOrderListAdapter? = null
    private var skeletonScreen: RecyclerViewSkeletonScreen? = null

    /**
     * These lazy lookups cast a nullable view result to a non-null type, so the first read must
     * happen after the view exists; after that the found view is cached.
     */
    val loadDataLayout by lazy { view?.findViewById<View>(R.id.load_data_layout) as LoadDataLayout }
    val refreshLayout by lazy { view?.findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout }
    val mRecyclerView by lazy { view?.findViewById<View>(R.id.recyclerview) as RecyclerView }

    /**
     * Sort values are sent with every query; updateSort and setSortDirection change them for the
     * next one.
     */
    private var sortBy = "create_time"
    private var sortDirection = "desc"
    fun setSortDirection(direction: String) {
        sortDirection = direction
    }

    /**
     * Stored by updateSort and returned by getPageSize, which subclasses may override; it is not
     * one of the arguments passed to queryOrderList here.
     */
    private var pageSize = 1
    /**
     * The page the next query asks for: reloadFirstPage resets it to 1, and each successful result
     * replaces it with the presenter's next value.
     */
    private var pageIndex = 1
    /**
     * Filter fields are set by the setters below and read only on the next query; setting them
     * does not start a query.
     */
    private var orderStatus: String? = ""
    private var orderType: String? = ""
    private var startTime: String? = ""
    private var endTime: String? = ""
    private var keyword: String? = ""

    abstract fun getStatusFilter(): String?

    abstract fun getDispatchStatus(): String?

    abstract fun getOrderCategory(): String?

    private fun onRetryClicked(view: View?, type: Int) {
        loadDataLayout.setStatus(11)
        refreshLayout.autoRefresh()
    }

    private fun initView() {
        // Paging is driven by the adapter's load-more listener, not by the refresh layout.
        refreshLayout.setEnableLoadMore(false)
        mRecyclerView.setLinearLayoutWithDivider(UIUtil.getContext())
        // The cancel callback goes to the presenter, and the row callback reuses onItemClick with
        // this adapter.
        adapter = BaseOrderListAdapter({ orderId ->
            mPresenter.cancelOrder(orderId)
        }, { v, pos ->
            onItemClick(adapter, v, pos)
        }, compact)
        mRecyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener(this)
        adapter?.setOnLoadMoreListener(this, mRecyclerView)
        adapter?.setHeaderAndEmpty(true)
        adapter?.onItemClickListener = this

        loadDataLayout.setOnReloadListener { view, type ->
            onRetryClicked(view, type)
        }

        // Runs after the adapter is attached because the skeleton is bound to that adapter.
        showSkeleton()
        adapter?.setLoadMoreView(SimpleNoMoreView())
    }

    fun setStartTime(startTime: String?) {
        this.startTime = startTime
    }

    /**
     * Status 11 is set first, and then 12 only when the list is empty, so an empty page ends on 12
     * and any other result ends on 11.
     */
    override fun showOrderList(next: Int, list: List<OrderInfoBean>) {
        loadDataLayout.setStatus(11)
        skeletonScreen?.hide()
        refreshLayout.finishRefresh()
        adapter?.setNewData(list)
        pageIndex = next
        if (list.isEmpty()) {
            loadDataLayout.setStatus(12)
        }
    }

    /**
     * Ends load-more, so the adapter shows the SimpleNoMoreView footer set in initView.
     */
    override fun onListEmpty() {
        adapter?.loadMoreEnd()
    }

    fun setOrderStatus(status: String?) {
        this.orderStatus = status
    }


    /**
     * The refresh leads through onRefresh to reloadFirstPage, which queries from page 1 with the
     * new sort.
     */
    fun updateSort(sort: String, dir: String, pageSize: Int) {
        this.sortBy = sort
        this.sortDirection = dir
        this.refreshLayout.autoRefresh(0)
        this.pageSize = pageSize
    }

    /**
     * Does nothing once the adapter has rows; otherwise it builds the skeleton on first use and
     * re-shows the same instance later.
     */
    fun showSkeleton() {
        val data = adapter?.data
        if (data != null) {
            if (data.isNotEmpty()) return
        }
        val screen = skeletonScreen
        if (screen == null) {
            val builder = Skeleton.bind(mRecyclerView)
            builder.adapter(adapter)
            builder.load(R.layout.item_skeleton_list)
            skeletonScreen = builder.show()
        } else {
            screen.show()
        }
    }

    override fun appendOrderList(next: Int, list: List<OrderInfoBean>) {
        adapter?.addData(list)
        adapter?.loadMoreComplete()
        pageIndex = next
    }

    open fun getPageSize(): Int {
        return pageSize
    }

    /**
     * Sends the same argument set as lazyLoad and onLoadMoreRequested, but with the page forced to
     * 1.
     */
    fun reloadFirstPage() {
        pageIndex = 1
        mPresenter.queryOrderList(
            pageIndex,
            getStatusFilter(),
            getDispatchStatus(),
            sortBy,
            sortDirection,
            getOrderCategory(),
            orderStatus,
            orderType,
            startTime,
            endTime,
            keyword
        )
        loadDataLayout.setStatus(11)
    }

    fun getAdapter(): BaseOrderListAdapter? {
        return adapter
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_base_order_list
    }

    override fun onRefresh(layout: RefreshLayout?) {
        reloadFirstPage()
    }

    /**
     * The error status 13 is set only when the list has no items, so rows already loaded stay
     * visible after a failed refresh.
     */
    override fun showLoadError(msg: String) {
        skeletonScreen?.hide()
        refreshLayout.finishRefresh(false)
        if (adapter?.itemCount == 0) {
            loadDataLayout.setStatus(13)
        }
    }

    /**
     * Uses the current pageIndex, which is 1 unless an earlier result changed it.
     */
    override fun lazyLoad() {
        mPresenter.queryOrderList(
            pageIndex,
            getStatusFilter(),
            getDispatchStatus(),
            sortBy,
            sortDirection,
            getOrderCategory(),
            orderStatus,
            orderType,
            startTime,
            endTime,
            keyword
        )
    }

    /**
     * Also marks load-more as failed, so the adapter's footer leaves the failed-load state.
     */
    override fun showToast(msg: String) {
        ToastUtils.showShort(msg)
        adapter?.loadMoreFail()
    }

    /**
     * A read-message event reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatListEvent(event: ReadMsgEvent) {
        reloadFirstPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteOrderEvent(event: DeleteOrderEvent) {
        adapter?.removeOrderById(event.order_id)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // 这个方法接收三个参数：adapter（点击的适配器），view（点击的视图），position（列表项的索引）。
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast throws if the item is null or not an OrderInfoBean, and activity!! requires the
        // fragment to be attached.
        val bean = adapter?.getItem(position) as OrderInfoBean
        OrderStrokeDetailActivity.startWithOrderId(activity!!, bean.order_id)
    }


    /**
     * Asks for the page stored by the last result, so after showOrderList(2, …) this requests page
     * 2.
     */
    override fun onLoadMoreRequested() {
        mPresenter.queryOrderList(
            pageIndex,
            getStatusFilter(),
            getDispatchStatus(),
            sortBy,
            sortDirection,
            getOrderCategory(),
            orderStatus,
            orderType,
            startTime,
            endTime,
            keyword
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderEvent(orderEvent: OrderEvent) {
        val order = orderEvent.order
        // In the dispatching list, orders with status 3 are removed instead of updated
        if (getDispatchStatus() == "dispatching" && order.status == 3) {
            adapter?.removeOrder(order)
            return
        }
        // Any other order event updates the matching row in place.
        adapter?.updateOrder(order)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        // The isRegistered check stops a re-created view from registering the same fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onViewCreated(view, savedInstanceState)
    }


    fun setOrderType(type: String?) {
        orderType = type
    }

    /**
     * Removes the row in the same way as onDeleteOrderEvent, but here the removal is triggered by
     * the presenter.
     */
    override fun onOrderDeleted(order_id: String) {
        adapter?.removeOrderById(order_id)
    }

    fun setEndTime(endTime: String?) {
        this.endTime = endTime
    }

    companion object

}
