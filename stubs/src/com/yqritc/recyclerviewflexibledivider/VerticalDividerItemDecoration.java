// Stand-in for RecyclerView-FlexibleDivider (com.yqritc): only the members the app calls.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical line to the right of each item of a horizontal list, inset by top and bottom margins.
 */
public class VerticalDividerItemDecoration extends DividerDecoration {
    VerticalDividerItemDecoration(Builder builder) {
        super(builder.color, builder.size, builder.topMargin, builder.bottomMargin);
    }

    @Override
    void setOffset(Rect outRect, int size) {
        outRect.right = size;
    }

    @Override
    void lineBounds(Rect out, RecyclerView parent, View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
        out.set(left, parent.getPaddingTop() + marginStart,
                left + size, parent.getHeight() - parent.getPaddingBottom() - marginEnd);
    }

    public static class Builder {
        private int color = 0xffdddddd;
        private int size = 2;
        private int topMargin;
        private int bottomMargin;

        public Builder(Context context) {
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /** Line thickness in pixels. */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        /** Insets in pixels from the list's top and bottom edges. */
        public Builder margin(int topMargin, int bottomMargin) {
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
