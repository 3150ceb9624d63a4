// Stand-in for ShadowLayout (com.lihang): only the members the app calls.
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout drawn as a rounded card (8dp corners) with a soft shadow around it. The padding is
 * widened by the shadow's reach (5dp) so children sit inside the card. The card is white unless
 * given a left-to-right gradient.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();
    private final float cornerRadius;
    private final float shadowLimit;
    private int shadowColor = 0x2a333333;
    private boolean shadowHidden;
    private int startColor = 0xffffffff;
    private int endColor = 0xffffffff;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        cornerRadius = 8 * density;
        shadowLimit = 5 * density;
        int pad = Math.round(shadowLimit);
        setPadding(getPaddingLeft() + pad, getPaddingTop() + pad, getPaddingRight() + pad, getPaddingBottom() + pad);
        setWillNotDraw(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Shadow layers on shapes need software drawing before Android 9.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    public void setShadowHidden(boolean hidden) {
        shadowHidden = hidden;
        invalidate();
    }

    /** Fills the card with a left-to-right gradient from startColor to endColor. */
    public void setGradientColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        card.set(shadowLimit, shadowLimit, getWidth() - shadowLimit, getHeight() - shadowLimit);
        if (card.width() <= 0 || card.height() <= 0) {
            return;
        }
        if (!shadowHidden) {
            shadowPaint.setColor(startColor);
            shadowPaint.setShadowLayer(shadowLimit, 0, shadowLimit / 3, shadowColor);
            canvas.drawRoundRect(card, cornerRadius, cornerRadius, shadowPaint);
        }
        cardPaint.setShader(new LinearGradient(card.left, 0, card.right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(card, cornerRadius, cornerRadius, cardPaint);
    }
}
