/*
 * Loads a digit font from the app assets once, through a shared instance created on the first
 * getInstance call. MyTypefaceSpan applies that font to text for both drawing and measuring. When
 * the previous paint style asks for bold or italic and the font lacks it, the span fakes that
 * style on the paint. toArgbColor unpacks and repacks a colour int.
 */
package com.zennorel.business.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.zennorel.core.util.UIUtil;

public class FontsUtil {
    public Typeface typeface;
    public static FontsUtil instance;

    /**
     * Needs UIUtil.getContext() to return a context before the first getInstance call, because the
     * font is loaded here.
     */
    public FontsUtil() {
        this.typeface = Typeface.createFromAsset(UIUtil.getContext().getAssets(),
                "fonts/digit.ttf");
    }

    /**
     * Masking with 0xFF discards the sign bits that >> copies in. For example, 0x80FF0000 yields
     * alpha 128, red 255, green 0, blue 0.
     */
    public static int toArgbColor(int mColor) {
        int alpha = (mColor >> 24) & 0xFF;
        int red = (mColor >> 16) & 0xFF;
        int green = (mColor >> 8) & 0xFF;
        int blue = mColor & 0xFF;
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Lazily creates the single instance on the first call and reuses it afterwards.
     */
    public static FontsUtil getInstance() {
        if (null == instance) {
            instance = new FontsUtil();
        }
        return instance;
    }

    public static class MyTypefaceSpan extends MetricAffectingSpan {
        /**
         * Field initialisation calls getInstance, so creating the first span triggers the font
         * load.
         */
        private Typeface typeface = FontsUtil.getInstance().typeface;

        private void applyTypeface(Paint paint) {
            Typeface oldTypeface = paint.getTypeface();
            int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
            // Keeps only the style bits the old typeface had and the new one lacks. For example,
            // an old BOLD_ITALIC (3) against a NORMAL (0) font gives 3, so both bold and italic
            // are faked.
            int fakeStyle = oldStyle & ~typeface.getStyle();
            if ((fakeStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((fakeStyle & Typeface.ITALIC) != 0) {
                // A skew of -0.25 slants the glyphs to imitate italic.
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // Drawing and measuring must both apply the font, or measured widths would not match
            // the drawn text.
            applyTypeface(tp);

        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint);

        }
    }

}
