/*
 * Binds each chat session row through the RecentMessageItemView inside the item layout. On every
 * bind the three listeners are set again before the session is shown, so a recycled view does not
 * keep the callbacks or data of the row it showed before.
 */
package com.zennorel.passenger.ui.contact.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.contact.persistence.RecentMessage
import com.zennorel.passenger.ui.contact.view.RecentMessageItemView

/** One RecentMessageItemView per session; its taps go to the given listeners. */
class RecentMessageAdapter(
    private val onBottomClickListener: RecentMessageItemView.OnBottomClickListener,
    private val onDeleteSureClick: RecentMessageItemView.OnDeleteSureClick,
    private val onItemClick: RecentMessageItemView.OnItemClick
) : ChatBaseAdapter(R.layout.item_recent_message) {

    override fun convert(helper: BaseViewHolder, item: RecentMessage) {
        val itemView = helper.getView<RecentMessageItemView>(R.id.recent_message_view)
        itemView.setOnBottomClick(onBottomClickListener)
        itemView.setOnDeleteSureClick(onDeleteSureClick)
        itemView.setOnItemClick(onItemClick)
        // Runs after the listeners are attached, so the view shows this session with the current
        // callbacks in place.
        itemView.setQueueInfo(item)
    }
}
