/*
 * Adds a send-status icon after the base text binding. Only a SEND_SUCCEED message shows the icon,
 * with the read or plain success drawable chosen by isRead; every other status hides it (0 is
 * View.VISIBLE, 8 is View.GONE).
 */
package cn.jiguang.imui.messages;

import android.view.View;
import android.widget.ImageView;

import cn.jiguang.imui.R;
import cn.jiguang.imui.commons.models.IMessage;

public class TxtSendViewHolder extends TxtViewHolder<IMessage> {
    private ImageView mIvStatus;

    public TxtSendViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        this.mIvStatus = (ImageView) itemView.findViewById(R.id.iv_send_status);
    }

    @Override
    public void onBind(IMessage message) {
        super.onBind(message);
        // Here the read state matters only once sending succeeded, so a message marked read whose
        // status is anything else still hides the icon.
        if (message.getMessageStatus() == IMessage.MessageStatus.SEND_SUCCEED) {
            if (message.isRead()) {
                this.mIvStatus.setImageResource(R.drawable.icon_im_txt_read);
            } else {
                this.mIvStatus.setImageResource(R.drawable.icon_send_txt_success);
            }
            if (this.mIvStatus.getVisibility() != 0) {
                this.mIvStatus.setVisibility(0);
                // Returning here skips the hide step below.
                return;
            } else {
                return;
            }
        }
        if (this.mIvStatus.getVisibility() != 8) {
            this.mIvStatus.setVisibility(8);
        }
    }
}
