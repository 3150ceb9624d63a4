/*
 * Draws a column of strings, tracks drags and flings as one pixel offset, and animates that offset
 * to the nearest row. Touch handling moves offset directly, then hands off to the OverScroller.
 * computeScroll copies the scroller's position into offset on each frame and calls settle when the
 * animation stops. The selection is not stored: it is derived from offset each time it is asked
 * for. lastReportedIndex keeps settle from reporting the same row twice. The setters report
 * through a posted call, while settle reports directly from computeScroll.
 */
package com.zennorel.business.view.pick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A vertical wheel of text items; the item in the middle, between the two divider lines, is the
 * selected one. It scrolls by drag and fling and always settles on an item. Each setItems and
 * setSelectedIndex call, and each settle on a new item, posts one call of the change listener
 * with the selection at that time, so a listener set right after setItems still gets it.
 */
public class WheelListView extends View {

    /**
     * Receives the position in the item list and its string; reportSelection only calls it with a
     * non-negative index.
     */
    public interface OnWheelChangeListener {
        void onWheelChanged(int index, String item);
    }

    /**
     * Rows the measured height makes room for; drawing covers whatever height the view actually
     * gets.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<>();
    private int selectedTextColor = Color.BLACK;
    private int unSelectedTextColor = Color.GRAY;
    private LineConfig lineConfig = new LineConfig();
    private boolean canLoop;
    private OnWheelChangeListener onWheelChangeListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row pitch in pixels, fixed at 44dp; every offset, snap and index calculation multiplies or
     * divides by it.
     */
    private final int itemHeight;
    private final OverScroller scroller;
    /**
     * Non-null only from the first touch event of a gesture until its up or cancel; computeScroll
     * reads null as no finger down.
     */
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /** Scroll distance in pixels; item i sits in the middle when it equals i * itemHeight. */
    private int offset;
    private float lastTouchY;
    /**
     * Index last passed to reportSelection, or -1 before any report; settle compares against it so
     * that an unchanged selection is not reported again.
     */
    private int lastReportedIndex = -1;

    public WheelListView(Context context) {
        this(context, null);
    }

