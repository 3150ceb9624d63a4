/*
 * Stateless RxJava mapping function, shared through INSTANCE, that passes each RecentMessage to
 * RoomDaoExtKt.prepareRecentMessage and then emits that same object, so it can sit in a map step
 * of a stream.
 */
package com.zennorel.passenger.ui.contact.ext;

import com.zennorel.passenger.ui.contact.persistence.RecentMessage;

import io.reactivex.functions.Function;

public final class RecentMessageRoomWriter implements Function {
    public static final RecentMessageRoomWriter INSTANCE = new RecentMessageRoomWriter();

    private RecentMessageRoomWriter() {
    }

    @Override
    public final Object apply(Object obj) {
        RecentMessage recentMessage = (RecentMessage) obj;
        RoomDaoExtKt.prepareRecentMessage(recentMessage);
        return recentMessage;
    }
}
