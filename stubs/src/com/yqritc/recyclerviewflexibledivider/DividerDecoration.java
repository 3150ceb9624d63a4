// Stand-in for RecyclerView-FlexibleDivider (com.yqritc): only the members the app calls.
package com.yqritc.recyclerviewflexibledivider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Solid-colour line of a fixed thickness between neighbouring items (none after the last). */
abstract class DividerDecoration extends RecyclerView.ItemDecoration {
    final Paint paint = new Paint();
    final int size;
    final int marginStart;
    final int marginEnd;

    DividerDecoration(int color, int size, int marginStart, int marginEnd) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.size = size;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
    }

    /** Space to reserve after the child. */
    abstract void setOffset(Rect outRect, int size);

    /** Where the line after this child goes. */
    abstract void lineBounds(Rect out, RecyclerView parent, View child);

    static boolean isLast(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.setEmpty();
        if (!isLast(parent, view)) {
            setOffset(outRect, size);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(parent, child)) {
                continue;
            }
            lineBounds(bounds, parent, child);
            c.drawRect(bounds, paint);
        }
    }
}
