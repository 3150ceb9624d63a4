/*
 * Shows a paged, refreshable list of member expenditure records grouped under header rows, and
 * opens an order's detail screen when an entry row is tapped. The base list fragment drives
 * refresh and load-more, and the presenter from createPresenter delivers each page. The first page
 * arrives through showData, which replaces the rows, and later pages arrive through appendData,
 * which adds to them. Both flatten each group into one header row followed by its entry rows, then
 * update the shared adapter, the page counter and the empty view.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.business.mvp.BaseRefreshListFragment
import com.zennorel.core.commonext.setVisible
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.adapter.EnpMemberExpendListAdapter
import com.zennorel.passenger.ui.home.contract.EnpMemberExpendListContract
import com.zennorel.passenger.ui.home.impl.EnpMemberExpendImpl
import com.zennorel.passenger.ui.home.model.EnpMemberExpendBean
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

class EnpMemberExpendListFragment : BaseRefreshListFragment<MultiItemEntity>(),
    BaseQuickAdapter.OnItemClickListener, EnpMemberExpendListContract.View<MultiItemEntity> {

    companion object {
        fun newInstance(): EnpMemberExpendListFragment {
            return EnpMemberExpendListFragment()
        }
    }

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        return EnpMemberExpendListAdapter()
    }

    override fun createPresenter(): BaseRefreshImpl<MultiItemEntity> {
        return EnpMemberExpendImpl()
    }

    override fun initView() {
        super.initView()
        // Routes row taps to onItemClick below.
        adapter.onItemClickListener = this
        setEmptyImage(R.drawable.ic_not_message)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = this.adapter.getItem(position)
        item?:return
        // Only entry rows open the detail screen, so a tap on a group header does nothing.
        if(item is EnpMemberExpendBean.ListsX){
            // When the fragment is detached, activity is null and the tap is ignored.
            activity?.let {
                OrderStrokeDetailActivity.start(it,item.order_id)
            }
        }
    }

    override fun showData(page: Int, result: List<MultiItemEntity>) {
        refreshLayout.finishRefresh()
        // Flatten each group into a header item (type 0) followed by its entries (type 1)
        val resultList = mutableListOf<MultiItemEntity>()
        // Any item that is not a Lists group is dropped. For example, one group with two entries
        // becomes three rows.
        result.forEach {
            if (it is EnpMemberExpendBean.Lists) {
                it.type = 0
                resultList.add(it)
                // Each entry takes its group's currency_code, overwriting any value it had.
                it.lists.forEach { expend->
                    expend.currency_code = it.currency_code
                    expend.type = 1
                    resultList.add(expend)
                }
            }
        }
        adapter.setNewData(resultList)
        this.page = page
        // The empty view shows only when no rows were produced, since a group with no entries
        // still adds its header row.
        emptyView.setVisible(adapter.data.size <= 0)
    }

    override fun appendData(page: Int, result: List<MultiItemEntity>) {
        val resultList = mutableListOf<MultiItemEntity>()
        result.forEach {
            if (it is EnpMemberExpendBean.Lists) {
                it.type = 0
                resultList.add(it)
                it.lists.forEach { expend->
                    expend.currency_code = it.currency_code
                    expend.type = 1
                    resultList.add(expend)
                }
            }
        }
        adapter.addData(resultList)
        // Ends the load-more state for this page, where showData instead ends the pull-to-refresh.
        adapter.loadMoreComplete()
        this.page = page
        emptyView.setVisible(adapter.data.size <= 0)
    }
}
