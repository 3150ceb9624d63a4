/*
 * Shows rental vehicles as a paged refresh list. RentCarListImpl supplies the pages and
 * RentCarListAdapter renders the rows. Tapping a row records a tracking event and opens the
 * details screen for a result.
 */
package com.zennorel.passenger.ui.rent.fragment

import android.graphics.Color
import android.view.View
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.business.mvp.BaseRefreshListFragment
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.rent.RentCarDetailsActivity
import com.zennorel.passenger.ui.rent.adapter.RentCarListAdapter
import com.zennorel.passenger.ui.rent.contract.RentCarInfoContract
import com.zennorel.passenger.ui.rent.impl.RentCarListImpl
import com.zennorel.passenger.ui.rent.model.RentCarInfoBean
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RentCarListFragment : BaseRefreshListFragment<RentCarInfoBean>(), RentCarInfoContract.View,
    BaseQuickAdapter.OnItemClickListener {

    override fun showRefreshError(msg: String) {
        super.showRefreshError(msg)
        // Logs only after the base class has handled the error, so the on-screen handling stays
        // unchanged.
        LogUtils.e("onRefreshListFail $msg")
    }

    override fun createPresenter(): BaseRefreshImpl<RentCarInfoBean> = RentCarListImpl()

    override fun initView() {
        super.initView()
        // Clears the background of the base layout so the host screen shows through.
        loadDataLayout.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        activity?.let {
            val bean = adapter?.getItem(position) as RentCarInfoBean
            // Tracks the click with a fixed source label and the tapped bean before navigating.
            SensorsManager.trackRentalCarCardClick("车辆列表",bean)

            // Passes only the bean's id to the details activity, which is started for a result.
            RentCarDetailsActivity.startForResult(it, bean.id)
        }
    }

    override fun createAdapter(): BaseQuickAdapter<RentCarInfoBean, BaseViewHolder> {
        return RentCarListAdapter()
    }

}
