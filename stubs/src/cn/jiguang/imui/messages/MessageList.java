// Stand-in for Aurora IMUI (cn.jiguang.imui), written from the app's calls.
package cn.jiguang.imui.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.imui.commons.models.IMessage;

/** RecyclerView of messages, newest at position 0 shown at the bottom. */
public class MessageList extends RecyclerView {
    private final MessageListStyle mStyle;
    private final LinearLayoutManager mLayoutManager;

    public MessageList(Context context) {
        this(context, null);
    }

    public MessageList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This style ignores attrs, unlike Aurora IMUI, which reads the list's XML style
        // attributes into it.
        mStyle = new MessageListStyle(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true);
        setLayoutManager(mLayoutManager);
    }

    public <MESSAGE extends IMessage> void setAdapter(MsgListAdapter<MESSAGE> adapter) {
        adapter.setLayoutManager(mLayoutManager);
        adapter.setStyle(mStyle);
        super.setAdapter(adapter);
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return mLayoutManager;
    }

    public MessageListStyle getStyle() {
        return mStyle;
    }
}
