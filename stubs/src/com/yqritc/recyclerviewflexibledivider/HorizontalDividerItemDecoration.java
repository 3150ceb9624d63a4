// Stand-in for RecyclerView-FlexibleDivider (com.yqritc): only the members the app calls.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Horizontal line under each item of a vertical list, inset by left and right margins. */
public class HorizontalDividerItemDecoration extends DividerDecoration {
    HorizontalDividerItemDecoration(Builder builder) {
        super(builder.color, builder.size, builder.leftMargin, builder.rightMargin);
    }

    @Override
    void setOffset(Rect outRect, int size) {
        outRect.bottom = size;
    }

    @Override
    void lineBounds(Rect out, RecyclerView parent, View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
        out.set(parent.getPaddingLeft() + marginStart, top,
                parent.getWidth() - parent.getPaddingRight() - marginEnd, top + size);
    }

    public static class Builder {
        private int color = 0xffdddddd;
        private int size = 2;
        private int leftMargin;
        private int rightMargin;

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

        /** Insets in pixels from the list's left and right edges. */
        public Builder margin(int leftMargin, int rightMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
