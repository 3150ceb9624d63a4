// Stand-in for SuperTextView's SuperButton (com.allen.library): only the members the app calls.
package com.allen.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button drawn as a transparent rounded rectangle (2dp corners) with a 1dp outline, the outline
 * in the current text colour until setStrokeColor picks another. No theme button style is applied.
 */
public class SuperButton extends Button {
    private final GradientDrawable shape = new GradientDrawable();
    private final int strokeWidth;

    public SuperButton(Context context) {
        this(context, null);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        strokeWidth = Math.max(1, Math.round(density));
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(2 * density);
        shape.setColor(Color.TRANSPARENT);
        shape.setStroke(strokeWidth, getCurrentTextColor());
        setBackground(shape);
    }

    public void setStrokeColor(int color) {
        shape.setStroke(strokeWidth, color);
        invalidate();
    }
}
