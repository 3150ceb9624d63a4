/*
 * Badge text view whose count drives both its text and its visibility. setCount stores the value
 * and either shows it, capped as "99+", or hides the view when it is 0 or less.
 */
package com.zennorel.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Unread-count badge: hidden at 0 or below, the number up to 99, "99+" above.
 */
public class RedDotTextView extends AppCompatTextView {
    private int count;

    public RedDotTextView(Context context) {
        this(context, null);
    }

    public RedDotTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RedDotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // Runs setCount so a new badge starts hidden with empty text.
        setCount(0);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        if (count <= 0) {
            setText("");
            setVisibility(View.GONE);
        } else {
            // For example, 150 shows "99+" while getCount still returns 150.
            setText(count > 99 ? "99+" : String.valueOf(count));
            setVisibility(View.VISIBLE);
        }
    }

    /** Adds one to the count. */
    public void increment() {
        setCount(count + 1);
    }

    public void setRightMargin(int px) {
        ViewGroup.LayoutParams params = getLayoutParams();
        ViewGroup.MarginLayoutParams margins;
        // Existing margin params are changed in place. Other params are copied into margin params,
        // keeping their width and height, and with none set the view gets wrap_content in both
        // directions.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            margins = (ViewGroup.MarginLayoutParams) params;
        } else if (params != null) {
            margins = new ViewGroup.MarginLayoutParams(params);
        } else {
            margins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        margins.rightMargin = px;
        setLayoutParams(margins);
    }
}
