package com.zennorel.passenger.ui.contact.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zennorel.passenger.ui.contact.persistence.RecentMessage

/**
 * Chat sessions list; rows are matched by order id (RecentMessage.equals).
 */
abstract class ChatBaseAdapter(layoutResId: Int) :
    BaseQuickAdapter<RecentMessage, BaseViewHolder>(layoutResId, mutableListOf()) {

    /** Adapter positions before the first session row (the header rows). */
    fun getOffsetCount(): Int = headerLayoutCount

    /** Replaces the row of the same session; a session not in the list is ignored. */
    fun updateItem(item: RecentMessage) {
        val index = data.indexOf(item)
        if (index >= 0) {
            data[index] = item
            notifyItemChanged(index + getOffsetCount())
        }
    }

    fun removeItem(item: RecentMessage) {
        val index = data.indexOf(item)
        if (index >= 0) {
            remove(index)
        }
    }

    /** Moves the session to the top, adding it when it is new. */
    fun updateOrAdd(item: RecentMessage) {
        val index = data.indexOf(item)
        if (index >= 0) {
            data.removeAt(index)
        }
        data.add(0, item)
        notifyDataSetChanged()
    }

    /** A sent message [msgId] of this session was read by the driver. */
    fun markRead(item: RecentMessage, msgId: String) {
        val index = data.indexOf(item)
        if (index >= 0) {
            data[index].is_read = 1
            notifyItemChanged(index + getOffsetCount())
        }
    }
}
