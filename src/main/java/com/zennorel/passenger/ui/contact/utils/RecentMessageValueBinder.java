/*
 * RxJava mapping function that keeps one string. For each RecentMessage, it calls
 * RecentMessageHelper.setDraftText with that string and the message before emitting the same
 * instance.
 */
package com.zennorel.passenger.ui.contact.utils;

import com.zennorel.passenger.ui.contact.persistence.RecentMessage;

import io.reactivex.functions.Function;

public
final class RecentMessageValueBinder implements Function {
    public final String value;

    public RecentMessageValueBinder(String str) {
        this.value = str;
    }

    @Override
    public final Object apply(Object obj) {
        String str = value;
        RecentMessage recentMessage = (RecentMessage) obj;
        RecentMessageHelper.setDraftText(str, recentMessage);
        return recentMessage;
    }
}
