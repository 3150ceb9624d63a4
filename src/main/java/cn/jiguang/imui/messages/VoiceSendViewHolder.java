/*
 * Adds a send-status icon after the base voice binding. A read message shows the read icon,
 * otherwise a SEND_SUCCEED message shows the success icon, and anything else hides the icon. It
 * reuses the text-message drawables (0 is View.VISIBLE, 8 is View.GONE).
 */
package cn.jiguang.imui.messages;

import android.view.View;
import android.widget.ImageView;

import cn.jiguang.imui.R;
import cn.jiguang.imui.commons.models.IMessage;

public class VoiceSendViewHolder extends VoiceViewHolder<IMessage> {
    private ImageView mIvStatus;

    public VoiceSendViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        this.mIvStatus = (ImageView) itemView.findViewById(R.id.iv_send_status);
    }

    @Override
    public void onBind(IMessage message) {
        super.onBind(message);
        // isRead is checked first, so a read message shows the read icon even when its status is
        // not SEND_SUCCEED.
        if (message.isRead()) {
            if (this.mIvStatus.getVisibility() != 0) {
                this.mIvStatus.setVisibility(0);
            }
            this.mIvStatus.setImageResource(R.drawable.icon_im_txt_read);
        } else if (message.getMessageStatus() == IMessage.MessageStatus.SEND_SUCCEED) {
            if (this.mIvStatus.getVisibility() != 0) {
                this.mIvStatus.setVisibility(0);
            }
            this.mIvStatus.setImageResource(R.drawable.icon_send_txt_success);
        } else if (this.mIvStatus.getVisibility() != 8) {
            this.mIvStatus.setVisibility(8);
        }
    }
}
