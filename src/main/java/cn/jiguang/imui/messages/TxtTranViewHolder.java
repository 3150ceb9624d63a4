/*
 * Binds a text message that carries a translation: the message text, its translated content and
 * time string, and, for sent messages, a sending spinner or resend button chosen by the message
 * status. applyStyle sizes the text from the style. onBind replaces the click listeners on every
 * bind, so they act on the message bound last. The URL span built in onBind is kept in a field
 * because the text-area click listener reads it later to choose between a URL click and a plain
 * message click.
 */
package cn.jiguang.imui.messages;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiguang.imui.R;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.view.UrlSpannableString;

public class TxtTranViewHolder extends BaseMessageViewHolder<IMessage> implements MsgListAdapter.DefaultMessageViewHolder {
    protected TextView mMsgTv;
    /**
     * When false, onBind leaves the spinner and resend button as they are.
     */
    private boolean mIsSender;
    private ProgressBar mSendingPb;
    private ImageButton mResendIb;
    private TextView mTvTime;
    protected TextView mTvTranContent;
    private LinearLayout mLltText;
    /**
     * Rebuilt on each bind; the click listener reads whichever span the latest bind stored.
     */
    private UrlSpannableString urlSpannableString;

    public TxtTranViewHolder(View itemView, boolean isSender) {
        super(itemView);
        this.mIsSender = isSender;
        this.mMsgTv = (TextView) itemView.findViewById(R.id.aurora_tv_msgitem_message);
        this.mResendIb = (ImageButton) itemView.findViewById(R.id.aurora_ib_msgitem_resend);
        this.mSendingPb = (ProgressBar) itemView.findViewById(R.id.aurora_pb_msgitem_sending);
        this.mTvTime = (TextView) itemView.findViewById(R.id.aurora_tv_time);
        this.mTvTranContent = (TextView) itemView.findViewById(R.id.tv_tran_content);
        this.mLltText = (LinearLayout) itemView.findViewById(R.id.llt_text);
    }

    @Override
    public void applyStyle(MessageListStyle style) {
        super.applyStyle(style);
        // Example: a window width of 1080 and a bubble fraction of 0.8 give a maximum width of
        // 864; the cast drops any fraction.
        this.mMsgTv.setMaxWidth((int) (style.getWindowWidth() * style.getBubbleMaxWidth()));
        this.mMsgTv.setLineSpacing(style.getLineSpacingExtra(), style.getLineSpacingMultiplier());
    }

    @Override
    public void onBind(final IMessage message) {
        super.onBind(message);
        this.mTvTime.setText(message.getTimeString());
        this.urlSpannableString = new UrlSpannableString(message.getText());
        // If the span built from the text is empty, the raw text is set instead.
        if (TextUtils.isEmpty(this.urlSpannableString)) {
            this.mMsgTv.setText(message.getText());
        } else {
            this.mMsgTv.setText(this.urlSpannableString);
        }
        this.mTvTranContent.setText(message.getTran_content());
        if (this.mIsSender) {
            // Statuses other than these three leave the spinner and resend button as they were.
            switch (message.getMessageStatus()) {
                case SEND_GOING:
                    this.mSendingPb.setVisibility(0);
                    // 4 is View.INVISIBLE, which hides the resend button but keeps its space in
                    // the layout.
                    this.mResendIb.setVisibility(4);
                    Log.i("TxtViewHolder", "sending message");
                    break;
                case SEND_FAILED:
                    this.mSendingPb.setVisibility(8);
                    Log.i("TxtViewHolder", "send message failed");
                    this.mResendIb.setVisibility(0);
                    // Set fresh on each bind so the tap resends the message bound now; it does
                    // nothing while no status listener is registered.
                    this.mResendIb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (TxtTranViewHolder.this.mMsgStatusViewClickListener != null) {
                                TxtTranViewHolder.this.mMsgStatusViewClickListener.onStatusViewClick(message);
                            }
                        }
                    });
                    break;
                case SEND_SUCCEED:
                    this.mSendingPb.setVisibility(8);
                    this.mResendIb.setVisibility(4);
                    Log.i("TxtViewHolder", "send message succeed");
                    break;
            }
        }
        this.mLltText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty URL from the span sends the tap to onUrlClick; otherwise it is
                // reported as a message click.
                if (TextUtils.isEmpty(TxtTranViewHolder.this.urlSpannableString.getUrl())) {
                    TxtTranViewHolder.this.mMsgClickListener.onMessageClick(view, message);
                } else {
                    TxtTranViewHolder.this.mMsgClickListener.onUrlClick(TxtTranViewHolder.this.urlSpannableString.getUrl());
                }
            }
        });
        this.mLltText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Both branches return true, so the long press is consumed even when no listener
                // is set.
                if (TxtTranViewHolder.this.mMsgLongClickListener != null) {
                    TxtTranViewHolder.this.mMsgLongClickListener.onMessageLongClick(view, message);
                    return true;
                }
                return true;
            }
        });
    }
}
