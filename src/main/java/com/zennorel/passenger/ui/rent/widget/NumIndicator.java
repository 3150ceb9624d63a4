/*
 * Draws a banner page indicator as a translucent dark rounded pill with white "current/total"
 * text, at a fixed size of 30×15 dp. Both onMeasure and onDraw read the page count from the shared
 * indicator config. When there is one page or none they return early, so the view keeps the base
 * class size and draws only what the superclass draws.
 */
package com.zennorel.passenger.ui.rent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.util.BannerUtils;

public class NumIndicator extends BaseIndicator {

    private int indicatorWidth;
    private int indicatorHeight;
    private int cornerRadius;
    public NumIndicator(Context context) {
        this(context, null);
    }

    public NumIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The text is centred horizontally, so the x passed to drawText is the middle of the pill
        // rather than its left edge.
        mPaint.setTextSize(BannerUtils.dp2px(10));
        mPaint.setTextAlign(Paint.Align.CENTER);
        indicatorWidth = BannerUtils.dp2px(30);
        indicatorHeight = BannerUtils.dp2px(15);
        cornerRadius= BannerUtils.dp2px(20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        RectF rectF = new RectF(0, 0, (float) indicatorWidth, (float) indicatorHeight);
        mPaint.setColor(Color.parseColor("#70000000"));
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius,mPaint );
        // The config position is zero-based, so position 0 of 5 pages shows "1/5".
        String indexText = (config.getCurrentPosition() + 1) + "/" + count;
        mPaint.setColor(Color.WHITE);
        // The baseline sits at 70% of the height, which roughly centres 10dp text vertically: for
        // a 15dp pill that is 10.5dp. The x value is integer half the width.
        canvas.drawText(indexText, indicatorWidth / 2, (float)(indicatorHeight * 0.7), mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        // Only with two or more pages does the view take the fixed pill size.
        setMeasuredDimension(indicatorWidth,indicatorHeight);
    }

}
