/*
 * Draws a circle filled with a vertical gradient between two colors, or with one solid color, and
 * centers one white uppercase letter on it. The view is measured as a square, and its diameter
 * sets the circle, the gradient span and the letter size. A built gradient stays on fillPaint as
 * its shader and is reused on later draws. Each color setter clears that shader and invalidates,
 * so the next onDraw builds a gradient from the current colors.
 */
package com.zennorel.business.view.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.scwang.smartrefresh.layout.util.DensityUtil;

public class CircleColorImageView extends View {

    private int startColor = Color.parseColor("#FFFAC430");
    private int endColor = Color.parseColor("#FFFAC430");
    private float diameter = 0;
    private String text = "";
    private Rect textBounds = new Rect();
    Paint textPaint = new Paint();
    Paint fillPaint = new Paint();

    public CircleColorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.dp2px(18.0F));
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
    }

    /**
     * Returns the first UTF-16 char, or "" for null or empty input, so setDrawText can uppercase
     * the result without a null check.
     */
    private String firstChar(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value.substring(0, 1);
    }


    /**
     * Clearing the shader is what makes the new colors appear, because onDraw builds a gradient
     * only when the paint has none.
     */
    public void setColors(@ColorInt int startColor, @ColorInt int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        if (fillPaint != null) {
            fillPaint.setShader(null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setColor(startColor);
        float radius = diameter / 2;
        // An endColor of 0 selects a solid fill of startColor instead of a gradient.
        if (endColor != 0) {
            LinearGradient linearGradient = (LinearGradient) fillPaint.getShader();
            if (linearGradient == null) {
                // The gradient runs from the bottom edge to a quarter diameter above the top, so
                // the top is not pure endColor: with a 100 px diameter it spans y 100 to -25, and
                // y 0 lies 80% of the way from startColor to endColor.
                LinearGradient gradient = new LinearGradient(diameter / 2, diameter, diameter / 2, -diameter / 4, startColor, endColor, Shader.TileMode.MIRROR);
                linearGradient = gradient;
            }
            fillPaint.setShader(linearGradient);
        } else {
            fillPaint.setColor(startColor);
        }

        canvas.drawCircle(radius, radius, radius, fillPaint);
        textPaint.setColor(0xffffffff);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Text bounds are measured from the baseline, so subtracting their center from the radius
        // centers the glyph vertically: a bounds center of -7 with radius 50 puts the baseline at
        // 57.
        int y = (int) (radius - textBounds.centerY());
        canvas.drawText(text, (int) (radius), y, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthSize = widthSpecMode == MeasureSpec.UNSPECIFIED ? 100 : widthSpecSize;
        int heightSize = heightSpecMode == MeasureSpec.UNSPECIFIED ? 100 : heightSpecSize;
        diameter = Math.min(widthSize, heightSize);
        setMeasuredDimension((int) diameter, (int) diameter);
        // Replaces the 18 dp size set in the constructor; a 100 px diameter gives 40 px text.
        textPaint.setTextSize((float) (diameter / 2.5));
    }

    public void setBgColor(int bgColor) {
        // This changes only startColor. The cached gradient is cleared so the next onDraw
        // rebuilds it with the new color.
        this.startColor = bgColor;
        fillPaint.setShader(null);
        invalidate();
    }

    /**
     * Expects two comma-separated colors; the second one is used as the start color.
     */
    public void setColorString(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return;
        }
        String[] split = colorString.split(",");
        if (split.length != 2) {
            return;
        }
        // Parts are not trimmed, so "#FF0000, #00FF00" makes Color.parseColor throw
        // IllegalArgumentException on the leading space.
        setColors(Color.parseColor(split[1]), Color.parseColor(split[0]));
    }

    public void setDrawText(String text) {
        this.text = firstChar(text).toUpperCase();
        textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
        invalidate();
    }
}
