/*
 * Posts a new, fieldless FirebaseSyncOrderEvent instance through the shared EventBusCompat bus.
 */
package com.zennorel.passenger.service;

import com.zennorel.core.util.EventBusCompat;

public class FirebaseSyncOrderEvent {

    public static void postFirebaseSyncOrderEvent() {
        EventBusCompat.INSTANCE.post(new FirebaseSyncOrderEvent());
    }
}
