/*
 * Shows a paged list of wallet-log entries grouped under month headings. The presenter delivers
 * pages to showData, which resets currentMonth and replaces the rows, and to appendData, which
 * adds rows after the existing ones. Each UserWalletLogBean becomes a header copy of type 0 when
 * its month differs from the previous row's, then the entry itself as type 1, and other items are
 * dropped. Row taps are registered but lead nowhere.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.business.mvp.BaseRefreshListFragment
import com.zennorel.core.commonext.setVisible
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.adapter.UserWalletLogListAdapter
import com.zennorel.passenger.ui.home.contract.EnpMemberExpendListContract
import com.zennorel.passenger.ui.home.impl.UserWalletLogImpl
import com.zennorel.passenger.ui.home.model.UserWalletLogBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

class UserWalletLogListFragment : BaseRefreshListFragment<MultiItemEntity>() ,
    BaseQuickAdapter.OnItemClickListener,EnpMemberExpendListContract.View<MultiItemEntity>{

    companion object {
        fun newInstance() : UserWalletLogListFragment {
            val newInstance = UserWalletLogListFragment()
            return newInstance
        }
    }

    /**
     * Month of the last row added; it is carried from one page to the next so headers are not
     * repeated where pages join.
     */
    private var currentMonth = ""

    override fun createPresenter(): BaseRefreshImpl<MultiItemEntity> {
        return UserWalletLogImpl()
    }

    override fun showData(page: Int, list: List<MultiItemEntity>) {
        // A refresh restarts grouping, so the first entry of a fresh load gets a header.
        currentMonth = ""
        refreshLayout.finishRefresh()
        val tempList = mutableListOf<MultiItemEntity>()
        list.forEach {
            if(it is UserWalletLogBean){
                // A month header item is inserted whenever the month changes
                if(it.create_time_month != currentMonth){
                    currentMonth = it.create_time_month ?: ""
                    // Copying leaves the original bean free to be the type 1 row that follows.
                    val time = it.copy(multiItemEntityType = 0)
                    tempList.add(time)
                }
                it.multiItemEntityType = 1
                tempList.add(it)
            }
        }
        adapter.setNewData(tempList)
        this.page = page
        // Checks the adapter after the replace, so a page without wallet beans shows the empty
        // view.
        emptyView.setVisible(adapter.data.size <= 0)
    }

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        return UserWalletLogListAdapter()
    }

    override fun initView() {
        super.initView()
        adapter.setOnItemClickListener(this)
        setEmptyImage(R.drawable.icon_empty_order)
        setEmptyText(getString(R.string.load_data_layout_empty))
    }

    /**
     * The body is empty, so tapping a row has no effect even though initView registers this
     * listener.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun appendData(page: Int, list: List<MultiItemEntity>) {
        val tempList = mutableListOf<MultiItemEntity>()
        list.forEach {
            if(it is UserWalletLogBean){
                // Compared against the month left by the previous page: a page ending in M1
                // followed by one starting M1, M2 adds only the M2 header.
                if(it.create_time_month != currentMonth){
                    currentMonth = it.create_time_month ?: ""
                    val time = it.copy(multiItemEntityType = 0)
                    tempList.add(time)
                }
                it.multiItemEntityType = 1
                tempList.add(it)
            }
        }
        adapter.addData(tempList)
        // loadMoreComplete ends the adapter's loading-more state once the new rows are added.
        adapter.loadMoreComplete()
        this.page = page
        emptyView.setVisible(adapter.data.size <= 0)
    }

}
