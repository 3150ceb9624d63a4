package com.zennorel.business.manager.websocket

import com.tinder.scarlet.Event
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send

import io.reactivex.Flowable

interface IMSocketService {
    /**
     * This receive type tells Scarlet to listen for messages a type of [String].
     */
    @Receive
    fun receiveMessages(): Flowable<String>

    /**
     * Scarlet lifecycle, connection and state events arrive here; onSocketEvent drives connection
     * state, heartbeat and reconnect from them.
     */
    @Receive
    fun receiveEvents(): Flowable<Event>

    /**
     * This send type tells Scarlet to send a message of type [String].
     */
    @Send
    fun sendText(text: String)
}
