/*
 * Shows a refreshable list of BroadBean items. Tapping a row updates its read state and the unread
 * count kept by ServiceCityManager, then opens a screen chosen by the item's type. The fragment
 * creates a BroadListImpl presenter and a BroadCenterAdapter. It casts the presenter to
 * BroadListContract.Presenter to call selectTab and to BroadListImpl to call readBroad.
 * onTabSelected sets unreadCount and markBroadRead lowers it, and each change is pushed with a
 * first argument of 0. The scroller used by showEmpty2 is only created in onViewCreated.
 */
package com.zennorel.passenger.ui.home.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zennorel.business.mvp.BaseRefreshImpl
import com.zennorel.business.mvp.BaseRefreshListFragment
import com.zennorel.business.view.TopSmoothScroller
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.collection.CollectionLocationActivity
import com.zennorel.passenger.ui.contact.view.INoticeView
import com.zennorel.passenger.ui.home.BroadDetailActivity
import com.zennorel.passenger.ui.home.CouponPackageActivity
import com.zennorel.passenger.ui.home.CustomerServiceActivity
import com.zennorel.passenger.ui.home.DiscountCouponActivity
import com.zennorel.passenger.ui.home.MyWalletActivity
import com.zennorel.passenger.ui.home.ShareWebActivity
import com.zennorel.passenger.ui.home.adapter.BroadCenterAdapter
import com.zennorel.passenger.ui.home.contract.BroadContract
import com.zennorel.passenger.ui.home.contract.BroadListContract
import com.zennorel.passenger.ui.home.impl.BroadListImpl
import com.zennorel.passenger.ui.home.model.BroadBean
import com.zennorel.passenger.ui.life.LocalLifeActivity
import com.zennorel.passenger.ui.life.ShopDetailsActivity
import com.zennorel.passenger.ui.order.AllOrderListActivity
import com.zennorel.passenger.ui.setting.PassengerSettingActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BroadListFragment : BaseRefreshListFragment<BroadBean>(), BroadContract.View,
    BaseQuickAdapter.OnItemChildClickListener,
    BroadListContract.View<BroadBean>, INoticeView {
    /**
     * Local copy of the unread total. onTabSelected overwrites it, markBroadRead lowers it by one
     * per call, and it is never decremented below 0.
     */
    private var unreadCount = 0

    /**
     * Works by id, not by list position. For example, with unreadCount 3 one call sets it to 2,
     * pushes 2, flags the matching row and redraws it.
     */
    private fun markBroadRead(id: Int) {
        // An id of -1 stands for no item, so the call does nothing at all.
        if (-1 != id) {
            if (unreadCount > 0) {
                unreadCount--
                ServiceCityManager.instanceLazy.updateUnreadCount(0, unreadCount)
            }

            // Starts at 0, so when no row matches the id, row 0 is redrawn. When several rows
            // match, all of them are flagged but only the last one is redrawn.
            var readIndex = 0
            adapter.data.forEachIndexed { index: Int, data: BroadBean ->
                if (data.id == id) {
                    data.is_read = 1
                    readIndex = index
                }
            }
            adapter.notifyItemChanged(readIndex)
        }
    }

    override fun createPresenter(): BaseRefreshImpl<BroadBean> {
        return BroadListImpl()
    }

    override fun onQueryBroadDetailSuccess(bean: BroadBean) {
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.clt_item_main -> {
                val data = (adapter.data[position] as BroadBean)
                // Only when isRead is true is the row marked locally and selectTab called with its
                // id. readBroad runs after the routing for every tap on this view.
                if (data.isRead) {
                    markBroadRead(data.id)
                    (mPresenter as BroadListContract.Presenter<*>).selectTab(data.id)
                }
                if (data.isClick) {
                    // Types 0 to 11 each open one screen. Any other type opens nothing. Types 1
                    // and 11 also do nothing when their string field is empty.
                    when (data.type) {
                        0 -> {
                            BroadDetailActivity.startWithInfo(requireContext(), data.id, data.title, data.display_create_time, data.img_url)
                        }
                        1 -> {
                            if (!TextUtils.isEmpty(data.h5_url)) {
                                ShareWebActivity.start(requireActivity(), data.h5_url, data.id.toString(), data.sub_title, 3)
                            }
                        }

                        2 -> {
                            AllOrderListActivity.start(requireActivity())
                        }
                        3 -> {
                            MyWalletActivity.start(requireActivity())
                        }
                        4 -> {
                            DiscountCouponActivity.startWithExchangeCode(requireActivity())
                        }
                        5 -> {
                            CollectionLocationActivity.launch(requireActivity())
                        }
                        6 -> {
                            CustomerServiceActivity.start(requireActivity())
                        }
                        7 -> {
                            LocalLifeActivity.start(requireActivity())
                        }
                        8 -> {
                            CouponPackageActivity.start(requireActivity())
                        }
                        9 -> {
                            // Uses the latitude and longitude held by OrderManager's location,
                            // together with the item's merchant id.
                            OrderManager.instance.location.apply {
                                ShopDetailsActivity.start(context, data.merchant_id.toInt(), latitude, longitude)
                            }
                        }
                        10 -> {
                            PassengerSettingActivity.launch(context)
                        }
                        11 -> {
                            if (!TextUtils.isEmpty(data.coupon_code)) {

                                SensorsManager.trackVoucherCopy(data.coupon_code)

                                // Copies the coupon code to the clipboard with the label "Label"
                                // after tracking the copy, then opens the coupon list at position
                                // 0.
                                val cm = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                val clipData = ClipData.newPlainText("Label", data.coupon_code)
                                cm.setPrimaryClip(clipData)
                                DiscountCouponActivity.startWithPosition(context, 0, true)
                            }
                        }
                    }
                }
                (mPresenter as BroadListImpl).readBroad(data.id)
            }
        }
    }

    /**
     * Created in onViewCreated. Reading it earlier, for example in showEmpty2, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var topSmoothScroller: TopSmoothScroller

    override fun initView() {
        super.initView()
        adapter.setOnItemChildClickListener(this)
        setEmptyImage(R.drawable.ic_not_message)
        setEmptyText(getString(R.string.common_empty_message_hint))
    }

    override fun showEmpty2() {
        // Position 0 scrolls the list back to the top. If the RecyclerView has no layout manager,
        // the null-safe call skips the scroll.
        topSmoothScroller.targetPosition = 0
        mRecyclerView.layoutManager?.startSmoothScroll(topSmoothScroller)
    }

    /**
     * markAllRead only runs because createAdapter returns a BroadCenterAdapter. The index is then
     * passed to markBroadRead as an item id, so -1 changes nothing further.
     */
    override fun onPageChanged(index: Int) {
        adapter?.run {
            if (this is BroadCenterAdapter) {
                markAllRead()
            }
        }
        markBroadRead(index)
    }

    /**
     * The index is stored as the unread count itself and pushed unchanged, replacing any value
     * built up by markBroadRead.
     */
    override fun onTabSelected(index: Int) {
        unreadCount = index
        ServiceCityManager.instanceLazy.updateUnreadCount(0, index)
    }

    override fun onBroadClick(id: Int, url: String) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        topSmoothScroller = TopSmoothScroller(activity!!)
    }

    /**
     * Must stay a BroadCenterAdapter, or onPageChanged skips markAllRead.
     */
    override fun createAdapter(): BaseQuickAdapter<BroadBean, BaseViewHolder> {
        return BroadCenterAdapter()
    }

    override fun clearNotice() {
    }

    /**
     * The count is ignored. Calling selectTab with -1 passes the same no-item id that
     * markBroadRead skips.
     */
    override fun showCount(count: Int) {
        (mPresenter as BroadListContract.Presenter<*>).selectTab(-1)
    }

    companion object {

        fun newInstance(): BroadListFragment {
            return BroadListFragment()
        }
    }
}