    public WheelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text follows the user's font scale (16sp), while row height and line stroke follow plain
        // density.
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(16 * scaled);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStrokeWidth(Math.max(1f, density));
        itemHeight = (int) (44 * density);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /**
     * Replacing the list stops any fling aimed at the old list and resets offset to 0, so the
     * first item is selected. requestLayout is needed because the measured width depends on the
     * widest string. Resetting lastReportedIndex makes the next settle report even if the index is
     * unchanged.
     */
    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        scroller.forceFinished(true);
        offset = 0;
        lastReportedIndex = -1;
        requestLayout();
        invalidate();
        postChange();
    }

    public List<String> getItems() {
        // A copy, so changes made to it do not reach the wheel.
        return new ArrayList<>(items);
    }

    public void setItems(String[] array) {
        setItems(array == null ? null : Arrays.asList(array));
    }

    /** An index past the end selects the last item. */
    public void setSelectedIndex(int index) {
        if (items.isEmpty()) {
            return;
        }
        scroller.forceFinished(true);
        // A negative index selects the first item. offset becomes an exact multiple of itemHeight,
        // so no snap animation follows: index 3 with itemHeight 132 gives 396.
        offset = Math.max(0, Math.min(index, items.size() - 1)) * itemHeight;
        invalidate();
        postChange();
    }

    public int getSelectedIndex() {
        if (items.isEmpty()) {
            return -1;
        }
        // Rounds to the nearest row: with itemHeight 132, an offset of 200 gives 1.52, so row 2.
        // With looping the row can be any int, and floorMod maps it into the list: -1 in 5 items
        // gives 4.
        int index = Math.round(offset / (float) itemHeight);
        if (canLoop) {
            return Math.floorMod(index, items.size());
        }
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    /** "" when the wheel is empty. */
    public String getSelectedItem() {
        int index = getSelectedIndex();
        return index < 0 ? "" : items.get(index);
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        invalidate();
    }

    public void setUnSelectedTextColor(int unSelectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
        invalidate();
    }

    public LineConfig getLineConfig() {
        return lineConfig;
    }

    public void setLineConfig(LineConfig lineConfig) {
        this.lineConfig = lineConfig == null ? new LineConfig() : lineConfig;
        invalidate();
    }

    public boolean getCanLoop() {
        return canLoop;
    }

    /** With looping, scrolling past the last item continues at the first. */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener onWheelChangeListener) {
        this.onWheelChangeListener = onWheelChangeListener;
    }

    /**
     * Defers the report to the view's message queue, so it runs after the current call returns.
     */
    private void postChange() {
        post(new Runnable() {
            @Override
            public void run() {
                reportSelection();
            }
        });
    }

    private void reportSelection() {
        int index = getSelectedIndex();
        lastReportedIndex = index;
        if (onWheelChangeListener != null && index >= 0) {
            onWheelChangeListener.onWheelChanged(index, items.get(index));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxText = 0;
        for (String item : items) {
            maxText = Math.max(maxText, textPaint.measureText(item));
        }
        // Width adds one itemHeight of margin to the widest string, and height holds VISIBLE_ITEMS
        // rows plus padding. resolveSize then fits each to the parent's spec.
        int width = (int) maxText + getPaddingLeft() + getPaddingRight() + itemHeight;
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int count = items.size();
        if (count > 0) {
            int middle = Math.round(offset / (float) itemHeight);
            // Rows drawn on each side of the middle one. With height 660 and itemHeight 132, 330 /
            // 132 = 2.5 rounds up to 3, plus 1 gives 4, so rows cut by the edges while scrolling
            // are still drawn.
            int half = (int) Math.ceil(getHeight() / 2f / itemHeight) + 1;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Moves the baseline so the glyphs are centred vertically on y rather than standing on
            // it.
            float baselineShift = -(fm.ascent + fm.descent) / 2;
            for (int i = middle - half; i <= middle + half; i++) {
                int index = i;
                if (canLoop) {
                    // Without looping, rows before the first item or after the last are left
                    // blank. With looping they wrap, so an item can appear more than once when the
                    // list is shorter than the visible rows.
                    index = Math.floorMod(i, count);
                } else if (i < 0 || i >= count) {
                    continue;
                }
                // Row i sits i * itemHeight below the centre, shifted up by offset.
                float y = centerY + i * itemHeight - offset;
                float distance = Math.abs(y - centerY) / itemHeight;
                textPaint.setColor(i == middle ? selectedTextColor : unSelectedTextColor);
                // Alpha falls by a quarter per row of distance from the centre and is floored at
                // 30%: distance 0 gives 255, 1 gives 191, and 2.8 or more gives 76.
                textPaint.setAlpha((int) (255 * Math.max(0.3f, 1f - distance * 0.25f)));
                canvas.drawText(items.get(index), centerX, y + baselineShift, textPaint);
            }
        }
        if (lineConfig.isVisible()) {
            linePaint.setColor(lineConfig.getColor());
            // A configured width larger than the view is cut to the view's width; 0 or less spans
            // the whole view.
            float lineWidth = lineConfig.getWidth() > 0 ? Math.min(lineConfig.getWidth(), getWidth()) : getWidth();
            float left = centerX - lineWidth / 2;
            float right = centerX + lineWidth / 2;
            // The lines sit half a row above and below the centre, framing exactly the middle row.
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawLine(left, top, right, top, linePaint);
            canvas.drawLine(left, bottom, right, bottom, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets an empty wheel pass touches on to other views.
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching stops a running fling so the wheel holds still under the finger. It
                // also keeps the parent from intercepting the drag to scroll itself.
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // Dragging down (dy > 0) lowers offset and moves toward earlier items; clampOffset
                // stops at the ends unless looping.
                offset = clampOffset(offset - (int) dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second, capped at the system maximum. It is negated
                // below because offset grows as the finger moves up.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // With looping, the fling bounds are half the int range, so the fling is
                    // effectively unbounded while offset plus distance stays inside an int.
                    int min = canLoop ? Integer.MIN_VALUE / 2 : 0;
                    int max = canLoop ? Integer.MAX_VALUE / 2 : (items.size() - 1) * itemHeight;
                    // The fling only computes where it would stop. That point is snapped to a row
                    // and the fling is dropped, then a startScroll runs to the snapped offset, so
                    // the animation always ends on an item.
                    scroller.fling(0, offset, 0, -velocity, 0, 0, min, max);
                    int finalY = snap(scroller.getFinalY());
                    scroller.forceFinished(true);
                    scroller.startScroll(0, offset, 0, finalY - offset);
                } else {
                    // A slow release just slides to the nearest row.
                    scroller.startScroll(0, offset, 0, snap(offset) - offset);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Without looping, offset stays in 0..(count-1)*itemHeight; with no items that range collapses
     * to 0.
     */
    private int clampOffset(int value) {
        if (canLoop) {
            return value;
        }
        return Math.max(0, Math.min(value, (items.size() - 1) * itemHeight));
    }

    /**
     * Goes to the nearest row boundary, then clamps: itemHeight 132 and value 200 give 1.52,
     * rounded to 2, so 264.
     */
    private int snap(int value) {
        return clampOffset(Math.round(value / (float) itemHeight) * itemHeight);
    }

    @Override
    public void computeScroll() {
        // Runs each frame while invalidate keeps the view drawing. offset follows the scroller,
        // and settle runs on the frame where the scroller finishes.
        if (scroller.computeScrollOffset()) {
            offset = clampOffset(scroller.getCurrY());
            invalidate();
            if (scroller.isFinished()) {
                settle();
            }
        } else if (velocityTracker == null && offset != snap(offset)) {
            scroller.startScroll(0, offset, 0, snap(offset) - offset);
            invalidate();
        }
    }

    private void settle() {
        // Keeps the offset within one round of the items so that looping never overflows.
        if (canLoop && !items.isEmpty()) {
            offset = getSelectedIndex() * itemHeight;
        }
        // Only an actual change of row is reported; a fling that lands back on the same item
        // reports nothing.
        if (getSelectedIndex() != lastReportedIndex) {
            reportSelection();
        }
    }
}
