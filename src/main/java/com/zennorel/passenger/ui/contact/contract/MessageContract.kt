package com.zennorel.passenger.ui.contact.contract

import com.zennorel.business.mvp.BaseMvpView

/**
 * @Description：系统消息契约
 */
object MessageContract {

    interface View : BaseMvpView {
        /**
         * The unread system-message count that came with the first page of messages.
         */
        fun showUnread(count: Int)
    }
}
