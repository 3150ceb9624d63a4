// Stand-in for Aurora IMUI (cn.jiguang.imui), written from the app's calls.
package cn.jiguang.imui.messages;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.view.UrlSpannableString;

/** Text row: the text with its links, the translation when there is one, and the time. */
public class TxtViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE>
        implements MsgListAdapter.DefaultMessageViewHolder {
    protected final boolean mIsSender;
    protected TextView mMsgTv;
    protected TextView mTranTv;
    protected TextView mTimeTv;
    protected LinearLayout mBubble;
    protected ProgressBar mSendingPb;
    protected ImageButton mResendIb;

    public TxtViewHolder(View itemView, boolean isSender) {
        super(itemView);
        mIsSender = isSender;
        mMsgTv = MessageViews.find(itemView, "aurora_tv_msgitem_message");
        mTranTv = MessageViews.find(itemView, "tv_tran_content");
        mTimeTv = MessageViews.find(itemView, "aurora_tv_time");
        mBubble = MessageViews.find(itemView, "llt_text");
        mSendingPb = MessageViews.find(itemView, "aurora_pb_msgitem_sending");
        mResendIb = MessageViews.find(itemView, "aurora_ib_msgitem_resend");
    }

    @Override
    public void applyStyle(MessageListStyle style) {
        super.applyStyle(style);
        mMsgTv.setMaxWidth((int) (style.getWindowWidth() * style.getBubbleMaxWidth()));
        mMsgTv.setLineSpacing(style.getLineSpacingExtra(), style.getLineSpacingMultiplier());
    }

    @Override
    public void onBind(final MESSAGE message) {
        super.onBind(message);
        final UrlSpannableString text = new UrlSpannableString(message.getText());
        mMsgTv.setText(text);
        if (mTranTv != null) {
            String tran = message.getTran_content();
            mTranTv.setText(tran);
            mTranTv.setVisibility(TextUtils.isEmpty(tran) ? View.GONE : View.VISIBLE);
        }
        if (mTimeTv != null) {
            mTimeTv.setText(message.getTimeString());
        }
        bindStatus(message, mSendingPb, mResendIb);
        View target = mBubble != null ? mBubble : mMsgTv;
        target.setOnClickListener(v -> {
            if (mMsgClickListener == null) {
                return;
            }
            if (text.getUrl() != null) {
                mMsgClickListener.onUrlClick(text.getUrl());
            } else {
                mMsgClickListener.onMessageClick(v, message);
            }
        });
        bindLongClick(target, message);
    }
}
