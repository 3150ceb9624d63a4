/*
 * Shows the shop list on top of the refreshable list base, which gets ShopListImpl as its
 * presenter and ShopListAdapter as its adapter through the two create methods. A tap on a row
 * reads that row's ShopInfoBean and opens either the application screen or the details screen.
 * Refresh failures go to the base class first and are then logged.
 */
package com.zennorel.passenger.ui.life.fragment

import android.graphics.Color
import android.view.View
import com.zennorel.business.mvp.BaseNewRefreshImpl
import com.zennorel.business.mvp.BaseNewRefreshListFragment
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.life.ShopApplyActivity
import com.zennorel.passenger.ui.life.ShopDetailsActivity
import com.zennorel.passenger.ui.life.adapter.ShopListAdapter
import com.zennorel.passenger.ui.life.contract.ShopInfoContract
import com.zennorel.passenger.ui.life.impl.ShopListImpl
import com.zennorel.passenger.ui.life.model.ShopInfoBean
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LocalLifeListFragment : BaseNewRefreshListFragment<ShopInfoBean>(),
    ShopInfoContract.View, BaseQuickAdapter.OnItemClickListener {

    override fun createPresenter(): BaseNewRefreshImpl<ShopInfoBean> {
        return ShopListImpl()
    }

    override fun createAdapter(): BaseQuickAdapter<ShopInfoBean, BaseViewHolder> {
        return ShopListAdapter()
    }

    override fun showRefreshError(msg: String) {
        super.showRefreshError(msg)
        LogUtils.e("onRefreshListFail $msg")
    }

    override fun initView() {
        super.initView()
        // A transparent background lets whatever sits behind the fragment show through the loading
        // layout.
        loadDataLayout.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // When the fragment has no activity, a tap opens nothing.
        activity?.let {
            val bean = adapter?.getItem(position) as ShopInfoBean
            // An apply value of 1 opens the shop application form. Any other value opens the
            // details for merchant_id, using the current location held by OrderManager.
            if (bean.apply == 1) {
                ShopApplyActivity.start(it)
            } else {
                val location = OrderManager.instance.location
                ShopDetailsActivity.start(
                    it,
                    bean.merchant_id,
                    location.latitude,
                    location.longitude
                )
            }
        }
    }

}
