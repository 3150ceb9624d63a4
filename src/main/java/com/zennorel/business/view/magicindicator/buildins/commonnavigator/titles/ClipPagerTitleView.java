/*
 * Draws a single line of text twice: first in textColor, then in clipColor clipped to the
 * horizontal band between clipStart and clipEnd. The title callbacks only move that band and ask
 * for a redraw. The band spans the full width when selected and is empty when deselected; it
 * shrinks from the left while leaving and grows from the left while entering. Text and size
 * changes request a new layout because onMeasure sizes the view from the text.
 */
package com.zennorel.business.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A title drawn in textColor with the part under the moving selection drawn in clipColor, so the
 * selection colour sweeps across the text as the pager scrolls.
 */
public class ClipPagerTitleView extends View implements IPagerTitleView {
    private String text = "";
    private int textColor;
    private int clipColor;
    /** Left and right edges of the clipColor part, as fractions of the width. */
    private float clipStart;
    private float clipEnd;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public ClipPagerTitleView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The default text size is 16 scaled pixels, so it follows the user's font scale, while
        // the padding uses plain density.
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        int padding = (int) (10 * density);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Width is the text's advance plus horizontal padding, and height is the font's full
        // top-to-bottom extent plus vertical padding; resolveSize then applies the parent's exact
        // or at-most limits.
        int width = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        int height = (int) (fm.bottom - fm.top) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getWidth() - paint.measureText(text)) / 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative, so this baseline centres the font's box vertically: height 40 with
        // top -20 and bottom 5 gives y 27.5.
        float y = (getHeight() - fm.bottom - fm.top) / 2;
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        // When the band is empty only the base colour shows; save and restore keep the clip from
        // affecting later drawing.
        if (clipEnd > clipStart) {
            canvas.save();
            // The fractions scale with the width: clipStart 0.25 and clipEnd 1 on a 200px view
            // clip x from 50 to 200.
            canvas.clipRect(getWidth() * clipStart, 0, getWidth() * clipEnd, getHeight());
            paint.setColor(clipColor);
            canvas.drawText(text, x, y, paint);
            canvas.restore();
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        clipStart = 0f;
        clipEnd = 1f;
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        clipStart = 0f;
        clipEnd = 0f;
        invalidate();
    }

    /** This is the left title: the selection moves out over its right edge. */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        // At leavePercent 0.4 the clip colour covers the right 60%.
        clipStart = leavePercent;
        clipEnd = 1f;
        invalidate();
    }

    /** This is the right title: the selection moves in over its left edge. */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        clipStart = 0f;
        // At enterPercent 0.4 the clip colour covers the left 40%.
        clipEnd = enterPercent;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null becomes an empty string, which measures as padding only.
        this.text = text == null ? "" : text;
        requestLayout();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getClipColor() {
        return clipColor;
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }

    /** In pixels. */
    public int getTextSize() {
        return (int) paint.getTextSize();
    }

    public void setTextSize(int textSize) {
        // This size is in plain pixels, unlike the scaled-pixel default.
        paint.setTextSize(textSize);
        requestLayout();
    }
}
