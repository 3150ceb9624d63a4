package com.zennorel.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.zennorel.business.R;

/**
 * Button drawn on a rounded rectangle. A plain colour background from XML (or rb_color) becomes the
 * fill; with rb_radius unset the ends are fully round. While disabled the button is drawn at half
 * opacity.
 */
public class RoundedButton extends AppCompatButton {
    private final GradientDrawable shape = new GradientDrawable();
    private float radius;

    public RoundedButton(Context context) {
        this(context, null);
    }

    public RoundedButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public RoundedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int color = getResources().getColor(R.color.rounded_button_color);
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedButton);
        color = a.getColor(R.styleable.RoundedButton_rb_color, color);
        radius = a.getDimension(R.styleable.RoundedButton_rb_radius, -1);
        boolean colorSet = a.hasValue(R.styleable.RoundedButton_rb_color);
        a.recycle();
        // Without a background of its own in XML the theme's button background is replaced too.
        boolean ownBackground = attrs != null
                && attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") != null;
        if (colorSet || !ownBackground || background instanceof ColorDrawable) {
            shape.setColor(color);
            setBackground(shape);
        }
        setStateListAnimator(null);
        setAllCaps(false);
        updateAlpha();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shape.setCornerRadius(radius >= 0 ? radius : h / 2f);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateAlpha();
    }

    private void updateAlpha() {
        setAlpha(isEnabled() ? 1f : 0.5f);
    }

    /**
     * Fill in a light tint of the colour, text in the colour itself.
     */
    public void setBackgroundAndTextColor(int color) {
        shape.setColor(Color.argb(0x1A, Color.red(color), Color.green(color), Color.blue(color)));
        setBackground(shape);
        setTextColor(color);
    }

    /** VISIBLE when true, GONE otherwise. */
    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
