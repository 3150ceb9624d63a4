// Stand-in for Aurora IMUI (cn.jiguang.imui), written from the app's calls.
package cn.jiguang.imui.messages;

import android.content.Context;

/** Look of the message rows. */
public class MessageListStyle {
    private final int mWindowWidth;
    private float mBubbleMaxWidth = 0.6f;
    private float mLineSpacingExtra = 0f;
    private float mLineSpacingMultiplier = 1f;

    public MessageListStyle(Context context) {
        mWindowWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getWindowWidth() {
        return mWindowWidth;
    }

    /** Widest a bubble may be, as a fraction of the window width. */
    public float getBubbleMaxWidth() {
        return mBubbleMaxWidth;
    }

    public void setBubbleMaxWidth(float fraction) {
        mBubbleMaxWidth = fraction;
    }

    public float getLineSpacingExtra() {
        return mLineSpacingExtra;
    }

    public float getLineSpacingMultiplier() {
        return mLineSpacingMultiplier;
    }

    public void setLineSpacing(float extra, float multiplier) {
        mLineSpacingExtra = extra;
        mLineSpacingMultiplier = multiplier;
    }
}
