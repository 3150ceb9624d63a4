/*
 * Posts a token on the default EventBus. Unlike LocationEvent.post, a null token is still posted.
 */
package com.zennorel.business.ui.event;

import org.greenrobot.eventbus.EventBus;

public class FirebaseTokenEvent {
    public String token;

    public FirebaseTokenEvent(String token) {
        this.token = token;
    }

    public static void post(String token) {
        EventBus.getDefault().post(new FirebaseTokenEvent(token));
    }
}
