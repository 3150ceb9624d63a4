/*
 * Shows a pull-to-refresh list fed by a BaseRefreshImpl presenter. A pull or a reload resets page
 * to 1 and calls loadPage, and reaching the end of the list requests the stored page. The
 * presenter answers through showData, appendData, showNoMoreData and the two error callbacks. The
 * data callbacks store the returned next page, so each load-more asks for the page the last
 * response named.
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
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.util.UIUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

abstract class BaseRefreshListFragment<T> : BaseMvpFragment<BaseRefreshContract.View<T>, BaseRefreshContract.Presenter<T>>(), BaseRefreshContract.View<T>, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    override var mPresenter: BaseRefreshContract.Presenter<T> = createPresenter()

    /**
     * Each lazy lookup runs on first access and keeps its result; the cast throws if the fragment
     * has no view yet.
     */
    val loadDataLayout: LoadDataLayout by lazy { view?.findViewById<View>(R.id.load_data_layout) as LoadDataLayout }
    val refreshLayout: SmartRefreshLayout by lazy { view?.findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout }
    val mRecyclerView: RecyclerView by lazy { view?.findViewById<View>(R.id.recyclerview) as RecyclerView }
    var adapter: BaseQuickAdapter<T, BaseViewHolder> = createAdapter()
        private set

    /**
     * Inflated when the fragment is constructed and installed as the adapter's empty view in
     * initView.
     */
    val emptyView = R.layout.widget_empty_view.inflateLayout(UIUtil.getContext())

    /**
     * The page the next load-more requests; reloadData sets it to 1 and each successful response
     * replaces it with its next_page.
     */
    var page: Int = 1

    override fun getLayoutResource(): Int {
        return R.layout.fragment_base_refresh_list
    }

    open fun initView() {
        // Load-more comes from the adapter's listener set below, not from the refresh layout.
        refreshLayout.setEnableLoadMore(false)
        mRecyclerView.setLinearLayoutWithDivider(UIUtil.getContext())
        mRecyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener(this)
        adapter.setOnLoadMoreListener(this, mRecyclerView)
        adapter.onItemClickListener = this
        loadDataLayout.setOnReloadListener { _, _ -> reloadData() }
        emptyView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        adapter.emptyView = emptyView
        adapter.configure()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    abstract fun createAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    abstract fun createPresenter(): BaseRefreshImpl<T>

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        reloadData()
    }

    override fun onLoadMoreRequested() {
        mPresenter.loadPage(page)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        reloadData()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Example: a refresh answered with next_page 2 and ten items shows those ten items and sets
     * page to 2, so the next load-more asks for page 2.
     */
    override fun showData(page: Int, list: List<T>) {
        refreshLayout.finishRefresh()
        adapter.setNewData(list)
        this.page = page
        // The empty view is shown only when the adapter holds no rows after the update.
        emptyView.setVisible(adapter.data.size <= 0)
    }

    override fun appendData(page: Int, list: List<T>) {
        adapter.addData(list)
        adapter.loadMoreComplete()
        this.page = page
        emptyView.setVisible(adapter.data.size <= 0)
    }

    override fun showNoMoreData() {
        adapter.loadMoreEnd()
    }

    override fun showLoadMoreError(msg: String) {
        ToastUtils.showShort(msg)
        adapter.loadMoreFail()
    }

    override fun showRefreshError(msg: String) {
        refreshLayout.finishRefresh(false)
        // A message equal to "success" shows no toast.
        if (msg != "success") {
            ToastUtils.showShort(msg)
        }
        emptyView.setVisible(adapter.data.size <= 0)
    }

    open fun reloadData() {
        page = 1
        mPresenter.loadPage(page)
        loadDataLayout.setStatus(11)
    }

    open fun setEmptyImage(res: Int) {
        loadDataLayout.setEmptyImage(res)
        // The image is set both on the load-data layout and on the adapter's empty view.
        emptyView.findViewById<ImageView>(R.id.empty_img).setImageResource(res)
    }

    open fun setEmptyText(text: String) {
        emptyView.findViewById<TextView>(R.id.empty_text).text = text
    }
}
