/*
 * A centred, single-line text title that changes colour and typeface on the selection callbacks
 * and ignores the scroll-progress callbacks, leaving partial transitions to subclasses. When a
 * gesture listener is set, all touches go to a GestureDetector that turns a single tap into a
 * primary click and a double tap into a secondary one; otherwise the text view handles touches as
 * usual.
 */
package com.zennorel.business.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A text title in normalColor, or selectedColor and bold while selected; with allBold the text
 * is bold in both states.
 */
public class SimplePagerTitleView extends AppCompatTextView implements IPagerTitleView {

    /**
     * A single tap is the primary click, a double tap the secondary one; return true when handled.
     */
    public interface OnGestureClickListener {
        boolean onPrimaryClick();

        boolean onSecondaryClick();
    }

    /**
     * Protected so that subclasses can blend between the two colours while the pager scrolls.
     */
    protected int normalColor;
    protected int selectedColor;
    private boolean allBold;
    private OnGestureClickListener onGestureClickListener;
    private final GestureDetector gestureDetector;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        // onDown returns true so the detector keeps getting the rest of the gesture.
        // onSingleTapConfirmed waits for the double-tap timeout, so a double tap does not also
        // fire a primary click.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onGestureClickListener != null && onGestureClickListener.onPrimaryClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return onGestureClickListener != null && onGestureClickListener.onSecondaryClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onGestureClickListener != null) {
            // With a listener set, every event is consumed here and super.onTouchEvent is not
            // called, so the text view's own click and press handling is skipped.
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        // With allBold the bold face stays on after deselection; otherwise the default face comes
        // back.
        setTypeface(allBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        // Colours are applied only at the next selection callback, not straight away.
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public boolean isAllBold() {
        return allBold;
    }

    public void setAllBold(boolean allBold) {
        this.allBold = allBold;
        // Turning allBold off does not change the face now; the next deselection applies the
        // default face.
        if (allBold) {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public OnGestureClickListener getOnGestureClickListener() {
        return onGestureClickListener;
    }

    public void setOnGestureClickListener(OnGestureClickListener onGestureClickListener) {
        this.onGestureClickListener = onGestureClickListener;
    }
}
