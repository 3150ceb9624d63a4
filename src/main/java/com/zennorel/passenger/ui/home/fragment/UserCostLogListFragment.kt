/*
 * Shows a paged list of cost-log entries grouped under month headings. The presenter from
 * createPresenter hands pages to two methods: showData resets currentMonth and replaces the
 * adapter rows, and appendData adds rows after the existing ones. Each UserCostLogBean becomes a
 * header copy of type 0 whenever its month differs from the previous row's, followed by the entry
 * itself as type 1, and other item kinds are dropped. Because currentMonth survives between calls,
 * a month split across two pages gets a single header. Tapping a row opens the order detail screen
 * for that bean's order_id.
 */
package com.zennorel.passenger.ui.home.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.business.mvp.BaseRefreshListFragment
import com.zennorel.core.commonext.setVisible
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.adapter.UserCostLogListAdapter
import com.zennorel.passenger.ui.home.contract.EnpMemberExpendListContract
import com.zennorel.passenger.ui.home.impl.UserCostLogImpl
import com.zennorel.passenger.ui.home.model.UserCostLogBean
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

class UserCostLogListFragment : BaseRefreshListFragment<MultiItemEntity>() ,
    BaseQuickAdapter.OnItemClickListener,EnpMemberExpendListContract.View<MultiItemEntity>{

    companion object {
        fun newInstance() : UserCostLogListFragment {
            val newInstance = UserCostLogListFragment()
            return newInstance
        }
    }

    /**
     * Month of the last row emitted; it is the only state shared by showData and appendData.
     */
    private var currentMonth = ""

    override fun createPresenter(): BaseRefreshImpl<MultiItemEntity> {
        return UserCostLogImpl()
    }

    override fun showData(page: Int, list: List<MultiItemEntity>) {
        // Resetting makes the first entry of a fresh load get a header, so months M1, M1, M2 yield
        // header M1, entry, entry, header M2, entry.
        currentMonth = ""
        refreshLayout.finishRefresh()
        val tempList = mutableListOf<MultiItemEntity>()
        list.forEach {
            if(it is UserCostLogBean){
                // A month header item is inserted whenever the month changes
                if(it.create_time_month != currentMonth){
                    currentMonth = it.create_time_month ?: ""
                    // The header is a copy, so the original bean can stay in the list as the type
                    // 1 entry that follows.
                    val time = it.copy(multiItemEntityType = 0)
                    tempList.add(time)
                }
                it.multiItemEntityType = 1
                tempList.add(it)
            }
        }
        adapter.setNewData(tempList)
        this.page = page
        // The empty view follows the adapter's row count, so a page with no UserCostLogBean items
        // shows it.
        emptyView.setVisible(adapter.data.size <= 0)
    }

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        return UserCostLogListAdapter()
    }

    override fun initView() {
        super.initView()
        adapter.setOnItemClickListener(this)
        setEmptyImage(R.drawable.icon_empty_order)
        setEmptyText(getString(R.string.load_data_layout_empty))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Position indexes the adapter rows, headers included; a header copy is a UserCostLogBean
        // too, so tapping it opens the same order as the entry under it.
        var item : MultiItemEntity? = this.adapter.getItem(position)
        item?.let{
            if(it is UserCostLogBean){
                var act : FragmentActivity? = activity
                act?.let{ fragmentActivity ->
                    OrderStrokeDetailActivity.start(fragmentActivity,it.order_id)
                }
            }
        }

    }

    /**
     * currentMonth is not reset here, so a page whose first entry shares the previous page's last
     * month adds no new header.
     */
    override fun appendData(page: Int, list: List<MultiItemEntity>) {
        val tempList = mutableListOf<MultiItemEntity>()
        list.forEach {
            if(it is UserCostLogBean){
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
        adapter.loadMoreComplete()
        this.page = page
        emptyView.setVisible(adapter.data.size <= 0)
    }

}
