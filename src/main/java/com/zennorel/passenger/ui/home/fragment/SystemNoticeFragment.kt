/*
 * Shows a refreshable list of system messages and, when a message is tapped, opens a screen picked
 * first by its object_type and then, for system messages, by its action. The presenter is cast to
 * MessageCenterFragmentImpl. It loads pages, marks messages read and fetches order details, and
 * its results come back through the View callbacks such as showUnread, showCount and
 * showOrderMessage. The fragment keeps its own unread counter and passes every change to
 * ServiceCityManager. mTopSmoothScroller is created in onViewCreated, so showEmpty2 and
 * clearNotice can only scroll after that.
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
import com.zennorel.passenger.ui.contact.NoticeMainActivity
import com.zennorel.passenger.ui.contact.contract.MessageContract
import com.zennorel.passenger.ui.contact.view.INoticeView
import com.zennorel.passenger.ui.home.BaseWebViewActivity
import com.zennorel.passenger.ui.home.CouponPackageActivity
import com.zennorel.passenger.ui.home.CustomerServiceActivity
import com.zennorel.passenger.ui.home.DiscountCouponActivity
import com.zennorel.passenger.ui.home.MyWalletActivity
import com.zennorel.passenger.ui.home.adapter.MessageCenterAdapter
import com.zennorel.passenger.ui.home.contract.MessageCenterFragmentContract
import com.zennorel.passenger.ui.home.impl.MessageCenterFragmentImpl
import com.zennorel.passenger.ui.home.model.MessageBean
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.life.LocalLifeActivity
import com.zennorel.passenger.ui.life.ShopDetailsActivity
import com.zennorel.passenger.ui.order.AllOrderListActivity
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity
import com.zennorel.passenger.ui.setting.PassengerSettingActivity
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.greenrobot.eventbus.EventBus

class SystemNoticeFragment : BaseRefreshListFragment<MessageBean>(), MessageContract.View,
    BaseQuickAdapter.OnItemChildClickListener, MessageCenterFragmentContract.View<MessageBean>, INoticeView {

    companion object {
        fun newInstance(): SystemNoticeFragment {
            return SystemNoticeFragment()
        }
    }

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mTopSmoothScroller: TopSmoothScroller

    /**
     * Time in milliseconds of the last accepted tap. Message taps and copy-button taps share this
     * value, so a tap on one blocks the other for 500 ms.
     */
    private var lastClickTime = 0L

    override fun createAdapter(): BaseQuickAdapter<MessageBean, BaseViewHolder> {
        // The adapter's callback passes a message id to the presenter. The cast holds because
        // createPresenter always returns a MessageCenterFragmentImpl.
        return MessageCenterAdapter { id ->
            (mPresenter as MessageCenterFragmentImpl).markMessageRead(id)
        }
    }

    override fun initView() {
        super.initView()
        setEmptyImage(R.drawable.ic_empty_message)
        setEmptyText(getString(R.string.common_empty_message_hint))
        // Sends taps on both child view ids handled in onItemChildClick to this fragment.
        adapter.setOnItemChildClickListener(this)
    }

    override fun createPresenter(): BaseRefreshImpl<MessageBean> {
        return MessageCenterFragmentImpl()
    }

    override fun showMessageText(msg: String) {
        ToastUtils.showShort(msg)
    }

    /**
     * Starts at 0 until showUnread sets it, and is lowered by one on the first tap of each unread
     * message.
     */
    private var unreadCount = 0

    /**
     * Always asks for page 1, which reloads the list from the start.
     */
    private fun loadFirstPage() {
        (mPresenter as MessageCenterFragmentImpl).getList(1)
    }

    override fun showReadAllSuccess() {
        (adapter as MessageCenterAdapter).markAllRead()
    }

    /**
     * Stores the count from the presenter so later taps on messages can lower it.
     */
    override fun showUnread(count: Int) {
        unreadCount = count
        updateUnreadCount(count)
    }

    /**
     * Reloads the first page and reports zero unread to the manager, setting the local counter to
     * 0 whatever count is passed.
     */
    override fun showCount(count: Int) {
        loadFirstPage()
        unreadCount = 0
        updateUnreadCount(unreadCount)
    }

    /**
     * Sends 1 and the count to ServiceCityManager's updateUnreadCount on every change of the local
     * counter.
     */
    private fun updateUnreadCount(count: Int) {
        val manager = ServiceCityManager.instanceLazy
        manager.updateUnreadCount(1, count)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.rlt_message_item -> {
                // Debounce. lastClickTime starts at 0, so the first tap always passes. With a tap
                // accepted at t=1000, a tap at t=1400 is ignored (400 ≤ 500) and a tap at t=1600
                // is accepted.
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    //超过500毫秒才能点击
                    lastClickTime = System.currentTimeMillis()
                    // Nullable because the adapter can return no item for the position; nothing
                    // happens in that case.
                    val messageBean: MessageBean? = this.adapter.getItem(position) as MessageBean?
                    if (messageBean != null) {
                        // An object_type or action value that matches no branch opens nothing, but
                        // the message is still marked read below.
                        when (messageBean.object_type) {
                            "sys_msg" -> {
                                when (messageBean.action) {
                                    "wallet" -> {
                                        MyWalletActivity.start(mContext)
                                    }
                                    "package_center" -> {
                                        CouponPackageActivity.start(mContext)
                                    }
                                    "order" -> {
                                        AllOrderListActivity.start(requireActivity())
                                    }
                                    "qa_center" -> {
                                        CustomerServiceActivity.start(mContext)
                                    }
                                    "life" -> {
                                        LocalLifeActivity.start(mContext)
                                    }
                                    "coupon" -> {
                                        DiscountCouponActivity.startWithExchangeCode(mContext)
                                    }
                                    "url" -> {
                                        // A null or empty url shows the load-error toast instead
                                        // of opening a page.
                                        if (!messageBean.url.isNullOrEmpty()) {
                                            BaseWebViewActivity.start(mContext, messageBean.url)
                                        } else {
                                            ToastUtils.showShort(getString(R.string.common_load_data_error))
                                        }
                                    }
                                    "address" -> {
                                        CollectionLocationActivity.launch(requireActivity())
                                    }
                                    "msg_box" -> {
                                        NoticeMainActivity.start(mContext, 0)
                                    }
                                    "merchant" -> {
                                        val location = OrderManager.instance.location
                                        // Opens the shop only if jump_id is positive and both
                                        // coordinates are above 0.0. A location of 0.0,0.0 or any
                                        // non-positive coordinate shows the error toast.
                                        if (messageBean.jump_id > 0 && location.latitude > 0.0 && location.longitude > 0.0) {
                                            ShopDetailsActivity.start(
                                                mContext,
                                                messageBean.jump_id,
                                                location.latitude,
                                                location.longitude
                                            )
                                        } else {
                                            ToastUtils.showShort(getString(R.string.common_load_data_error))
                                        }
                                    }
                                    "setting" -> {
                                        PassengerSettingActivity.launch(mContext)
                                    }
                                }
                            }

                            "other" -> {
                                //兑换券相关的  跳转到兑换券页面
                                DiscountCouponActivity.startWithExchangeCode(mContext)
                            }

                            "order" -> {
                                //跳转到订单页面
                                (mPresenter as MessageCenterFragmentImpl).getOrderDetail(messageBean.object_id)
                            }
                        }
                        (mPresenter as MessageCenterFragmentImpl)
                            .markSystemMessageRead(messageBean.id)
                        // Lowers the count only on the first read of a message. For example, with
                        // unreadCount 3, tapping an unread message gives 2, and tapping it again
                        // keeps 2.
                        if (messageBean.is_read != 1) {
                            unreadCount--
                            updateUnreadCount(unreadCount)
                        }
                        (this.adapter.getItem(position) as MessageBean).is_read = 1
                        // The row is redrawn after is_read is set to 1, so it shows as read
                        // without reloading the list.
                        this.adapter.notifyItemChanged(position)
                    }
                }
            }

            // Copies the message's exchange code. It does nothing when the code is empty or the
            // item is missing.
            R.id.tv_copy_exchange_code -> {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    //超过500毫秒才能点击
                    lastClickTime = System.currentTimeMillis()
                    val messageBean: MessageBean? = this.adapter.getItem(position) as MessageBean?
                    if (messageBean != null && !TextUtils.isEmpty(messageBean.exchange_code)) {
                        // The copy is tracked before the clipboard is written, with the same code
                        // that is copied.
                        SensorsManager.trackVoucherCopy(messageBean.exchange_code)
                        // context!! throws if the fragment is not attached when the tap arrives.
                        val cm =
                            context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val mClipData = ClipData.newPlainText("Label", messageBean.exchange_code)
                        cm.setPrimaryClip(mClipData)
                        ToastUtils.showShort(R.string.redemption_code_claimed_successfully)
                        // After copying, opens the coupon screen for entering an exchange code.
                        DiscountCouponActivity.startWithExchangeCode(mContext)
                    }
                }
            }
        }
    }

    /**
     * Starts the detail screen, then posts the order as a sticky event. The event stays with
     * EventBus, so a subscriber that registers after the post still receives it.
     */
    override fun showOrderMessage(order: OrderInfoBean) {
        OrderStrokeDetailActivity.startWithSticky(activity!!)
        EventBus.getDefault().postSticky(order)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! throws if the fragment has no activity, and showEmpty2 and clearNotice depend
        // on this assignment.
        mTopSmoothScroller = TopSmoothScroller(activity!!)
    }

    /**
     * Removes the adapter row whose id matches itemId.
     */
    override fun showUnreadCount(itemId: Int) {
        (adapter as MessageCenterAdapter).removeById(itemId)
    }

    /**
     * Scrolls the list smoothly back to the first position.
     */
    override fun showEmpty2() {
        mTopSmoothScroller.targetPosition = 0
        mRecyclerView.layoutManager?.startSmoothScroll(mTopSmoothScroller)
    }

    override fun clearNotice() {
        // Scrolls to the position the adapter reports as its first unread message.
        val position = (adapter as MessageCenterAdapter).firstUnreadIndex()
        mTopSmoothScroller.targetPosition = position
        mRecyclerView.layoutManager?.startSmoothScroll(mTopSmoothScroller);
    }
}
