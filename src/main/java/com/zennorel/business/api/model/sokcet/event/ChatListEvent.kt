package com.zennorel.business.api.model.sokcet.event

import com.zennorel.business.api.model.sokcet.ChatBean

/**
 * Chat messages the server sent on a sync request.
 */
class ChatListEvent(val chatBeans: List<ChatBean>)
