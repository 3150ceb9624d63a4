/*
 * Countdown text button. A tap asks the listener for a new code, and when it returns true,
 * startCountDown disables the view and shows the remaining seconds from a CountDownTimer once a
 * second. When the timer ends, or resetCountDown is called, the view is enabled again with the
 * resend text. A non-null timer field marks a running countdown.
 */
package com.zennorel.business.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zennorel.business.R;

/**
 * "Resend" text that counts down after a code was sent and can be tapped again once the count ends.
 */
public class ResendView extends AppCompatTextView {
    private int countDown = 60;
    private CountDownTimer timer;
    private ResendListener listener;

    public interface ResendListener {
        /** @return true when a new code was requested, which starts the countdown again */
        boolean onResendClick();
    }

    public ResendView(Context context) {
        this(context, null);
    }

    public ResendView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ResendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText(R.string.resend_code);
        setOnClickListener(v -> {
            // A tap during a countdown starts nothing, and the view is also disabled then.
            if (timer == null && listener != null && listener.onResendClick()) {
                startCountDown();
            }
        });
    }

    public void setListener(ResendListener listener) {
        this.listener = listener;
    }

    /** Length of the countdown in seconds. */
    public void setCountDown(int seconds) {
        this.countDown = seconds;
    }

    public void startCountDown() {
        cancelTimer();
        setEnabled(false);
        // Shows the full count at once, before the timer's first tick.
        setText(getContext().getString(R.string.resend_code_count_down, countDown));
        timer = new CountDownTimer(countDown * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds, so 58,001 ms left shows 59 and 58,000 ms shows 58.
                long seconds = (millisUntilFinished + 999) / 1000;
                setText(getContext().getString(R.string.resend_code_count_down, (int) seconds));
            }

            @Override
            public void onFinish() {
                timer = null;
                resetCountDown();
            }
        };
        timer.start();
    }

    /** Stops the countdown and shows "Resend" again. */
    public void resetCountDown() {
        cancelTimer();
        setEnabled(true);
        setText(R.string.resend_code);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks so they no longer update a view that has left the window.
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
