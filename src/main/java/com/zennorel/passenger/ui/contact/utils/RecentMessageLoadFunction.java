/*
 * Stateless singleton RxJava mapping function that calls RecentMessageHelper.markAsRead on each
 * incoming RecentMessage and emits the same instance; any other input type fails the cast.
 */
package com.zennorel.passenger.ui.contact.utils;

import com.zennorel.passenger.ui.contact.persistence.RecentMessage;

import io.reactivex.functions.Function;

public final class RecentMessageLoadFunction implements Function {
    public static final RecentMessageLoadFunction INSTANCE = new RecentMessageLoadFunction();

    private RecentMessageLoadFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        RecentMessage recentMessage = (RecentMessage) obj;
        RecentMessageHelper.markAsRead(recentMessage);
        return recentMessage;
    }
}
