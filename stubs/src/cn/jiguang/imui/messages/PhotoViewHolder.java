// Stand-in for Aurora IMUI (cn.jiguang.imui), written from the app's calls.
package cn.jiguang.imui.messages;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiguang.imui.commons.models.IMessage;

/** Image row: the picture loaded by the adapter's image loader, and the time. */
public class PhotoViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE>
        implements MsgListAdapter.DefaultMessageViewHolder {
    protected final boolean mIsSender;
    protected ImageView mPhotoIv;
    protected TextView mTimeTv;
    protected ProgressBar mSendingPb;
    protected ImageButton mResendIb;

    public PhotoViewHolder(View itemView, boolean isSender) {
        super(itemView);
        mIsSender = isSender;
        mPhotoIv = MessageViews.find(itemView, "aurora_iv_msgitem_photo");
        mTimeTv = MessageViews.find(itemView, "aurora_tv_time");
        mSendingPb = MessageViews.find(itemView, "aurora_pb_msgitem_sending");
        mResendIb = MessageViews.find(itemView, "aurora_ib_msgitem_resend");
    }

    @Override
    public void onBind(final MESSAGE message) {
        super.onBind(message);
        if (mImageLoader != null && message.getMediaFilePath() != null) {
            mImageLoader.loadImage(mPhotoIv, message.getMediaFilePath());
        }
        if (mTimeTv != null) {
            mTimeTv.setText(message.getTimeString());
        }
        bindStatus(message, mSendingPb, mResendIb);
        mPhotoIv.setOnClickListener(v -> {
            if (mMsgClickListener != null) {
                mMsgClickListener.onMessageClick(v, message);
            }
        });
        bindLongClick(mPhotoIv, message);
    }
}
