/*
 * Draws a filled rounded bar along the bottom edge, moving between the line extents of the current
 * title and the next one. The navigator passes the titles' bounds through onPositionDataProvide
 * and then scroll offsets; each onPageScrolled works out the bar's rectangle and asks for a
 * redraw, and onDraw only paints that rectangle. Selection and scroll-state events are ignored.
 */
package com.zennorel.business.view.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.zennorel.business.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zennorel.business.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * A line at the bottom of the navigator that slides from title to title with the pager's offset.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is lineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<PositionData> positionDataList;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // Defaults are 3dp high and 10dp wide, converted to pixels with the display density; at
        // density 2 that is 6px and 20px.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until the first onPageScrolled the rectangle is empty, so nothing shows.
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    private float lineLeft(PositionData data) {
        if (mode == MODE_EXACTLY) {
            // Centres lineWidth under the title: a title from 100 to 180 with lineWidth 20 gives a
            // bar from 130 to 150.
            return data.left + (data.width() - lineWidth) / 2;
        }
        return data.left;
    }

    private float lineRight(PositionData data) {
        if (mode == MODE_EXACTLY) {
            return data.left + (data.width() + lineWidth) / 2;
        }
        return data.right;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With no bounds the navigator has not laid out its titles yet, so there is nothing to
        // place.
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        int last = positionDataList.size() - 1;
        // Both positions are clamped into the list, so on the last title current and next are the
        // same and the bar stays still.
        PositionData current = positionDataList.get(Math.max(0, Math.min(position, last)));
        PositionData next = positionDataList.get(Math.max(0, Math.min(position + 1, last)));
        // Each edge moves linearly: left edges 0 and 100 at offset 0.25 give 25.
        float left = lineLeft(current) + (lineLeft(next) - lineLeft(current)) * positionOffset;
        float right = lineRight(current) + (lineRight(next) - lineRight(current)) * positionOffset;
        // The bar's bottom sits yOffset above this view's bottom, and its top lies lineHeight
        // above that.
        lineRect.set(left, getHeight() - lineHeight - yOffset, right, getHeight() - yOffset);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // Keeps the navigator's list by reference; the navigator refills this same list on each
        // layout.
        positionDataList = dataList;
    }

    public void setColors(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        // Size and offset setters take effect at the next onPageScrolled, which works out the
        // rectangle again.
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
