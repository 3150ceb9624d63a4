// Stand-in for RecyclerViewGallery (com.mengpeng.recyclerviewgallery): only the members the app calls.
package com.mengpeng.recyclerviewgallery;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Horizontal carousel: items of equal size sit side by side, vertically centred, and scrolling
 * moves them past the centre of the list. Items nearer the centre are drawn on top.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    /** Adjusts an item after layout; diff is its distance from the centre in items (0 = centred). */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff);
    }

    /** Told after layout how close each item is to the centre: 1 when centred, 0 one item away or more. */
    public interface OnItemCenterListener {
        void onItemLaidOut(View itemView, float closeness);
    }

    private PostLayoutListener postLayoutListener;
    private OnItemCenterListener centerListener;
    private int itemWidth;
    private int itemHeight;
    private int scroll;

    /** Only RecyclerView.HORIZONTAL is supported. */
    public CarouselLayoutManager(int orientation) {
        if (orientation != RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("Only HORIZONTAL carousels are supported");
        }
    }

    /** Sets the PostLayoutListener. */
    public void setPostLayoutListener(PostLayoutListener listener) {
        postLayoutListener = listener;
        requestLayout();
    }

    /** Sets the OnItemCenterListener. */
    public void Z(OnItemCenterListener listener) {
        centerListener = listener;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (itemWidth == 0) {
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(first);
            itemHeight = getDecoratedMeasuredHeight(first);
            removeAndRecycleView(first, recycler);
        }
        scroll = Math.max(0, Math.min(scroll, maxScroll(state)));
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || itemWidth == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(scroll + dx, maxScroll(state)));
        int consumed = target - scroll;
        scroll = target;
        fill(recycler, state);
        return consumed;
    }

    private int maxScroll(RecyclerView.State state) {
        return Math.max(0, (state.getItemCount() - 1) * itemWidth);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        itemWidth = 0;
        scroll = 0;
        removeAllViews();
    }

    /** The dx to scroll by so that the item nearest the centre is exactly centred. */
    int getOffsetToCenter() {
        if (itemWidth == 0) {
            return 0;
        }
        int nearest = Math.round(scroll / (float) itemWidth);
        return nearest * itemWidth - scroll;
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        float center = scroll / (float) itemWidth;
        int reach = (getWidth() / 2) / itemWidth + 1;
        int first = Math.max(0, (int) Math.floor(center) - reach);
        int last = Math.min(count - 1, (int) Math.ceil(center) + reach);

        // Farthest first, so the items nearest the centre end up on top.
        ArrayList<Integer> order = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            order.add(i);
        }
        order.sort((a, b) -> Float.compare(Math.abs(b - center), Math.abs(a - center)));
        for (int position : order) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            int left = centerX + position * itemWidth - scroll - width / 2;
            int top = centerY - height / 2;
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
            float diff = position - center;
            if (postLayoutListener != null) {
                postLayoutListener.transformChild(child, diff);
            }
            if (centerListener != null) {
                centerListener.onItemLaidOut(child, Math.max(0f, 1f - Math.abs(diff)));
            }
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }
}
