/*
 * Draws 26 letters in a column near the right edge, each in an equal slice of the padded height. A
 * touch in that column sets touching and the chosen index. onDraw reads both to push nearby
 * letters left along a cosine curve and to draw a bubble at the finger. updateChoose turns the
 * finger's y into an index, tells the listener only when the index changes, and asks for a redraw.
 * Release clears the state, so the wave and the bubble disappear.
 */
package com.zennorel.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical A-Z index along the right edge. While touched, the letters near the finger bulge to
 * the left in a wave, the touched letter shows in a bubble beside it, and the listener hears
 * each change of the touched letter.
 */
public class WaveSideBarView extends View {

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchLetterChangeListener onTouchLetterChangeListener;
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Display density, kept for the dp sizes used in drawing and hit testing.
     */
    private final float density;
    /**
     * Index into LETTERS of the letter under the finger; -1 when nothing is chosen.
     */
    private int choose = -1;
    /**
     * Finger y clamped to the padded area; it centres both the wave and the bubble.
     */
    private float touchY;
    private boolean touching;

    public WaveSideBarView(Context context) {
        this(context, null);
    }

    public WaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        letterPaint.setTextSize(11 * scaled);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        bubblePaint.setColor(Color.parseColor("#1F6FEB"));
        bubbleTextPaint.setColor(Color.WHITE);
        bubbleTextPaint.setTextSize(24 * scaled);
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener onTouchLetterChangeListener) {
        this.onTouchLetterChangeListener = onTouchLetterChangeListener;
    }

    private float itemHeight() {
        // Equal slice per letter: a 520px-tall view with no padding gives 20px each.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float columnX = getWidth() - getPaddingRight() - 12 * density;
        // Letters more than four slices away from the finger are not moved.
        float waveRadius = itemHeight * 4;
        float maxShift = 30 * density;
        Paint.FontMetrics fm = letterPaint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            float shift = 0f;
            if (touching) {
                float distance = Math.abs(centerY - touchY);
                if (distance < waveRadius) {
                    // The cosine bump pushes a letter by 30dp at distance 0, by half that at half
                    // the wave radius, and by 0 at the radius, so the curve meets the still
                    // letters smoothly.
                    shift = (float) (maxShift * (1 + Math.cos(Math.PI * distance / waveRadius)) / 2);
                }
            }
            // The chosen letter takes the bubble colour and fake bold only while a touch is in
            // progress.
            letterPaint.setColor(i == choose && touching ? bubblePaint.getColor() : Color.parseColor("#646A84"));
            letterPaint.setFakeBoldText(i == choose && touching);
            canvas.drawText(LETTERS[i], columnX - shift, centerY - (fm.ascent + fm.descent) / 2, letterPaint);
        }
        if (touching && choose >= 0) {
            float radius = 24 * density;
            // Puts the bubble's right edge 16dp left of where the most displaced letter is
            // centred, at the finger's height.
            float bubbleX = columnX - maxShift - radius - 16 * density;
            canvas.drawCircle(bubbleX, touchY, radius, bubblePaint);
            Paint.FontMetrics bfm = bubbleTextPaint.getFontMetrics();
            canvas.drawText(LETTERS[choose], bubbleX, touchY - (bfm.ascent + bfm.descent) / 2, bubbleTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on the letter column start the index; the rest of the view lets
                // touches through.
                if (event.getX() < getWidth() - getPaddingRight() - 30 * density) {
                    // Returning false here means the view also receives none of the later events
                    // of that gesture.
                    return false;
                }
                touching = true;
                // Stops the parent from taking the gesture while the finger slides along the
                // index.
                getParent().requestDisallowInterceptTouchEvent(true);
                updateChoose(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateChoose(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Clearing the choice means the next touch reports its letter even when it is the
                // same letter as before.
                choose = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void updateChoose(float y) {
        // Clamps y to the padded area, so dragging above or below the column keeps choosing the
        // first or last letter.
        touchY = Math.max(getPaddingTop(), Math.min(y, getHeight() - getPaddingBottom()));
        int index = (int) ((touchY - getPaddingTop()) / itemHeight());
        // A touch exactly at the bottom edge would give index 26, so the index is capped at 25;
        // with a slice of 20px and no padding, y = 65 gives index 3, "D".
        index = Math.max(0, Math.min(index, LETTERS.length - 1));
        // The listener fires only when the finger crosses into a new slice, not on every move.
        if (index != choose) {
            choose = index;
            if (onTouchLetterChangeListener != null) {
                onTouchLetterChangeListener.onLetterChange(LETTERS[index]);
            }
        }
        invalidate();
    }
}
