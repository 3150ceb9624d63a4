/*
 * Draws a rounded track with a centred label and a round thumb, and turns a horizontal drag of
 * that thumb into a single unlock callback. The touch handler moves the thumb by changing
 * thumbOffset and redrawing. On release it fires the listener only if the thumb has reached the
 * far end, then always starts the spring-back animation. The thumb's size and travel come from the
 * view's current height and width, so they are only meaningful after layout.
 */
package com.zennorel.business.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zennorel.business.R;

/**
 * Slide-to-confirm bar: the round thumb is dragged from the left end to the right end, which calls
 * the {@link UnlockListener}; letting go earlier, or after unlocking, springs the thumb back. The
 * label comes from android:text.
 */
public class SlideUnlockView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Gap in pixels (3dp) between the track edge and the thumb on every side; it sets both the
     * thumb's diameter and how far the thumb can travel.
     */
    private final float thumbInset;
    private String text;
    /**
     * Distance in pixels the thumb has moved right of its resting spot; touch handling keeps it
     * within 0 to maxOffset(), and springBack() animates it back to 0.
     */
    private float thumbOffset;
    private boolean dragging;
    /**
     * Touch x minus thumbOffset at ACTION_DOWN, so later moves set the offset from the finger's
     * travel and the thumb does not jump under the finger.
     */
    private float downX;
    private UnlockListener listener;

    public interface UnlockListener {
        void onUnlock();
    }

    public SlideUnlockView(Context context) {
        this(context, null);
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads android:text through a one-entry attribute array, which is why index 0 is read; a
        // missing or empty label falls back to the string resource.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        text = a.getString(0);
        a.recycle();
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.slide_unlock_text);
        }
        float density = getResources().getDisplayMetrics().density;
        thumbInset = 3 * density;
        trackPaint.setColor(getResources().getColor(R.color.slide_unlock_track));
        thumbPaint.setColor(getResources().getColor(R.color.colorPrimary));
        textPaint.setColor(getResources().getColor(R.color.slide_unlock_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setUnlockListener(UnlockListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 280dp by 48dp and lets resolveSize keep to any exact or at-most limit from the
        // parent.
        setMeasuredDimension(resolveSize((int) (280 * density), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    private float thumbDiameter() {
        // The thumb fills the height less the inset above and below; at 48px high with a 3px inset
        // it is 42px across.
        return getHeight() - 2 * thumbInset;
    }

    private float maxOffset() {
        // Travel from rest to the far end: at 280x48px with a 3px inset, 280 - 6 - 42 = 232px; the
        // floor of 0 keeps the travel non-negative when the view is narrower than the thumb.
        return Math.max(0, getWidth() - 2 * thumbInset - thumbDiameter());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(track, radius, radius, trackPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting the baseline by half of (ascent + descent) puts the glyphs' vertical middle on
        // the view's centre line.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
        float d = thumbDiameter();
        // The thumb's centre sits one radius right of its current left edge, which is the inset
        // plus the offset.
        canvas.drawCircle(thumbInset + thumbOffset + d / 2, getHeight() / 2f, d / 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float thumbRight = thumbInset + thumbOffset + thumbDiameter();
                // A press starts a drag only at or left of the thumb's right edge; returning false
                // for other presses leaves the rest of that gesture to other views.
                dragging = event.getX() <= thumbRight;
                downX = event.getX() - thumbOffset;
                if (dragging) {
                    // Stops a scrolling parent from taking over the gesture while the thumb is
                    // being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The finger's travel, clamped between 0 and the far end.
                    thumbOffset = Math.max(0, Math.min(maxOffset(), event.getX() - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Unlocking needs an UP within one pixel of the far end; a CANCEL, or a release
                // short of the end, only springs back.
                if (dragging && event.getActionMasked() == MotionEvent.ACTION_UP && thumbOffset >= maxOffset() - 1) {
                    if (listener != null) {
                        listener.onUnlock();
                    }
                }
                dragging = false;
                // Runs after an unlock too, so the thumb always returns to the start.
                springBack();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void springBack() {
        // Animates the offset from where it is now to 0 over 200 ms, redrawing on every frame.
        ValueAnimator animator = ValueAnimator.ofFloat(thumbOffset, 0);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            thumbOffset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }
}
