/*
 * A round dot view drawn in white, faded to part opacity while marked unselected; setUnselected
 * stores the flag and asks for a redraw, and onDraw reads it.
 */
package com.zennorel.business.view.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot of an {@link AvatarIndicator}: full colour when selected, faded otherwise.
 */
public class IndicatorShape extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean unselected;

    public IndicatorShape(Context context) {
        this(context, null);
    }

    public IndicatorShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setUnselected(boolean unselected) {
        this.unselected = unselected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha is set on each draw because one paint serves both states; 0x66 out of 0xFF is 40%
        // opacity.
        paint.setAlpha(unselected ? 0x66 : 0xFF);
        // The radius is half the shorter side, so a 20 by 30 view gets a centred circle of radius
        // 10.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
