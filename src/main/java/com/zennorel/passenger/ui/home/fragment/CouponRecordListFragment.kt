/*
 * Shows coupon records grouped by month in a paged list. CouponRecordImpl.loadPage answers through
 * showData for a fresh list or appendData for a further page. Each call turns the flat records
 * into one CouponRecordMonth per month and stores the page number it was given, which
 * onLoadMoreRequested requests next. onViewCreated must run initView before refreshData, because
 * the lazy views and the empty view are only ready afterwards. A shared empty view is shown
 * whenever no month groups remain.
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.ext.configure
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.business.view.LoadDataLayout
import com.zennorel.core.commonext.setVisible
import com.zennorel.core.ext.inflateLayout
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.adapter.CouponMonthRecordListAdapter
import com.zennorel.passenger.ui.home.contract.CouponRecordContract
import com.zennorel.passenger.ui.home.impl.CouponRecordImpl
import com.zennorel.passenger.ui.home.model.CouponRecordBean
import com.zennorel.passenger.ui.home.model.CouponRecordMonth
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class CouponRecordListFragment : BaseMvpFragment<CouponRecordContract.View,
        CouponRecordContract.Presenter<CouponRecordBean>>(),
    CouponRecordContract.View, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Inflated in initView; setEmptyText or setEmptyImage called before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mLayoutEmpty: View

    override var mPresenter: CouponRecordContract.Presenter<CouponRecordBean> =
        CouponRecordImpl()

    /**
     * These lookups run on first access against the fragment's view, so touching them before the
     * view exists throws on the cast.
     */
    val loadDataLayout: LoadDataLayout by lazy { view?.findViewById<View>(R.id.load_data_layout) as LoadDataLayout }
    val refreshLayout: SmartRefreshLayout by lazy { view?.findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout }
    val mRecyclerView: RecyclerView by lazy { view?.findViewById<View>(R.id.recyclerview) as RecyclerView }

    private var monthAdapter: BaseQuickAdapter<CouponRecordMonth, BaseViewHolder> = CouponMonthRecordListAdapter()
    private var page = 1

    /**
     * Both arguments are ignored; any reload simply restarts from page 1.
     */
    private fun onRetryClicked(v: View?, status: Int) {
        refreshData()
    }

    /**
     * Refreshing always restarts from page 1 and puts the load layout into its success status
     * (11, LoadDataLayout.SUCCESS), which shows the list.
     */
    private fun refreshData() {
        page = 1
        mPresenter.loadPage(page)
        loadDataLayout.setStatus(11)
    }

    override fun showData(page: Int, list: List<CouponRecordBean>) {
        /**
         * 按月份分组
         */
        val couponMonthRecord = mutableListOf<CouponRecordMonth>()
        // A linked map keeps months in first-seen order, so records in months A, B, A become group
        // A with two items, then group B with one.
        val couponRecordMap = linkedMapOf<String, ArrayList<CouponRecordBean>>()
        list.forEach {
            couponRecordMap.getOrPut(it.month) { ArrayList() }.add(it)
        }
        couponRecordMap.forEach { (month, couponRecord) ->
            couponMonthRecord.add(CouponRecordMonth(month, couponRecord))
        }

        // The refresh indicator is stopped before the grouped data replaces whatever the adapter
        // held.
        refreshLayout.finishRefresh()
        monthAdapter.setNewData(couponMonthRecord)
        this.page = page
        mLayoutEmpty.setVisible(monthAdapter.data.size <= 0)
    }

    override fun showRefreshError(msg: String) {
        // Passing false ends the refresh as failed, while the rows already shown stay in place.
        refreshLayout.finishRefresh(false)
        ToastUtils.showShort(msg)
        mLayoutEmpty.setVisible(monthAdapter.data.size <= 0)
    }

    fun setEmptyText(text: String) {
        val textView = mLayoutEmpty.findViewById<TextView>(R.id.empty_text)
        textView.text = text
    }

    override fun showNoMoreData() {
        // This tells the adapter to stop offering further pages.
        monthAdapter.loadMoreEnd()
    }

    override fun showLoadMoreError(msg: String) {
        ToastUtils.showShort(msg)
        monthAdapter.loadMoreFail()
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_base_refresh_list
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        refreshData()
    }

    fun initView() {
        mLayoutEmpty = R.layout.widget_empty_view.inflateLayout(mContext)

        // SmartRefreshLayout's own load-more is turned off, since paging runs through the
        // adapter's listener set below.
        refreshLayout.setEnableLoadMore(false)
        mRecyclerView.setLinearLayoutWithDivider(
            mContext
        )
        mRecyclerView.adapter = monthAdapter
        refreshLayout.setOnRefreshListener(this)
        monthAdapter.setOnLoadMoreListener(this, mRecyclerView)
        monthAdapter.onItemClickListener = this
        loadDataLayout.setOnReloadListener { v, status ->
            onRetryClicked(v, status)
        }
        // Match-parent params let the empty view fill the list area when the adapter shows it.
        mLayoutEmpty.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        monthAdapter.emptyView = mLayoutEmpty

        monthAdapter.configure()
    }

    fun setEmptyImage(resId: Int) {
        loadDataLayout.setEmptyImage(resId)
        val imageView = mLayoutEmpty.findViewById<ImageView>(R.id.empty_img)
        imageView.setImageResource(resId)
    }

    /**
     * Clicks on month groups have no effect here.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun onLoadMoreRequested() {
        // The stored page number is requested as-is, so it should already be the next page to
        // fetch.
        mPresenter.loadPage(page)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are wired before the first load, and both steps run before the superclass
        // callback.
        initView()
        refreshData()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun appendData(page: Int, list: List<CouponRecordBean>) {
        // The position and group are captured before any additions; last() throws if no group is
        // shown yet, so this path needs a prior showData with data.
        val preLastItemPosition = monthAdapter.data.lastIndex
        val lastMonthRecord = monthAdapter.data.last()

        val couponMonthRecord = mutableListOf<CouponRecordMonth>()
        val couponRecordMap = linkedMapOf<String, ArrayList<CouponRecordBean>>()
        list.forEach {
            couponRecordMap.getOrPut(it.month) { ArrayList() }.add(it)
        }
        var needUpdate = false
        // Only an incoming month equal to the last shown month is merged into it; with [A, B]
        // shown and new records B, B, C, group B gains two items and C becomes a new group.
        couponRecordMap.forEach { (month, couponRecord) ->
            if (lastMonthRecord.month == month) {
                // 把同一个月份的数据合并
                val mutableCouponRecord = lastMonthRecord.couponRecord.toMutableList()
                mutableCouponRecord.addAll(couponRecord)
                lastMonthRecord.couponRecord = mutableCouponRecord
                needUpdate = true
            } else {
                couponMonthRecord.add(CouponRecordMonth(month, couponRecord))
            }
        }

        if (needUpdate) {
            // The merged group is redrawn at its old position, which addData below does not shift.
            monthAdapter.notifyItemChanged(preLastItemPosition)
        }

        monthAdapter.addData(couponMonthRecord)

        // This ends the adapter's loading state so it can request the following page.
        monthAdapter.loadMoreComplete()

        this.page = page
        mLayoutEmpty.setVisible(monthAdapter.data.size <= 0)
    }
}
