package com.zennorel.business.api.model.sokcet.event

/**
 * The other side read our chat messages.
 */
class ChatReadEvent(val readBean: ChatReadBean) {

    /**
     * An empty uuid means every message of the order's conversation with that driver was read.
     */
    class ChatReadBean {
        var order_id: String = ""
        var driver_id: Int = 0
        var uuid: String = ""
    }
}
