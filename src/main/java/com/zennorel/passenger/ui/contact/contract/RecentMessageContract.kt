package com.zennorel.passenger.ui.contact.contract

import com.zennorel.business.mvp.BaseMvpPresenter
import com.zennorel.business.mvp.BaseMvpView
import com.zennorel.passenger.ui.contact.persistence.RecentMessage

/**
 * The chat sessions list: one row per order chat with a driver.
 */
class RecentMessageContract private constructor() {

    interface View : BaseMvpView {
        fun showMessages(list: List<RecentMessage>)
        fun showEmpty()

        /** [result] is how many sessions were marked read. */
        fun showReadResult(result: Int)
    }

    interface Presenter : BaseMvpPresenter<View> {
        fun getRecentMessageList()
        fun deleteSession(orderId: String, driverId: String)

        /** Marks every session up to [seq] (the newest) as read. */
        fun clearUnread(seq: Int)
    }
}
