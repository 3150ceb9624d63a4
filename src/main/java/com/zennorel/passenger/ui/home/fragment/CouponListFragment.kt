/*
 * Shows a pull-to-refresh list of coupon packages. Loading is delegated to CouponPackageImpl, and
 * rows are drawn by CouponPackageListAdapter. While the view exists, the fragment listens on
 * EventBus for CouponStatusEvent, which either reloads everything or patches one row's status. It
 * reports how long each package stayed on screen, and each click, to SensorsManager. A click then
 * opens the package's details screen.
 */
package com.zennorel.passenger.ui.home.fragment

import android.text.TextUtils
import android.view.View
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.business.mvp.BaseRefreshListFragment
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.home.CouponDetailsActivity
import com.zennorel.passenger.ui.home.adapter.CouponPackageListAdapter
import com.zennorel.passenger.ui.home.contract.CouponPackageContract
import com.zennorel.passenger.ui.home.impl.CouponPackageImpl
import com.zennorel.passenger.ui.home.manager.WelfareCouponListManager
import com.zennorel.passenger.ui.home.model.CouponPackageBean
import com.zennorel.passenger.ui.home.model.CouponStatusEvent
import com.zennorel.passenger.util.ItemExposeListener
import com.zennorel.passenger.util.RecyclerViewTrack
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CouponListFragment : BaseRefreshListFragment<CouponPackageBean>(), CouponPackageContract.View,
    BaseQuickAdapter.OnItemClickListener {

    override fun createPresenter(): BaseRefreshImpl<CouponPackageBean> {
        return CouponPackageImpl()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun couponStatusEvent(couponStatusEvent: CouponStatusEvent) {
        if (TextUtils.isEmpty(couponStatusEvent.packageId)) return
        // A packageId of "-1" asks for a full reload instead of patching a single row.
        var boolean =  "-1" == couponStatusEvent.packageId
        if (boolean) {
            onRefresh(null)
            return
        }

        val list = adapter.data
        if (list.isNotEmpty()) {
            // Ids are compared as strings, and only the first matching row is updated and redrawn
            // at its own index; an id with no match is ignored.
            list.firstOrNull { it.id.toString() == couponStatusEvent.packageId }?.let {
                val index = list.indexOf(it)
                it.status = couponStatusEvent.status
                adapter.notifyItemChanged(index)
            }
        }
    }

    override fun initView() {
        super.initView()
        // This registration pairs with the unregister in onDestroyView, so events arrive only
        // while the view exists.
        EventBus.getDefault().register(this)
        loadDataLayout.setBackgroundColor(0x00000000)
        RecyclerViewTrack(mRecyclerView).bind(lifecycle, object : ItemExposeListener {

            override fun onItemExposed(position: Int) {
            }

            override fun onItemUnexposed(position: Int, exposureTime: Long) {
                //优惠券包停留时长
                val list = adapter.data
                // The exposure callback can refer to a position the current data no longer has, so
                // out-of-range positions are dropped.
                if (list.isNotEmpty() && position < list.size) {
                    val bean = list[position]
                    // The exposure time is divided by 1000 with integer truncation, so 2500
                    // becomes 2 and anything under 1000 becomes 0.
                    SensorsManager.trackVoucherPayListImp(
                        bean.id.toString(),
                        bean.name,
                        (exposureTime / 1000).toInt(),
                        WelfareCouponListManager.keyword
                    )
                }
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)

        val list = adapter?.data
        // This guards against a null adapter, an empty list or a stale position before the cast
        // below.
        if (list.isNullOrEmpty() || position >= list.size) {
            return
        }
        val couponPackageBean = list[position] as CouponPackageBean
        SensorsManager.trackCouponPackClick(couponPackageBean.id.toString(), couponPackageBean.name)

        // The click is tracked even when detached; the details screen is only started while an
        // activity is attached.
        if (activity == null) return
        CouponDetailsActivity.start(context, couponPackageBean.id.toString())
    }

    override fun createAdapter(): BaseQuickAdapter<CouponPackageBean, BaseViewHolder> {
        return CouponPackageListAdapter()
    }
}
