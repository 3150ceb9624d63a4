/*
 * RxJava mapping function holding one string. Each RecentMessage passing through is handed, with
 * that string, to RecentMessageHelper.clearUnreadForOrder and then emitted as the same instance.
 */
package com.zennorel.passenger.ui.contact.utils;

import com.zennorel.passenger.ui.contact.persistence.RecentMessage;

import io.reactivex.functions.Function;

public final class RecentMessageDraftBinder implements Function {

    public final String text;

    public RecentMessageDraftBinder(String str) {
        this.text = str;
    }

    @Override
    public final Object apply(Object obj) {
        String str = text;
        RecentMessage recentMessage = (RecentMessage) obj;
        RecentMessageHelper.clearUnreadForOrder(str, recentMessage);
        return recentMessage;
    }
}
