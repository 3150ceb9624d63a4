/*
 * Decides on every touch event whether the parent may intercept a vertical drag, using the scroll
 * offset, the direction of the latest move and an externally set intercept flag. lastTouchY
 * carries the previous Y between events, and skip holds the direction verdict for the check that
 * follows.
 */
package com.zennorel.passenger.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.LogUtils;

public class BehaviorScrollView extends NestedScrollView {
    /**
     * When true, the parent is also barred from intercepting while the content is at the top,
     * unless the finger is dragging down.
     */
    public boolean intercept = false;
    public float lastTouchY;
    public boolean skip = false;

    public BehaviorScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BehaviorScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        viewConfiguration.getScaledTouchSlop();
    }

    public void scrollToTop() {
        if (this.getScrollY() != 0) this.scrollTo(0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float currentY = ev.getY();
                final boolean isMovingDown = currentY - lastTouchY > 0;
                // Skip stays false only for a downward move at the top: lastTouchY 480 and
                // currentY 500 with scrollY 0 give false, while 500 to 480, or any move with
                // scrollY above 0, give true.
                if (!isMovingDown || currentY != lastTouchY && getScrollY() != 0) {
                    skip = true;
                } else {
                    skip = false;
                }
                lastTouchY = currentY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                skip = false;
                lastTouchY = 0;
                break;
        }

        // Parent interception is disallowed whenever the content is scrolled, or at the top when
        // intercept is set and skip is true; otherwise the parent may take the gesture.
        if (!(this.getScrollY() == 0 && (!intercept || !skip))) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        LogUtils.d("BehaviorScrollView", "action = " + action + " intercept ==  " + intercept + "  skip = " + skip);
        return super.dispatchTouchEvent(ev);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
