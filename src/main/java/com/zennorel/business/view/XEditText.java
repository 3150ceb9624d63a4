/*
 * Keeps a clear icon in the end compound-drawable slot while the field is focused and not empty.
 * Text changes, focus changes and the constructor all call updateClearIcon, which adds or removes
 * the icon. A tap released over the icon empties the text. That change fires the watcher again,
 * which removes the icon.
 */
package com.zennorel.business.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.zennorel.business.R;

/**
 * EditText with a clear icon at the end, shown while the field has focus and holds text; tapping
 * the icon empties the field.
 */
public class XEditText extends AppCompatEditText {
    private final Drawable clearDrawable;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.icon_edit_clear);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        // setCompoundDrawablesRelative draws a drawable at its existing bounds, so the icon needs
        // a 16dp square set here.
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Covers text that is already set when the view is created.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Calls that arrive while no clear drawable is available leave the drawables as they are.
        if (clearDrawable == null) {
            return;
        }
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Only the end slot changes; the start, top and bottom drawables are put back as they
        // were.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            // In left-to-right layout the icon fills the last icon-width before the right padding:
            // width 300, padding 12, icon 32 gives 256, so a release at x 260 clears.
            int iconStart = getWidth() - getPaddingRight() - end.getBounds().width();
            // In right-to-left layout the end slot is on the left, so the hit area is the left
            // padding plus the icon width.
            boolean onIcon = rtl ? x <= getPaddingLeft() + end.getBounds().width() : x >= iconStart;
            if (onIcon) {
                setText("");
                // Consuming the release keeps the default handling from moving the cursor or
                // opening the keyboard for that tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Makes this a password field: hidden characters on one line, at most 16 of them.
     */
    public void setupInput() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setSingleLine(true);
        // Applied after setSingleLine, which installs its own single-line transformation; in the
        // other order, that would replace the password masking.
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Replaces any filters already on the field with the 16-character limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    }
}
