/*
 * Code entry view that keeps its characters in a StringBuilder and draws them itself as a row of
 * boxes. Soft keyboard input arrives through the InputConnection built in onCreateInputConnection,
 * and hardware keys arrive through onKeyDown; both end in append or deleteLast. Each change then
 * passes through onTextChanged, which redraws and reports to the listener. The view must hold
 * focus to get input, so a tap requests focus and opens the keyboard.
 */
package com.zennorel.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.zennorel.business.R;

/**
 * Code entry drawn as a row of boxes, one character each (pwd_length, 6 by default). The view takes
 * keyboard input itself; android:inputType picks the keyboard (numbers by default).
 */
public class PwdInputView extends View {
    private final int length;
    private final int inputType;
    /**
     * Holds at most length characters; append, setText and onDraw all rely on that bound.
     */
    private final StringBuilder text = new StringBuilder();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activeBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final float gap;
    private final float corner;
    private boolean shadowPasswords;
    private OnCompleteListener completeListener;

    public interface OnCompleteListener {
        /**
         * Called after every change.
         *
         * @param complete whether all boxes are filled
         * @param text     the characters entered so far
         */
        void onComplete(boolean complete, String text);
    }

    public PwdInputView(Context context) {
        this(context, null);
    }

    public PwdInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwdInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PwdInputView);
        length = a.getInt(R.styleable.PwdInputView_pwd_length, 6);
        // append checks only the class part of this value, to allow digits alone; the keyboard
        // gets the full value.
        inputType = a.getInt(R.styleable.PwdInputView_android_inputType, InputType.TYPE_CLASS_NUMBER);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        gap = 8 * density;
        corner = 4 * density;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        boxPaint.setColor(getResources().getColor(R.color.pwd_box_color));
        activeBoxPaint.setStyle(Paint.Style.STROKE);
        activeBoxPaint.setStrokeWidth(1.5f * density);
        activeBoxPaint.setColor(getResources().getColor(R.color.colorPrimary));
        textPaint.setColor(getResources().getColor(R.color.pwd_text_color));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(22 * getResources().getDisplayMetrics().scaledDensity);
        // Both flags are needed for requestFocus on a tap to succeed and for the keyboard to
        // attach.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public String getText() {
        return text.toString();
    }

    /** Replaces the entry; characters past the box count are dropped. */
    public void setText(String value) {
        text.setLength(0);
        if (value != null) {
            // Truncates instead of rejecting: with 6 boxes, "12345678" keeps "123456", and null
            // leaves the entry empty. Unlike append, nothing is filtered here.
            text.append(value, 0, Math.min(value.length(), length));
        }
        onTextChanged();
    }

    public void clearText() {
        setText("");
    }

    /**
     * When true the typed characters are drawn as they are; otherwise each one shows as a dot.
     */
    public void setShadowPasswords(boolean shadowPasswords) {
        this.shadowPasswords = shadowPasswords;
        invalidate();
    }

    public void setCompleteListener(OnCompleteListener listener) {
        this.completeListener = listener;
    }

    private void append(CharSequence chars) {
        // Stops once the boxes are full, so the rest of a longer paste is dropped.
        for (int i = 0; i < chars.length() && text.length() < length; i++) {
            char c = chars.charAt(i);
            // On a number keyboard any non-digit is skipped, and whitespace is dropped for every
            // keyboard.
            if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER && !Character.isDigit(c)) {
                continue;
            }
            if (!Character.isWhitespace(c)) {
                text.append(c);
            }
        }
        // Notifies even when nothing was added, for example for a letter typed on a number
        // keyboard or when the entry is full.
        onTextChanged();
    }

    private void deleteLast() {
        // Deleting from an empty entry does nothing and sends no callback.
        if (text.length() > 0) {
            text.deleteCharAt(text.length() - 1);
            onTextChanged();
        }
    }

    private void onTextChanged() {
        invalidate();
        if (completeListener != null) {
            completeListener.onComplete(text.length() == length, text.toString());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The preferred width gives each box 44dp. With 6 boxes at density 2 that is 6 × 88 + 5 ×
        // 16 = 608 px plus padding, before resolveSize applies the parent's limit.
        int width = resolveSize((int) (length * 44 * density + (length - 1) * gap) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        float boxSize = (width - getPaddingLeft() - getPaddingRight() - (length - 1) * gap) / length;
        // Boxes are square up to 56dp tall. In the example above each box is 88 px wide, and
        // min(88, 112) gives a height of 88 px plus padding.
        int height = resolveSize((int) Math.min(boxSize, 56 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float boxWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (length - 1) * gap) / length;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting by half of ascent plus descent centres the glyphs themselves, not their
        // baseline.
        float baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < length; i++) {
            float left = getPaddingLeft() + i * (boxWidth + gap);
            box.set(left, top, left + boxWidth, bottom);
            // The inset keeps the stroke from being clipped at the view's edges.
            box.inset(boxPaint.getStrokeWidth(), boxPaint.getStrokeWidth());
            // The box after the last character is highlighted. Once all boxes are filled the last
            // box stays highlighted, and without focus none is.
            boolean active = hasFocus() && i == Math.min(text.length(), length - 1);
            canvas.drawRoundRect(box, corner, corner, active ? activeBoxPaint : boxPaint);
            if (i < text.length()) {
                if (shadowPasswords) {
                    canvas.drawText(String.valueOf(text.charAt(i)), box.centerX(), baseline, textPaint);
                } else {
                    canvas.drawCircle(box.centerX(), box.centerY(), textPaint.getTextSize() / 4, textPaint);
                }
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The highlighted box depends on hasFocus, so every focus change needs a redraw.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
            }
            performClick();
        }
        // Returning true for every event keeps the gesture coming to this view, so ACTION_UP
        // arrives.
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = inputType;
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its full-screen edit field over
        // the boxes.
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence chars, int newCursorPosition) {
                append(chars);
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // At least one character is removed, so a request with a length of 0 still deletes
                // the last one.
                for (int i = 0; i < Math.max(1, beforeLength); i++) {
                    deleteLast();
                }
                return true;
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Keys sent by the keyboard, such as delete, go through normal dispatch and so
                // reach onKeyDown.
                return dispatchKeyEvent(event);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLast();
            return true;
        }
        // getUnicodeChar is 0 for keys with no printable character, and those fall through to the
        // default handling.
        int unicode = event.getUnicodeChar();
        if (unicode != 0) {
            // Goes through append, so hardware keys get the same digit and whitespace filtering.
            append(String.valueOf((char) unicode));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
