/*
 * Draws a dot inside a square view: a ring of strokeColor around a filled disc of fillColor.
 * onMeasure picks and stores the diameter, and onDraw places both circles from it.
 */
package com.zennorel.business.view.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zennorel.core.util.UIUtil;

public class ChatDotView extends View {
    private int strokeColor = 0xffffffff;
    private int fillColor = 0xff00ff00;
    /**
     * Set only in onMeasure, so it is 0 before the first measure pass; onDraw derives every radius
     * from it.
     */
    private float diameter = 0;
    Paint paint = new Paint();
    private float strokeWidth = UIUtil.dp2px(2);

    public ChatDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = diameter / 2;
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke straddles its path, so insetting the radius by half the stroke width keeps the
        // ring's outer edge on the view bounds: with a 100 px diameter and a 4 px stroke, the ring
        // spans radius 46 to 50.
        canvas.drawCircle(radius, radius, radius - strokeWidth / 2, paint);

        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        // The fill ends where the ring's inner edge begins, at radius 46 in the same example.
        canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Square view sized to the smaller side, 100 px when unspecified
        int widthSize = widthSpecMode == MeasureSpec.UNSPECIFIED ? 100 : widthSpecSize;
        int heightSize = heightSpecMode == MeasureSpec.UNSPECIFIED ? 100 : heightSpecSize;
        diameter = Math.min(widthSize, heightSize);
        setMeasuredDimension((int) diameter, (int) diameter);
    }
}
