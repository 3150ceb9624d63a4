/*
 * Intercepts single-finger downward drags from the ViewPager: onInterceptTouchEvent records where
 * the finger went down and switches to dragging once the move is long and steep enough. While
 * dragging, onTouchEvent sends moves to follow and hands the release to exit or restore; otherwise
 * touches go to normal paging. Every event also passes through a GestureDetector in
 * dispatchTouchEvent for the long press. currentShowView must be set by the caller for the picture
 * to move.
 */
package com.zennorel.business.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * An image pager whose shown picture can be dragged down to close: while dragged the picture
 * follows the finger and shrinks and the pager's background fades; released past a quarter of
 * the height it slides out and the listener hears the exit, otherwise it springs back. A long
 * press anywhere reports onPictureLongClick.
 */
public class DragViewPager extends ViewPager {

    public interface OnDragListener {
        void onDragStart();

        /** The picture was released short of the exit distance and went back. */
        void onDragRestore();

        /** Dragged out while no picture was set to follow the finger. */
        void onExit();

        /** The dragged picture has slid out. */
        void onViewExit(View view);

        void onPictureLongClick();
    }

    /**
     * Duration of both the spring back and the slide out.
     */
    private static final long ANIMATION_MS = 200L;

    private View currentShowView;
    private OnDragListener onDragListener;
    /**
     * The system's scaled touch distance that the finger must move down before a drag starts.
     */
    private final int touchSlop;
    private final GestureDetector gestureDetector;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; raw values keep the offsets unaffected by
     * the picture's own translation.
     */
    private float downX;
    private float downY;
    /**
     * True from startDrag until up or cancel; it takes the touch away from paging and suppresses
     * the long press.
     */
    private boolean dragging;

    public DragViewPager(Context context) {
        this(context, null);
    }

    public DragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (!dragging && onDragListener != null) {
                    onDragListener.onPictureLongClick();
                }
            }
        });
    }

    public View getCurrentShowView() {
        return currentShowView;
    }

    /** The picture that follows the finger during a drag. */
    public void setCurrentShowView(View currentShowView) {
        this.currentShowView = currentShowView;
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, including those that children consume.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only with one finger, so a two-finger pinch never starts one.
                if (ev.getPointerCount() == 1) {
                    float dx = ev.getRawX() - downX;
                    float dy = ev.getRawY() - downY;
                    // For example, with touchSlop 24 and dy 60: dx 20 gives 60 > 40, so the drag
                    // starts; dx 40 gives 60 > 80 false, so the pager keeps paging.
                    if (dy > touchSlop && dy > Math.abs(dx) * 2) {
                        startDrag();
                        // Returning true takes the gesture from the children, and the following
                        // events arrive in onTouchEvent.
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A pointer index lost by a nested zoom gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not dragging means ordinary ViewPager paging, with the same guard against lost pointer
        // indexes.
        if (!dragging) {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        // Offsets from the down point, used both for following and for the release decision.
        float dx = ev.getRawX() - downX;
        float dy = ev.getRawY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                follow(dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With a height of 1600, the threshold is 400: a release at dy 500 exits and one
                // at 300 restores; an upward release (negative dy) always restores.
                if (dy > getHeight() / 4f) {
                    exit();
                } else {
                    restore();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag() {
        dragging = true;
        if (onDragListener != null) {
            onDragListener.onDragStart();
        }
    }

    private void follow(float dx, float dy) {
        // Progress is dy over the height, clamped to 0..1, e.g. dy 800 of 1600 gives 0.5, a scale
        // of 0.75 and a background alpha of 0.5; upward moves clamp to 0.
        float progress = getHeight() == 0 ? 0f : Math.max(0f, Math.min(1f, dy / getHeight()));
        if (currentShowView != null) {
            float scale = 1f - progress / 2f;
            currentShowView.setTranslationX(dx);
            // Horizontally the picture follows freely, but it never moves above its start.
            currentShowView.setTranslationY(Math.max(dy, 0f));
            currentShowView.setScaleX(scale);
            currentShowView.setScaleY(scale);
        }
        setBackgroundAlpha(1f - progress);
    }

    private void setBackgroundAlpha(float alpha) {
        Drawable background = getBackground();
        if (background != null) {
            // mutate keeps the alpha change from reaching other users of the same drawable state;
            // 0..1 maps to 0..255.
            background.mutate().setAlpha((int) (255 * alpha));
        }
    }

    private void restore() {
        // The background returns to opaque at once while the picture animates back.
        setBackgroundAlpha(1f);
        if (currentShowView != null) {
            currentShowView.animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f)
                    .setDuration(ANIMATION_MS).setListener(null).start();
        }
        if (onDragListener != null) {
            onDragListener.onDragRestore();
        }
    }

    private void exit() {
        // Captured so the end callback reports the picture that slid out, even if
        // setCurrentShowView changes in the meantime.
        final View view = currentShowView;
        if (view == null) {
            if (onDragListener != null) {
                onDragListener.onExit();
            }
            return;
        }
        setBackgroundAlpha(0f);
        // The view slides down by the pager height and fades out; it stays translated and
        // transparent afterwards, since nothing here resets it.
        view.animate().translationY(getHeight()).alpha(0f).setDuration(ANIMATION_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is removed so that later animations on this view do not
                        // report onViewExit again.
                        view.animate().setListener(null);
                        if (onDragListener != null) {
                            onDragListener.onViewExit(view);
                        }
                    }
                }).start();
    }
}
