/*
 * Shows the list of recent chat sessions and routes each row action either to the inherited
 * mPresenter (load, delete, clear unread) or to an activity launch. mPresenter and mRecyclerView
 * come from the base list fragment. Scrolling back to the top reuses one TopSmoothScroller, which
 * onViewCreated must create before clearNotice or showEmpty2 can run.
 */
package com.zennorel.passenger.ui.contact.fragment

import android.os.Bundle
import android.view.View
import com.zennorel.business.view.TopSmoothScroller
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.contact.adapter.RecentMessageAdapter
import com.zennorel.passenger.ui.contact.event.OrderUnreadCountClearEvent
import com.zennorel.passenger.ui.contact.persistence.RecentMessage
import com.zennorel.passenger.ui.contact.utils.RecentMessageHelper
import com.zennorel.passenger.ui.contact.view.INoticeView
import com.zennorel.passenger.ui.contact.view.RecentMessageItemView
import com.zennorel.passenger.ui.order.ChatActivity
import com.zennorel.passenger.ui.order.OrderStrokeDetailActivity

class RecentMessageListFragment : ChatBaseListFragment(), INoticeView,
        RecentMessageItemView.OnBottomClickListener,
        RecentMessageItemView.OnDeleteSureClick,
        RecentMessageItemView.OnItemClick {
    /**
     * Until onViewCreated assigns it, clearNotice and showEmpty2 would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTopSmoothScroller: TopSmoothScroller

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! requires the fragment to be attached at this point, or it throws.
        mTopSmoothScroller = TopSmoothScroller(activity!!)
        // After a delay of 2000, the singleton helper is asked once to recompute the unread total,
        // separately from the list load.
        delayFunc(2000) {
            RecentMessageHelper.getInstance().refreshUnreadTotal()
        }
    }

    private fun requestMessages() {
        mPresenter.getRecentMessageList()
    }

    override fun clearNotice() {
        // Without an adapter the target is 0; otherwise it is the adapter's offset count, so an
        // offset count of 2 makes position 2 the scroll target.
        val position = when(val adapter = getAdapter()) {  //拿到itemPosition-偏移量
            null -> 0
            else -> adapter.getOffsetCount()
        }
        mTopSmoothScroller.targetPosition = position
        // If no layout manager is attached yet, the ?. call skips the scroll without error.
        mRecyclerView.layoutManager?.startSmoothScroll(mTopSmoothScroller)
    }

    override fun loadData() {
        requestMessages()
    }

    override fun onItemClicked(model: RecentMessage) {
        // driver_id is converted with toInt before being passed to ChatActivity.start; the
        // four-argument overload below launches the same screen with the same data.
        ChatActivity.start(
            activity!!,
            model.order_id,
            model.driver_id.toInt(),
            model.user_name,
            model.showPhoneText(),
            model.phone)
    }

    override fun showEmpty2() {
        mTopSmoothScroller.targetPosition = 0
        mRecyclerView.layoutManager?.startSmoothScroll(mTopSmoothScroller)
    }

    override fun createAdapter(): RecentMessageAdapter {
        return RecentMessageAdapter(this, this, this)
    }

    override fun onDeleteSure(order_id: String, driver_id: String) {
        mPresenter.deleteSession(order_id, driver_id)
    }

    override fun onBottomClick(order_id: String) {
        OrderStrokeDetailActivity.startWithOrderId(activity!!, order_id)
    }

    override fun onUnreadTotalChanged(total: Int) {
        // Each new total is forwarded to ServiceCityManager together with the fixed first argument
        // 2.
        ServiceCityManager.instanceLazy.updateUnreadCount(2, total)
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_recent_message_list
    }

    override fun onItemClicked(
        model: RecentMessage,
        view: View, position: Int) {
        ChatActivity.start(
            activity!!,
            model.order_id,
            model.driver_id.toInt(),
            model.user_name,
            model.showPhoneText(),
            model.phone)
    }

    companion object {}

    /**
     * Nothing happens when the adapter is missing or has no rows. Otherwise the first row's seq
     * and order_id drive the clear: an event is posted for that order, then the presenter is asked
     * to clear unread with that seq.
     */
    override fun showCount(all_unread_back: Int) {
        val adapter = getAdapter()
        if(adapter == null || adapter.itemCount <= 0) return
        // Row 0 must be a RecentMessage; any other type makes this cast throw ClassCastException.
        val max_seq = ( adapter.getItem(0) as RecentMessage).seq
        val orderId = (adapter.getItem(0) as RecentMessage).order_id
        OrderUnreadCountClearEvent.post(orderId)
        mPresenter.clearUnread(seq = max_seq)
    }
}
