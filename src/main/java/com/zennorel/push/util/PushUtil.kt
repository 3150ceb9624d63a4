package com.zennorel.push.util

import com.zennorel.push.event.MessageEvent
import com.google.firebase.iid.FirebaseInstanceId
import java.util.HashSet
import java.util.Observable
import java.util.Observer

/**
 * Returns the Firebase instance-id token, which can be null. As an Observer it routes MessageEvent
 * updates to handleMessageEvent.
 */
object PushUtil : Observer {

    private val cacheSet = HashSet<String>()

    fun getToken(): String? =
        FirebaseInstanceId.getInstance().getToken()

    fun handleMessageEvent(event: MessageEvent?) {
    }

    override fun update(observable: Observable?, data: Any?) {
        // Updates from any other Observable are ignored.
        if (observable is MessageEvent) {
            handleMessageEvent(observable)
        }
    }
}
