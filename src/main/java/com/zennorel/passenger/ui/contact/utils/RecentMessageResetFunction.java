/*
 * Stateless singleton RxJava mapping function that calls RecentMessageHelper.cacheMessage on each
 * incoming RecentMessage and emits the same instance; any other input type fails the cast.
 */
package com.zennorel.passenger.ui.contact.utils;

import com.zennorel.passenger.ui.contact.persistence.RecentMessage;

import io.reactivex.functions.Function;

public final class RecentMessageResetFunction implements Function {
    public static final RecentMessageResetFunction INSTANCE = new RecentMessageResetFunction();

    private RecentMessageResetFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        RecentMessage recentMessage = (RecentMessage) obj;
        RecentMessageHelper.cacheMessage(recentMessage);
        return recentMessage;
    }
}
