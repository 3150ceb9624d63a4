// Stand-in for Aurora IMUI (cn.jiguang.imui), written from the app's calls.
package cn.jiguang.imui.messages;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;

import cn.jiguang.imui.commons.models.IMessage;

/**
 * Voice row: length and a play icon. A tap is reported to onVoiceClick; the app then calls
 * {@link #playVoice} once the file is local. One voice plays at a time, and a second call for the
 * voice that is playing stops it.
 */
public class VoiceViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE>
        implements MsgListAdapter.DefaultMessageViewHolder {
    private static MediaPlayer sPlayer;
    private static String sPlayingUuid;
    private static VoiceViewHolder<?> sPlayingHolder;

    protected final boolean mIsSender;
    protected ImageView mVoiceIv;
    protected TextView mLengthTv;
    protected TextView mTimeTv;
    protected View mBubble;
    protected ProgressBar mSendingPb;
    protected ImageButton mResendIb;
    private String mUuid;

    public VoiceViewHolder(View itemView, boolean isSender) {
        super(itemView);
        mIsSender = isSender;
        mVoiceIv = MessageViews.find(itemView, "aurora_iv_msgitem_voice_anim");
        mLengthTv = MessageViews.find(itemView, "aurora_tv_voice_length");
        mTimeTv = MessageViews.find(itemView, "aurora_tv_time");
        mBubble = MessageViews.find(itemView, "llt_voice");
        mSendingPb = MessageViews.find(itemView, "aurora_pb_msgitem_sending");
        mResendIb = MessageViews.find(itemView, "aurora_ib_msgitem_resend");
    }

    @Override
    public void onBind(final MESSAGE message) {
        super.onBind(message);
        mUuid = message.getUuid();
        mLengthTv.setText(message.getDuration() + "\"");
        if (mTimeTv != null) {
            mTimeTv.setText(message.getTimeString());
        }
        boolean playing = mUuid != null && mUuid.equals(sPlayingUuid);
        if (playing) {
            sPlayingHolder = this;
        }
        showPlaying(playing);
        bindStatus(message, mSendingPb, mResendIb);
        View target = mBubble != null ? mBubble : mVoiceIv;
        target.setOnClickListener(v -> {
            if (mMsgClickListener != null) {
                mMsgClickListener.onVoiceClick(this, message);
            }
        });
        bindLongClick(target, message);
    }

    /** Plays the message's media file, or stops it when it is the one playing. */
    public void playVoice(IMessage message) {
        String uuid = message.getUuid();
        boolean same = uuid != null && uuid.equals(sPlayingUuid);
        stopPlaying();
        if (same) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(message.getMediaFilePath());
            player.setOnCompletionListener(mp -> stopPlaying());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            player.release();
            return;
        }
        sPlayer = player;
        sPlayingUuid = uuid;
        sPlayingHolder = this;
        showPlaying(true);
    }

    /** Stops whatever voice is playing. */
    public static void stopPlaying() {
        if (sPlayer != null) {
            try {
                sPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            sPlayer.release();
            sPlayer = null;
        }
        VoiceViewHolder<?> holder = sPlayingHolder;
        String uuid = sPlayingUuid;
        sPlayingHolder = null;
        sPlayingUuid = null;
        if (holder != null && uuid != null && uuid.equals(holder.mUuid)) {
            holder.showPlaying(false);
        }
    }

    private void showPlaying(boolean playing) {
        mVoiceIv.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
