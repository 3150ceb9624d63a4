/*
 * Base fragment for a pull-to-refresh, paged list. It implements the refresh view contract,
 * creates its presenter and adapter through abstract factories, and wires SmartRefreshLayout
 * pull-to-refresh and the adapter's load-more to the presenter's loadPage. onViewCreated sets up
 * the views and starts loading page 1. The presenter answers through showData, appendData,
 * showNoMoreData and the error callbacks, which update the adapter, the refresh indicator and a
 * shared empty view. The page field carries the next page number from those callbacks into the
 * next request.
 */
package com.zennorel.business.mvp

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.R
import com.zennorel.business.ext.configure
import com.zennorel.business.view.LoadDataLayout
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.core.util.UIUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

abstract class BaseNewRefreshListFragment<T> :
    BaseMvpFragment<BaseRefreshContract.View<T>, BaseRefreshContract.Presenter<T>>(),
    BaseRefreshContract.View<T>,
    OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {

    override var mPresenter: BaseRefreshContract.Presenter<T> = createPresenter()

    /**
     * Called for pages after the first; the new items are appended and the adapter's load-more
     * spinner is stopped.
     */
    override fun appendData(page: Int, list: List<T>) {
        adapter.addData(list)
        adapter.loadMoreComplete()
        this.page = page
        emptyView.setVisible(adapter.data.size <= 0)
    }

    abstract fun createPresenter(): BaseNewRefreshImpl<T>

    /**
     * Each of these lazy views is resolved on first access from the fragment's view, so it can
     * only be used after that view exists, as in initView.
     */
    val loadDataLayout: LoadDataLayout by lazy {
        view?.findViewById<View>(R.id.load_data_layout) as LoadDataLayout
    }

    val refreshLayout: SmartRefreshLayout by lazy {
        view?.findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout
    }

    val mRecyclerView: RecyclerView by lazy {
        view?.findViewById<View>(R.id.recyclerview) as RecyclerView
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_base_refresh_list
    }

    abstract fun createAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    private var adapter = createAdapter()
    /**
     * Inflated once and reused as the adapter's empty view; its visibility is recomputed after
     * each load or refresh error from whether the adapter holds any items.
     */
    private val emptyView = R.layout.widget_empty_view.inflateLayout(UIUtil.getContext())

    /**
     * Replaces all items; used for page 1 after a refresh.
     */
    override fun showData(page: Int, list: List<T>) {
        refreshLayout.finishRefresh()
        adapter.setNewData(list)
        this.page = page
        emptyView.setVisible(adapter.data.size <= 0)
    }

    open fun setEmptyImage(image: Int) {
        loadDataLayout.setEmptyImage(image)
        emptyView.findViewById<ImageView>(R.id.empty_img).setImageResource(image)
    }

    open fun setEmptyText(emptyTip: String) {
        emptyView.findViewById<TextView>(R.id.empty_text).text = emptyTip
    }

    override fun showNoMoreData() {
        adapter.loadMoreEnd()
    }

    override fun showLoadMoreError(msg: String) {
        ToastUtils.showShort(msg)
        adapter.loadMoreFail()
    }

    override fun showRefreshError(msg: String) {
        // false tells the refresh layout the refresh failed; items already in the adapter stay in
        // place.
        refreshLayout.finishRefresh(false)
        ToastUtils.showShort(msg)
        emptyView.setVisible(adapter.data.size <= 0)
    }


    override fun onRefresh(refreshLayout: RefreshLayout?) {
        reload()
    }

    open fun initView() {
        // Load-more is driven by the adapter's listener set below, not by the refresh layout.
        refreshLayout.setEnableLoadMore(false)
        mRecyclerView.setLinearLayoutWithDivider(UIUtil.getContext())
        mRecyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener(this)
        adapter.setOnLoadMoreListener(this, mRecyclerView)
        adapter.setOnItemClickListener(this)
        adapter.setOnItemChildClickListener(this)
        loadDataLayout.setOnReloadListener { _, _ ->
            reload()
        }
        emptyView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        adapter.setEmptyView(emptyView)
        adapter.configure()
    }

    /**
     * Next page to request: reload sets 1, a successful page 1 makes it 2 via showData, and each
     * appended page advances it again, so onLoadMoreRequested asks for 2, then 3.
     */
    private var page = 1
    open fun reload() {
        page = 1
        mPresenter.loadPage(page)
        loadDataLayout.setStatus(11)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun onLoadMoreRequested() {
        mPresenter.loadPage(page)
    }

    /**
     * Views are configured before reload so that the first results land in a ready adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        reload()
        super.onViewCreated(view, savedInstanceState)
    }
}
