// Stand-in for Aurora IMUI (cn.jiguang.imui), written from the app's calls.
package cn.jiguang.imui.messages;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

/**
 * Base of the message rows. The adapter fills in the context, image loader, style and listeners
 * before the first bind.
 */
public abstract class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
    protected Context mContext;
    protected ImageLoader mImageLoader;
    protected MessageListStyle mStyle;
    protected MsgListAdapter.OnMsgClickListener<MESSAGE> mMsgClickListener;
    protected MsgListAdapter.OnMsgLongClickListener<MESSAGE> mMsgLongClickListener;
    protected MsgListAdapter.OnMsgStatusViewClickListener<MESSAGE> mMsgStatusViewClickListener;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public void applyStyle(MessageListStyle style) {
        mStyle = style;
    }

    public void onBind(MESSAGE message) {
    }

    /**
     * Shows the progress bar while a message is going out and the resend button when sending,
     * uploading or receiving failed; a tap on it reports the message to the status listener.
     */
    protected void bindStatus(final MESSAGE message, ProgressBar sending, ImageButton resend) {
        IMessage.MessageStatus status = message.getMessageStatus();
        boolean failed = status == IMessage.MessageStatus.SEND_FAILED
                || status == IMessage.MessageStatus.SEND_UPLOAD_FAIL
                || status == IMessage.MessageStatus.RECEIVE_FAILED;
        if (sending != null) {
            sending.setVisibility(status == IMessage.MessageStatus.SEND_GOING ? View.VISIBLE : View.GONE);
        }
        if (resend != null) {
            resend.setVisibility(failed ? View.VISIBLE : View.GONE);
            resend.setOnClickListener(v -> {
                if (mMsgStatusViewClickListener != null) {
                    mMsgStatusViewClickListener.onStatusViewClick(message);
                }
            });
        }
    }

    /** Long presses report to the long-click listener and are always consumed. */
    protected void bindLongClick(View view, final MESSAGE message) {
        view.setOnLongClickListener(v -> {
            if (mMsgLongClickListener != null) {
                mMsgLongClickListener.onMessageLongClick(v, message);
            }
            return true;
        });
    }
}
