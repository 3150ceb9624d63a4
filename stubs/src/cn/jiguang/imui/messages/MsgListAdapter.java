// Stand-in for Aurora IMUI (cn.jiguang.imui), written from the app's calls.
package cn.jiguang.imui.messages;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

/**
 * Adapter of a {@link MessageList}. Position 0 holds the newest message; messages are found by
 * uuid. The row for each message type is built in code and bound by the holder class that
 * {@link HoldersConfig} names for it.
 */
public class MsgListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Holders that take the list's style. */
    public interface DefaultMessageViewHolder {
        void applyStyle(MessageListStyle style);
    }

    public interface OnMsgClickListener<MESSAGE extends IMessage> {
        void onMessageClick(View view, MESSAGE message);

        void onVoiceClick(VoiceViewHolder<MESSAGE> holder, MESSAGE message);

        void onUrlClick(String url);
    }

    public interface OnMsgLongClickListener<MESSAGE extends IMessage> {
        void onMessageLongClick(View view, MESSAGE message);
    }

    public interface OnMsgStatusViewClickListener<MESSAGE extends IMessage> {
        void onStatusViewClick(MESSAGE message);
    }

    /**
     * The holder class for each message type, by {@link IMessage.MessageType} ordinal. The
     * library's send and translation holders are used when they are compiled in, otherwise the
     * plain text, photo and voice holders.
     */
    public static class HoldersConfig {
        private final Class<?>[] mHolders = new Class<?>[IMessage.MessageType.values().length];

        public HoldersConfig() {
            set(IMessage.MessageType.SEND_TEXT, "TxtSendViewHolder", TxtViewHolder.class);
            set(IMessage.MessageType.RECEIVE_TEXT, "TxtTranViewHolder", TxtViewHolder.class);
            set(IMessage.MessageType.SEND_IMAGE, "PhotoSendViewHolder", PhotoViewHolder.class);
            set(IMessage.MessageType.RECEIVE_IMAGE, null, PhotoViewHolder.class);
            set(IMessage.MessageType.SEND_VOICE, "VoiceSendViewHolder", VoiceViewHolder.class);
            set(IMessage.MessageType.RECEIVE_VOICE, null, VoiceViewHolder.class);
        }

        private void set(IMessage.MessageType type, String preferred, Class<?> fallback) {
            Class<?> holder = fallback;
            if (preferred != null) {
                try {
                    holder = Class.forName(HoldersConfig.class.getPackage().getName() + "." + preferred);
                } catch (ClassNotFoundException ignored) {
                }
            }
            mHolders[type.ordinal()] = holder;
        }

        Class<?> holderFor(int type) {
            return mHolders[type];
        }
    }

    private final String mSenderId;
    private final HoldersConfig mHolders;
    private final ImageLoader mImageLoader;
    private final List<MESSAGE> mItems = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    private MessageListStyle mStyle;
    private OnMsgClickListener<MESSAGE> mMsgClickListener;
    private OnMsgLongClickListener<MESSAGE> mMsgLongClickListener;
    private OnMsgStatusViewClickListener<MESSAGE> mMsgStatusViewClickListener;

    public MsgListAdapter(String senderId, HoldersConfig holders, ImageLoader imageLoader) {
        mSenderId = senderId;
        mHolders = holders != null ? holders : new HoldersConfig();
        mImageLoader = imageLoader;
    }

    public String getSenderId() {
        return mSenderId;
    }

    void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    void setStyle(MessageListStyle style) {
        mStyle = style;
    }

    public void setOnMsgClickListener(OnMsgClickListener<MESSAGE> listener) {
        mMsgClickListener = listener;
    }

    public void setMsgLongClickListener(OnMsgLongClickListener<MESSAGE> listener) {
        mMsgLongClickListener = listener;
    }

    public void setMsgStatusViewClickListener(OnMsgStatusViewClickListener<MESSAGE> listener) {
        mMsgStatusViewClickListener = listener;
    }

    /** The messages, newest first. */
    public List<MESSAGE> getMessageList() {
        return mItems;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IMessage.MessageType type = IMessage.MessageType.values()[viewType];
        boolean isSender = type.name().startsWith("SEND_");
        int kind = type == IMessage.MessageType.SEND_TEXT || type == IMessage.MessageType.RECEIVE_TEXT
                ? MessageViews.TEXT
                : type == IMessage.MessageType.SEND_IMAGE || type == IMessage.MessageType.RECEIVE_IMAGE
                ? MessageViews.PHOTO : MessageViews.VOICE;
        View itemView = MessageViews.create(parent, kind, isSender);
        BaseMessageViewHolder<MESSAGE> holder;
        try {
            Constructor<?> constructor = mHolders.holderFor(viewType).getConstructor(View.class, boolean.class);
            holder = (BaseMessageViewHolder<MESSAGE>) constructor.newInstance(itemView, isSender);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the holder for " + type, e);
        }
        holder.mImageLoader = mImageLoader;
        holder.mMsgClickListener = mMsgClickListener;
        holder.mMsgLongClickListener = mMsgLongClickListener;
        holder.mMsgStatusViewClickListener = mMsgStatusViewClickListener;
        if (holder instanceof DefaultMessageViewHolder) {
            ((DefaultMessageViewHolder) holder).applyStyle(
                    mStyle != null ? mStyle : new MessageListStyle(parent.getContext()));
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseMessageViewHolder<MESSAGE> h = (BaseMessageViewHolder<MESSAGE>) holder;
        // Listeners set after the holder was made still reach it.
        h.mMsgClickListener = mMsgClickListener;
        h.mMsgLongClickListener = mMsgLongClickListener;
        h.mMsgStatusViewClickListener = mMsgStatusViewClickListener;
        h.onBind(mItems.get(position));
    }

    /** Adds a message as the newest one, optionally scrolling to it. */
    public void addToStart(MESSAGE message, boolean scroll) {
        mItems.add(0, message);
        notifyItemInserted(0);
        if (scroll && mLayoutManager != null) {
            mLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Adds a message as the newest one without notifying the list, so it may be called off the
     * main thread; call {@link #notifyItemRangeInserted(int)} on the main thread afterwards.
     */
    public void addItemToStart(MESSAGE message) {
        mItems.add(0, message);
    }

    /** Tells the list that the message with this sequence number was inserted. */
    public void notifyItemRangeInserted(int seq) {
        int position = positionOfSeq(seq);
        if (position >= 0) {
            notifyItemInserted(position);
        } else {
            notifyDataSetChanged();
        }
    }

    /** Adds older messages after the ones held. */
    public void addToEnd(List<MESSAGE> messages) {
        int start = mItems.size();
        mItems.addAll(messages);
        notifyItemRangeInserted(start, messages.size());
    }

    /**
     * Merges messages from the server: ones already held (same uuid) are replaced, the others are
     * added as older messages.
     */
    public void syncMessage(List<MESSAGE> messages) {
        List<MESSAGE> added = new ArrayList<>();
        for (MESSAGE message : messages) {
            int position = positionOf(message.getUuid());
            if (position >= 0) {
                mItems.set(position, message);
                notifyItemChanged(position);
            } else {
                added.add(message);
            }
        }
        if (!added.isEmpty()) {
            addToEnd(added);
        }
    }

    /** Replaces the held message with the same uuid. */
    public void updateMessage(MESSAGE message) {
        int position = positionOf(message.getUuid());
        if (position >= 0) {
            mItems.set(position, message);
            notifyItemChanged(position);
        }
    }

    public void onMessageStatus(String uuid, IMessage.MessageStatus status) {
        int position = positionOf(uuid);
        if (position >= 0) {
            mItems.get(position).setMessageStatus(status);
            notifyItemChanged(position);
        }
    }

    /** The server acknowledged the message and numbered it. */
    public void onMessageSendSuccess(String uuid, int seq) {
        int position = positionOf(uuid);
        if (position >= 0) {
            MESSAGE message = mItems.get(position);
            message.setSeq(seq);
            message.setMessageStatus(IMessage.MessageStatus.SEND_SUCCEED);
            notifyItemChanged(position);
        }
    }

    public void onMessageSendFail(String uuid) {
        onMessageStatus(uuid, IMessage.MessageStatus.SEND_FAILED);
    }

    /** The peer read the message with this uuid; an empty uuid means every message. */
    public void onChatRead(String uuid) {
        for (int i = 0; i < mItems.size(); i++) {
            MESSAGE message = mItems.get(i);
            if ((uuid == null || uuid.isEmpty() || uuid.equals(message.getUuid())) && !message.isRead()) {
                message.setRead(true);
                notifyItemChanged(i);
            }
        }
    }

    /** Smallest sequence number held, or -1 when no message is numbered. */
    public int getFirstSeq() {
        int first = -1;
        for (MESSAGE message : mItems) {
            if (message.getSeq() > 0 && (first == -1 || message.getSeq() < first)) {
                first = message.getSeq();
            }
        }
        return first;
    }

    /** Largest sequence number held, or -1 when no message is numbered. */
    public int getLastSeq() {
        int last = -1;
        for (MESSAGE message : mItems) {
            if (message.getSeq() > 0 && message.getSeq() > last) {
                last = message.getSeq();
            }
        }
        return last;
    }

    /** Stops the voice that is playing. */
    public void pauseVoice() {
        VoiceViewHolder.stopPlaying();
    }

    private int positionOf(String uuid) {
        if (uuid == null) {
            return -1;
        }
        for (int i = 0; i < mItems.size(); i++) {
            if (uuid.equals(mItems.get(i).getUuid())) {
                return i;
            }
        }
        return -1;
    }

    private int positionOfSeq(int seq) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getSeq() == seq) {
                return i;
            }
        }
        return -1;
    }
}
