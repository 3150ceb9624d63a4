/*
 * Shows a refreshable, paged list of welfare coupons fetched by WelfareCouponListImpl and drawn by
 * WelfareCouponAdapter. applySortOrder writes a value into the shared WelfareCouponListManager
 * object and then reloads, so that setting lives in the manager rather than in the fragment. The
 * use-now button hands the coupon to VoidCouponManager with a callback that reloads the list.
 * Tapping a row opens the coupon's details unless its status excludes it.
 */
package com.zennorel.passenger.ui.home.fragment

import android.os.Bundle
import android.view.View
import com.zennorel.business.mvp.BaseNewRefreshImpl
import com.zennorel.business.mvp.BaseNewRefreshListFragment
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.WelfareCouponDetailsActivity
import com.zennorel.passenger.ui.home.adapter.WelfareCouponAdapter
import com.zennorel.passenger.ui.home.contract.WelfareDiscountCouponContract
import com.zennorel.passenger.ui.home.impl.WelfareCouponListImpl
import com.zennorel.passenger.ui.home.manager.VoidCouponManager
import com.zennorel.passenger.ui.home.manager.WelfareCouponListManager
import com.zennorel.passenger.ui.home.model.WelfareCouponBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WelfareCouponFragment: BaseNewRefreshListFragment<WelfareCouponBean>(),
    WelfareDiscountCouponContract.View ,
    BaseQuickAdapter.RequestLoadMoreListener{

    companion object{
        fun newInstance() : WelfareCouponFragment {
            var fragment = WelfareCouponFragment()
            var bundle = Bundle()
            // Arguments are an empty Bundle, and nothing is read from them in this class.
            fragment.arguments = bundle

            return fragment;
        }
    }
    override fun createPresenter(): BaseNewRefreshImpl<WelfareCouponBean> {
        return WelfareCouponListImpl()
    }

    /**
     * "expired_at" sets pageSize to 1 and any other value sets 2; the manager is updated before
     * reload is called.
     */
    fun applySortOrder(sort: String) {
        WelfareCouponListManager.apply {
            if (sort == "expired_at"){
                pageSize = 1
            }else {
                pageSize = 2
            }
        }
        reload()
    }

    override fun createAdapter(): BaseQuickAdapter<WelfareCouponBean, BaseViewHolder> {
        return WelfareCouponAdapter()
    }

    override fun initView() {
        super.initView()
        setEmptyImage(R.drawable.icon_empty_order)
        setEmptyText(this.getString(R.string.load_layout_empty_text))
    }


    // 立即使用
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemChildClick(adapter, view, position)
        when(view?.id){
            R.id.tv_use_now->{
                val item = adapter?.getItem(position) as WelfareCouponBean
                val activity = this.activity
                // This only runs while the fragment is attached to an activity, and the trailing
                // lambda calls reload whenever VoidCouponManager invokes it.
                activity?.let { VoidCouponManager.show(item.void_code, item.id.toString(), it, item.name){
                    reload()
                } }

            }
            else->{

            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val activity = this.activity
        // A detached fragment ignores taps because activity is null.
        activity?.let {
            val item = adapter?.getItem(position) as WelfareCouponBean
            // Coupons with status 2 or 3 do not open the details page
            if (item.status != 2&& item.status != 3){
                WelfareCouponDetailsActivity.startWithSendId(activity,item.send_id.toString())
            }

        }
    }

}
