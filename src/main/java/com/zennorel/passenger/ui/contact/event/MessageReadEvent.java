/*
 * Broadcasts a new, empty MessageReadEvent through the shared EventBusCompat bus.
 */
package com.zennorel.passenger.ui.contact.event;

import com.zennorel.core.util.EventBusCompat;

public class MessageReadEvent {
    public static void post() {
        EventBusCompat.INSTANCE.post(new MessageReadEvent());
    }
}
