package com.zennorel.business.view.codeinput;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.zennorel.business.view.codeinput.callback.CodeInputCallback;
import com.zennorel.business.view.codeinput.data.FixedStack;
import com.zennorel.business.view.codeinput.model.Underline;

/**
 * CodeInputEditText代码输入Android编辑文本自定义视图。
 */
public class CodeInputEditText extends AppCompatEditText {
    protected CodeInputEditText() {
        super(null, null);
    }

    private float height;
    private float gap;

    private int viewHeight;

    /**
     * Width of the underline
     */
    private float underlineWidth;

    /**
     * Array to store the underlines data
     */
    private Underline[] underlines;

    /**
     * Length of the code
     */
    private int codeLength;

    /**
     * All codes stored
     */
    private FixedStack<Character> codes;

    /**
     * The 'mask' of the characters, drawn instead of each character when set
     */
    private String mask;

    private Paint underlinePaint;
    private Paint activeUnderlinePaint;
    private Paint charPaint;
    private Paint hintPaint;

    /**
     * x position of the hint
     */
    private float hintX;
    /**
     * y position of the hint. For animating purpose only
     */
    private float hintY;

    /**
     * Tells whether the hint is collapsed
     */
    private boolean hintCollapsed;

    /**
     * Hint string
     */
    private String hint;

    /**
     * Reduction of a single underline's width
     */
    private float reduction;
    /**
     * The baseline offset of the text
     */
    private float textBaselineOffset;

    /**
     * Callback object
     */
    private CodeInputCallback<CodeInputEditText> listener;

    /**
     * Value animator for hint size
     */
    private ValueAnimator hintSizeAnimator;
    /**
     * Value animator for underline reduction
     */
    private ValueAnimator reductionAnimator;
    /**
     * Value animator for hint x translation
     */
    private ValueAnimator hintXAnimator;

    /**
     * Create a single underline
     *
     * @param offset          index of the underline
     * @param width           width of the underline
     * @return newly created underline
     */
    private Underline createUnderline(int offset, float width) {
        // Slots sit side by side with no gap, along the bottom edge. Offset 2 with width 40 spans
        // 80 to 120.
        float left = offset * width;
        return new Underline(left, viewHeight, left + width, viewHeight);
    }

    /**
     * On drawing character
     *
     * @param x       x position
     * @param end     end x position
     * @param code    the character to be drawn
     * @param canvas  canvas object
     */
    private void drawCharacter(float x, float end, Character code, Canvas canvas) {
        // The character, or the mask in its place, is centred between the reduced underline ends.
        canvas.drawText(mask == null ? code.toString() : mask, x + (end - x) / 2, viewHeight - textBaselineOffset, charPaint);
    }

    private void drawHint(Canvas canvas) {
        // hintY lifts the hint above the character baseline while its animation runs.
        canvas.drawText(hint, hintX, viewHeight - textBaselineOffset - hintY, hintPaint);
    }

    /**
     * Draw the underline
     *
     * @param num    index of the underline
     * @param left   left x position
     * @param top    top y position
     * @param right  right x position
     * @param botton bottom y position
     * @param canvas canvas object
     */
    private void drawUnderline(int num, float left, float top, float right, float botton, Canvas canvas) {
        // The active underline is the next slot to fill, at index codes.size(), and only while the
        // hint is expanded. Once all slots are full, no slot is active.
        canvas.drawLine(left, top, right, botton, num == codes.size() && !hintCollapsed ? activeUnderlinePaint : underlinePaint);
    }

    private void createUnderlines() {
        for (int i = 0; i < codeLength; i++) {
            underlines[i] = createUnderline(i,  underlineWidth);
        }
    }

    private void reverseAnimations() {
        hintSizeAnimator.reverse();
        reductionAnimator.reverse();
        hintXAnimator.reverse();
        // The flag changes at once, not when the animation ends, so repeated calls do not restart
        // it.
        hintCollapsed = true;
    }

    private void startAnimations() {
        hintSizeAnimator.start();
        reductionAnimator.start();
        hintXAnimator.start();
        hintCollapsed = false;
    }

    /**
     * Get the code as Character[]
     *
     * @return character array
     */
    public Character[] getCode() {
        return codes.toArray(new Character[codeLength]);
    }

    /**
     * Get the code as String
     *
     * @return the characters entered so far
     */
    public String getString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < codes.size(); i++) {
            builder.append(codes.get(i));
        }
        return builder.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < underlines.length; i++) {
            Underline underline = underlines[i];
            // The reduction shrinks both ends equally. Its value is driven by reductionAnimator.
            float left = underline.getFromX() + reduction;
            float top = underline.getFromY();
            float right = underline.getToX() - reduction;
            float bottom = underline.getToY();
            drawUnderline(i, left, top, right, bottom, canvas);
            // Only slots that already hold a character get one drawn.
            if (codes.toArray().length > i && codes.size() != 0) {

                drawCharacter(left, right, codes.get(i), canvas);
            }
        }
        if (hint != null) {
            drawHint(canvas);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus with nothing entered collapses the hint back.
        if (!focused && codes.size() == 0) {
            reverseAnimations();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An EXACTLY width is kept as measured. Otherwise the width is (underlineWidth + gap) ×
        // codeLength, so 4 slots of 40 + 10 give 200. The height is always the fixed height field.
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? getMeasuredWidth() : (int) ((underlineWidth + gap) * codeLength), (int) height);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The fixed height goes to super, but the real h is kept as the underline baseline.
        super.onSizeChanged(w, (int) height, oldw, oldh);
        this.viewHeight = h;
        createUnderlines();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // TextView's constructor already calls this before this class's fields are assigned, so
        // codes may still be null.
        if (codes != null) {
            if (hintCollapsed) {
                startAnimations();
            }
            // Codes are rebuilt from the whole text on every change. The listener therefore gets
            // onCharacterEntered for every kept character each time, and onCodeComplete whenever
            // the count reaches codeLength.
            codes.clear();
            // codes was just cleared, so this is min(text.length(), codeLength). With codeLength
            // 4, a pasted 6-character text keeps its first 4.
            int validLen = (text.length() + codes.size() > codeLength) ? codeLength - codes.size() : text.length();
            for (int i = 0; i < validLen; i++) {
                char code = text.charAt(i);
                codes.push(code);
                if (listener != null) {
                    listener.onCharacterEntered(this, code);
                    if (codes.size() == codeLength) {
                        listener.onCodeComplete(this, getString());
                    }
                }
            }
            invalidate();
        }
    }


    @Override
    public boolean onTextContextMenuItem(int id) {
        // Every context-menu action is consumed without calling super, so cut, copy, paste and
        // select-all do nothing.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch re-expands a collapsed hint, and super still handles the event.
                if (hintCollapsed) {
                    startAnimations();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setCodeInputListener(CodeInputCallback<CodeInputEditText> listener) {
        this.listener = listener;
    }

    /**
     * editText must be assigned before the animator runs. The same rule holds for the other two
     * listeners.
     */
    private class ReductionAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        CodeInputEditText editText;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            editText.reduction = (Float) animation.getAnimatedValue();
            editText.invalidate();
        }
    }

    private class HintYAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        CodeInputEditText editText;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            editText.hintY = (Float) animation.getAnimatedValue();
            editText.invalidate();
        }
    }

    private class HintSizeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

        CodeInputEditText editText;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float textSize = (Float) animation.getAnimatedValue();
            editText.hintPaint.setTextSize(textSize);
            editText.invalidate();
        }
    }
}
