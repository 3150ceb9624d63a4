package com.zennorel.business.base;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that the user can close by dragging from the left edge of the screen to the right;
 * the content follows the finger and the screen finishes when released past a third of its width.
 * Screens switch it off with setSwipeBackEnable(false).
 */
public class SwipeBackActivity extends AppCompatActivity {

    /** Width of the left edge, in dp, where a swipe-back drag can start. */
    private static final int EDGE_DP = 20;

    private boolean swipeBackEnable = true;
    private boolean edgeDown;
    private boolean dragging;
    private float downX;
    private float downY;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    /** Screens that must not close on a drag from the edge override this to return false. */
    public boolean needSwipeBack() {
        return true;
    }

    /** Called when a swipe-back drag is released past the threshold; closes the screen. */
    public void onSwipeFinish() {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swipeBackEnable || !needSwipeBack() || ev == null) {
            return super.dispatchTouchEvent(ev);
        }
        View content = findViewById(android.R.id.content);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                edgeDown = downX <= EDGE_DP * getResources().getDisplayMetrics().density;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (edgeDown && !dragging) {
                    float dx = ev.getRawX() - downX;
                    float dy = Math.abs(ev.getRawY() - downY);
                    if (dx > ViewConfiguration.get(this).getScaledTouchSlop() && dx > dy) {
                        dragging = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging) {
                    if (content != null) {
                        content.setTranslationX(Math.max(0f, ev.getRawX() - downX));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    edgeDown = false;
                    float dx = ev.getRawX() - downX;
                    int width = content != null ? content.getWidth() : 0;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && width > 0 && dx > width / 3f) {
                        onSwipeFinish();
                    } else if (content != null) {
                        content.setTranslationX(0f);
                    }
                    return true;
                }
                edgeDown = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
