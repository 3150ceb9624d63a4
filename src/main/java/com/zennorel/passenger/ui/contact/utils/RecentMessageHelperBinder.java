/*
 * RxJava mapping function bound to one RecentMessageHelper instance. For each RecentMessage, it
 * calls the static RecentMessageHelper.markRecentRead with that helper and the message, then emits
 * the same message instance onward.
 */
package com.zennorel.passenger.ui.contact.utils;

import com.zennorel.passenger.ui.contact.persistence.RecentMessage;

import io.reactivex.functions.Function;

public final class RecentMessageHelperBinder implements Function {
    public final RecentMessageHelper helper;

    public RecentMessageHelperBinder(RecentMessageHelper recentMessageHelper) {
        this.helper = recentMessageHelper;
    }

    @Override
    public final Object apply(Object obj) {
        RecentMessageHelper recentMessageHelper = helper;
        RecentMessage recentMessage = (RecentMessage) obj;
        RecentMessageHelper.markRecentRead(recentMessageHelper, recentMessage);
        return recentMessage;
    }
}
