/*
 * Caps a RecyclerView's measured height at a pixel limit. setMaxHeight stores the limit and
 * requests a layout, and onMeasure replaces the height spec with that limit before the normal
 * measuring runs.
 */
package com.zennorel.business.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that never grows taller than the height given to {@link #setMaxHeight(int)}
 * (0: no limit).
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The AT_MOST spec replaces whatever the parent asked for, so a shorter list keeps its own
        // height and a longer one stops at the limit.
        if (maxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
