package com.zennorel.business.api.model.sokcet.event

/**
 * Socket connection state: 1 connecting, 2 connected, 3 connect failed, 4 disconnected.
 */
class SocketStateEvent(val state: Int)
