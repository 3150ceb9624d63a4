/*
 * Answers whether scrollable Android views (ScrollView, WebView, AbsListView, RecyclerView) sit at
 * their top edge or, for a WebView, at its bottom, and holds small Runnables that move a scroll
 * view or list. canScrollUp dispatches on the view's type to the matching at-top check. For linear
 * RecyclerViews, the margin, item decoration and padding are taken off the first child's top, so a
 * child resting exactly at the padded edge counts as at top.
 */
package com.zennorel.business.ui.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;

/**
 * Description: List滚动相关
 */
public class BGARefreshScrollingUtil {

    private BGARefreshScrollingUtil() {
    }

    /**
     * Reads the private field "b" of RecyclerView.LayoutParams by reflection, casts it to Rect and
     * returns its top. Any failure, such as a missing field or a null value, is printed and yields
     * 0, so the caller's offset then ignores decoration.
     */
    private static int getDecorTop(RecyclerView.LayoutParams layoutParams) {
        // 通过反射读取LayoutParams中Rect的top
        int decorTop = 0;
        try {
            Field field = RecyclerView.LayoutParams.class.getDeclaredField("b");
            field.setAccessible(true);
            decorTop = ((Rect) field.get(layoutParams)).top;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decorTop;
    }

    /**
     * True only when position 0 is the first visible item and its top equals the list's top
     * padding. With no children top stays 0, so an empty list whose first position is 0 counts as
     * at top; null gives false.
     */
    public static boolean isAbsListViewAtTop(AbsListView absListView) {
        boolean result = false;
        if (absListView != null) {
            int top = 0;
            if (absListView.getChildCount() > 0) {
                View firstChild = absListView.getChildAt(0);
                top = firstChild.getTop() - absListView.getPaddingTop();
            }
            result = absListView.getFirstVisiblePosition() == 0 && top == 0;
        }
        return result;
    }

    /**
     * Returns true when the view is at its top, not whether it can scroll further up. ScrollView
     * and WebView use scrollY; null and any other type give false.
     */
    public static boolean canScrollUp(View view) {
        if (view instanceof ScrollView || view instanceof WebView) {
            return isViewAtTop(view);
        } else if (view instanceof AbsListView) {
            return isAbsListViewAtTop((AbsListView) view);
        } else if (view instanceof RecyclerView) {
            return isRecyclerViewAtTop((RecyclerView) view);
        }
        return false;
    }

    /**
     * Null gives false, while a missing layout manager or zero items give true. Layout managers
     * that are neither linear nor staggered fall through and give false.
     */
    public static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        boolean result = false;
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                result = true;
            } else if (layoutManager.getItemCount() == 0) {
                result = true;
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);
                int top = 0;
                if (recyclerView.getChildCount() > 0) {
                    View firstView = recyclerView.getChildAt(0);
                    // When the first child fills or exceeds the viewport its top offset cannot
                    // show whether it is partly scrolled, so the view itself is asked whether it
                    // can scroll up (direction -1).
                    if (firstView != null && firstView.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                        if (Build.VERSION.SDK_INT < 14) {
                            return !ViewCompat.canScrollVertically(recyclerView, -1) && recyclerView.getScrollY() <= 0;
                        } else {
                            return !ViewCompat.canScrollVertically(recyclerView, -1);
                        }
                    } else {
                        View firstChild = recyclerView.getChildAt(0);
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) firstChild.getLayoutParams();
                        // Example: child top 28, top margin 8, decoration top 4 and top padding 16
                        // give 0, so the list is at top if item 0 is also fully visible.
                        top = firstChild.getTop() - layoutParams.topMargin
                                - getDecorTop(layoutParams) - recyclerView.getPaddingTop();
                    }
                }
                // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible,
                // which also passes the < 1 test.
                result = linearLayoutManager.findFirstCompletelyVisibleItemPosition() < 1 && top == 0;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager) layoutManager);
                int[] positions = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
                // Passing null lets the layout manager allocate one entry per span; only the first
                // span's entry is checked.
                result = positions[0] < 1;
            }
        }
        return result;
    }

    public static boolean isViewAtTop(View view) {
        return view != null && view.getScrollY() <= 0;
    }

    public static boolean isWebViewAtBottom(WebView webView) {
        // Compares the content height scaled by the zoom with the bottom of the visible window.
        // Example: content 1000 at scale 2 is 2000, and scrollY 1200 plus height 800 also reaches
        // 2000, so this returns true.
        return webView != null && webView.getContentHeight() * webView.getScale() <= webView.getScrollY() + webView.getMeasuredHeight();
    }

    /**
     * Runnable for posting; scrollView must be assigned before run, otherwise run throws
     * NullPointerException.
     */
    static final class ScrollViewToBottomTask implements Runnable {
        ScrollView scrollView;

        ScrollViewToBottomTask() {
        }

        @Override
        public void run() {
            this.scrollView.fullScroll(130);
        }
    }

    static final class AbsListViewSelectLastTask implements Runnable {
        AbsListView listView;

        AbsListViewSelectLastTask() {
        }

        @Override
        public void run() {
            // Selects the last adapter item; an empty adapter makes the position -1.
            this.listView.setSelection(this.listView.getAdapter().getCount() - 1);
        }
    }

    static final class RecyclerViewSmoothScrollToLastTask implements Runnable {
        RecyclerView recyclerView;

        RecyclerViewSmoothScrollToLastTask() {
        }

        @Override
        public void run() {
            // Animates to the last adapter item, so the adapter must be set before run.
            this.recyclerView.smoothScrollToPosition(this.recyclerView.getAdapter().getItemCount() - 1);
        }
    }
}
