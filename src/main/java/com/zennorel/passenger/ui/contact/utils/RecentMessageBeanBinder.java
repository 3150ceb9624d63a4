/*
 * RxJava mapping function that captures a boolean flag and a MessageBean when it is built. For
 * each RecentMessage in a stream, it calls RecentMessageHelper.applyMessageUpdate with both and
 * emits the message.
 */
package com.zennorel.passenger.ui.contact.utils;

import com.zennorel.business.im.model.MessageBean;
import com.zennorel.passenger.ui.contact.persistence.RecentMessage;

import io.reactivex.functions.Function;

public final class RecentMessageBeanBinder implements Function {
    public final boolean flag;
    public final MessageBean messageBean;

    public RecentMessageBeanBinder(boolean flag, MessageBean messageBean) {
        this.flag = flag;
        this.messageBean = messageBean;
    }

    /**
     * The helper's return value, if any, is not used; the emitted value is the same instance that
     * came in.
     */
    @Override
    public final Object apply(Object obj) {
        boolean flag = this.flag;
        MessageBean messageBean = this.messageBean;
        RecentMessage recentMessage = (RecentMessage) obj;
        RecentMessageHelper.applyMessageUpdate(flag, messageBean, recentMessage);
        return recentMessage;
    }
}
