/*
 * Shows rental orders as a paged refresh list. RentCarOrderListImpl fetches pages by number and
 * RentCarOrderListAdapter renders them. The empty state uses a message icon and a hint.
 */
package com.zennorel.passenger.ui.rent.fragment

import android.graphics.Color
import android.view.View
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.business.mvp.BaseRefreshListFragment
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.rent.adapter.RentCarOrderListAdapter
import com.zennorel.passenger.ui.rent.contract.RentCarOrderListContract
import com.zennorel.passenger.ui.rent.impl.RentCarOrderListImpl
import com.zennorel.passenger.ui.rent.model.RentCarOrderListInfoBean
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RentCarOrderListFragment : BaseRefreshListFragment<RentCarOrderListInfoBean>(), RentCarOrderListContract.View, BaseQuickAdapter.OnItemClickListener {

    override fun showRefreshError(msg: String) {
        super.showRefreshError(msg)
        LogUtils.e("onRefreshListFail $msg")
    }

    override fun createPresenter(): BaseRefreshImpl<RentCarOrderListInfoBean> = RentCarOrderListImpl()

    override fun initView() {
        super.initView()
        // Sets the empty-state image and hint text used by the base list.
        setEmptyImage(R.drawable.ic_empty_message)
        setEmptyText(getString(R.string.common_empty_message_hint))
        // A transparent background lets the containing screen show behind the list, as in the
        // vehicle list fragment.
        loadDataLayout.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        activity?.let {
        }
    }

    override fun createAdapter(): BaseQuickAdapter<RentCarOrderListInfoBean, BaseViewHolder> {
        // The adapter's item type must match the fragment's RentCarOrderListInfoBean parameter.
        return RentCarOrderListAdapter()
    }

}
